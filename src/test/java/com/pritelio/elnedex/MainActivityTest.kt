package com.pritelio.elnedex

import android.content.pm.PackageInfo
import android.os.Looper
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var activity: MainActivity

    @Before
    fun start() {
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
        handler.javaClass.getMethod("postMessage", String::class.java).invoke(
            handler, """{"callbackId":"1","pluginId":"SDK","methodName":"$method","options":$options}"""
        )
        val done = CountDownLatch(1)
        activity.bridge.execute { done.countDown() }
        done.await(10, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
        val js = shadowOf(webView).lastEvaluatedJavascript
        return JSONObject(js.substringAfter("fromNative(").substringBeforeLast(")"))
    }

    @Test
    fun startsWithTheSdkPluginOnItsBridge() {
        assertNotNull(activity.bridge.getPlugin("SDK"))
        assertNotNull(activity.screenRecord)
    }

    @Test
    fun echoReturnsTheValue() {
        val answer = call("echo", """{"value":"hi"}""")
        assertEquals(true, answer.getBoolean("success"))
        assertEquals("hi", answer.getJSONObject("data").getString("value"))
    }
}
