package app.elnedex.sdk

import android.app.Activity
import android.content.Intent
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.IInterface
import android.os.Looper
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/** How many projections that answerCaptureConsent granted have been stopped. */
var projectionStops = 0

/**
 * What the phone's screen-capture consent hands back with RESULT_OK: the system's projection token,
 * a hidden IMediaProjection, played here by a proxy that calls its callback's onStop on stop.
 */
private fun projectionGrant(): Intent {
    val projectionType = Class.forName("android.media.projection.IMediaProjection")
    val binder = Binder()
    var callback: Any? = null
    val projection = Proxy.newProxyInstance(projectionType.classLoader, arrayOf(projectionType)) { _, method, args ->
        if (method.name == "start") callback = args[0]
        if (method.name == "stop") {
            projectionStops++
            Class.forName("android.media.projection.IMediaProjectionCallback").getMethod("onStop").invoke(callback)
        }
        when (method.returnType) {
            IBinder::class.java -> binder
            java.lang.Boolean.TYPE -> false
            Integer.TYPE -> 0
            else -> null
        }
    }
    binder.attachInterface(projection as IInterface, projectionType.name)
    return Intent().putExtras(Bundle().apply {
        putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder)
    })
}

/**
 * Checks that ForegroundService was started, then answers the screen-capture consent that activity
 * launched with resultCode, as the phone would.
 */
fun answerCaptureConsent(activity: Activity, resultCode: Int) {
    val service = shadowOf(activity.application).nextStartedService
    assertEquals(ForegroundService::class.java.name, service.component!!.className)
    val capture = shadowOf(activity).nextStartedActivityForResult
    shadowOf(activity).receiveResult(capture.intent, resultCode, projectionGrant())
    shadowOf(Looper.getMainLooper()).idle()
}

/** The value of one of the SDK object's private fields, such as its MediaRecorder. */
fun Any.field(name: String): Any? = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)
