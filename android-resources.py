#!/usr/bin/env python3
"""Android's build steps for this Maven build, run in generate-sources (args: target dir, Capacitor's src/main).

Puts each AAR's classes where kotlinc, javac and surefire see them, rewrites a copy of the AARs'
resources into what Debian's aapt v1 reads, and runs aapt: R classes for every library package and
target/resources.ap_, the resource apk that Robolectric loads."""
import glob, io, os, re, shutil, subprocess, sys, zipfile

target, capacitor = sys.argv[1], sys.argv[2]
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
# The first commit holds these R classes; aapt must not replace them.
COMMITTED_R = ('com/pritelio/elnedex', 'app/elnedex/sdk', 'androidx/coordinatorlayout')
TEST_ONLY = ('monitor-', 'espresso-idling-resource-')


def rewrite(name, text, macros):
    """The rewrites that aapt v1 needs of resources made for aapt2."""
    for macro, value in macros.items():
        text = text.replace('@macro/' + macro, value)
    text = re.sub(r'\s*<macro name="[^"]+">.*?</macro>', '', text, flags=re.S)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr format="[^"]*" name="android:', '<attr name="android:', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                  r'<item format="fraction" name="\1" type="dimen">\2</item>', text)
    text = text.replace('<attr name="android:lStar"/>', '<attr format="float" name="android_lStar"/>')
    if name.startswith('res/layout'):
        text = text.replace('"@id/', '"@+id/')
    return text


res_dirs, packages = [], []
shutil.rmtree(f'{target}/aar-res', ignore_errors=True)
for aar in sorted(glob.glob(f'{target}/aar/*.aar')):
    name = os.path.basename(aar)[:-4]
    test_only = name.startswith(TEST_ONLY)
    with zipfile.ZipFile(aar) as z:
        for entry in z.namelist():
            if entry == 'classes.jar' or re.fullmatch(r'libs/[^/]+\.jar', entry):
                with zipfile.ZipFile(io.BytesIO(z.read(entry))) as jar:
                    jar.extractall(f'{target}/test-classes' if test_only else f'{target}/classes')
        if test_only:
            continue
        packages.append(re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode()).group(1))
        entries = [e for e in z.namelist() if e.startswith('res/') and not e.endswith('/')
                   and not re.match(r'res/[^/]*-v31/', e)]
        macros = {}
        for entry in entries:
            if entry.endswith('.xml'):
                macros.update(re.findall(r'<macro name="([^"]+)">(.*?)</macro>', z.read(entry).decode(), re.S))
        for entry in entries:
            path = f'{target}/aar-res/{name}/{entry}'
            os.makedirs(os.path.dirname(path), exist_ok=True)
            data = z.read(entry)
            if entry.endswith('.xml'):
                data = rewrite(entry, data.decode(), macros).encode()
            with open(path, 'wb') as out:
                out.write(data)
        if entries:
            res_dirs += ['-S', f'{target}/aar-res/{name}/res']

assets = f'{target}/assets'
shutil.rmtree(assets, ignore_errors=True)
shutil.copytree(f'{capacitor}/assets', assets)
shutil.copytree('src/main/assets', assets, dirs_exist_ok=True)
gen = f'{target}/generated-sources/r'
os.makedirs(gen, exist_ok=True)
subprocess.run(['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--non-constant-id',
                '-M', 'src/main/AndroidManifest.xml', '-S', 'src/main/res', '-S', f'{capacitor}/res', *res_dirs,
                '-A', assets, '-I', FRAMEWORK, '--extra-packages', ':'.join(packages + ['com.getcapacitor.android']),
                '-J', gen, '-F', f'{target}/resources.ap_'], check=True)
for package in COMMITTED_R:
    if os.path.exists(f'{gen}/{package}/R.java'):
        os.remove(f'{gen}/{package}/R.java')
