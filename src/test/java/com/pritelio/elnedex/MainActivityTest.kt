/*
 * Robolectric tests run MainActivity's Capacitor bridge and call the SDK plugin as JavaScript
 * would. call() posts a bridge message, waits for the bridge's queue and the main looper, then
 * parses the object the bridge handed back to JavaScript. The recording tests add
 * answerCaptureConsent from the SDK tests to complete the capture consent, and read the private
 * recorder of the activity's screenRecord through field().
 */
package com.pritelio.elnedex

import android.Manifest
import android.app.Activity
import android.content.pm.PackageInfo
import android.media.MediaRecorder
import android.os.Environment
import android.os.Looper
import app.elnedex.sdk.ForegroundService
import app.elnedex.sdk.answerCaptureConsent
import app.elnedex.sdk.field
import app.elnedex.sdk.projectionStops
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.ShadowWebView
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        // Gives Robolectric a WebView package to report. It is set before setup() so it is in
        // place when the activity builds its bridge's WebView.
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply {
            packageName = "com.google.android.webview"
            versionName = "124.0.6367.82"
        })
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** Posts what Capacitor's JS bridge posts for a call of plugin "SDK" and returns what goes back to JavaScript. */
    private fun call(method: String, options: String = "{}"): JSONObject {
        val webView = activity.bridge.webView
        val handler = shadowOf(webView).getJavascriptInterface("androidBridge")
        // The message has the shape the JavaScript bridge posts. Callback id 1 is reused, since
        // each call reads only the latest reply.
        handler.javaClass.getMethod("postMessage", String::class.java).invoke(
            handler, """{"callbackId":"1","pluginId":"SDK","methodName":"$method","options":$options}"""
        )
        val done = CountDownLatch(1)
        // The task runs after tasks already queued on the bridge's executor, so the latch opening
        // means the plugin call has been dispatched.
        activity.bridge.execute { done.countDown() }
        // await's result is ignored, so a timeout shows up later as parsing an older or missing
        // script.
        done.await(10, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
        val js = shadowOf(webView).lastEvaluatedJavascript
        // Keeps the text between fromNative( and the last closing parenthesis, the JSON of the
        // reply with its success flag and data.
        return JSONObject(js.substringAfter("fromNative(").substringBeforeLast(")"))
    }

    private fun movie() = "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)}/ScreenRecord.mp4"

    /** Starts a recording from JavaScript and answers the capture consent with resultCode. */
    private fun startRecording(resultCode: Int) {
        assertEquals(true, call("startScreenRecoding").getJSONObject("data").getBoolean("success"))
        // Checks that the plugin started ForegroundService before delivering the capture result.
        answerCaptureConsent(activity, resultCode)
    }

    private fun status() = call("statusScreenRecoding").getJSONObject("data").getString("status")

    @Test
    fun startsWithTheSdkPluginOnItsBridge() {
        val plugin = activity.bridge.getPlugin("SDK")
        println("${activity.javaClass.name} is up; its bridge holds plugin \"${plugin.id}\": ${plugin.instance.javaClass.name}")
        assertEquals(SdkPlugin::class.java, plugin.instance.javaClass)
    }

    @Test
    fun echoReturnsTheValue() {
        val answer = call("echo", """{"value":"hi"}""")
        assertEquals(true, answer.getBoolean("success"))
        assertEquals("hi", answer.getJSONObject("data").getString("value"))
    }

    @Test
    fun checkPermissionAsksWhileDeniedAndIsTrueOnceGranted() {
        // The first call is false because checkPermission reports the state from before it asks,
        // and it leaves a request for the permission behind.
        assertEquals(false, call("checkPermission").getJSONObject("data").getBoolean("success"))
        val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
        assertEquals(listOf(permission), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        // Granting it at the application level makes the next check return true.
        shadowOf(activity.application).grantPermissions(permission)
        assertEquals(true, call("checkPermission").getJSONObject("data").getBoolean("success"))
    }

    @Test
    fun recordsIntoTheMoviesFolderUntilStopped() {
        startRecording(Activity.RESULT_OK)
        val recorder = shadowOf(activity.screenRecord.field("mediaRecorder") as MediaRecorder)
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.state)
        assertEquals(movie(), recorder.outputPath)
        assertEquals("recording", status())
        // projectionStops keeps counting across tests, so only the increase from this stop is
        // checked.
        val stops = projectionStops
        val stopped = call("stopScreenRecoding").getJSONObject("data")
        assertEquals(true, stopped.getBoolean("success"))
        // The returned file is the recorder's output path in the Movies folder.
        assertEquals(movie(), stopped.getString("file"))
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.state)
        assertEquals(stops + 1, projectionStops)
        assertEquals("stopped", status())
    }

    @Test
    fun aDeniedConsentRecordsNothingAndStopsTheService() {
        startRecording(Activity.RESULT_CANCELED)
        assertEquals("stopped", status())
        // A denied consent makes ScreenRecord stop the service it started before launching the
        // consent.
        assertEquals(ForegroundService::class.java.name, shadowOf(activity.application).nextStoppedService.component!!.className)
    }
}
