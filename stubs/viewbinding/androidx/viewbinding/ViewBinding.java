// Stand-in for AndroidX's viewbinding library (androidx.databinding:viewbinding), which no registry
// here serves: the one member the committed bindings implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
	View getRoot();
}
