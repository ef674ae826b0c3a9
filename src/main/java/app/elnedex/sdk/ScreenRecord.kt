package app.elnedex.sdk

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Environment
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import java.io.File

/**
 * Screen recording for the app's "SDK" plugin, which has its own button, so no consent dialog of
 * its own. Build this before the activity reaches STARTED, as ElneDex, because it registers the
 * capture consent here. It records to ScreenRecord.mp4 in the public Movies folder, the file
 * MessageModalFragment previews.
 */
class ScreenRecord(
    private val context: Context,
    private val activity: ComponentActivity
) {
    var isRecording = false
    private val mediaProjectionManager = context.getSystemService(
        Context.MEDIA_PROJECTION_SERVICE
    ) as MediaProjectionManager
    private var mediaRecorder: MediaRecorder? = null
    private var mediaProjection: MediaProjection? = null
    private var virtualDisplay: VirtualDisplay? = null
    private val outputFile = File(
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "ScreenRecord.mp4"
    )

    private val mediaProjectionActivityResult: ActivityResultLauncher<Intent> =
        activity.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // A released MediaRecorder cannot be configured again, so each grant makes one,
                // after releasing one still recording.
                mediaRecorder?.release()
                val recorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    MediaRecorder(context)
                } else {
                    MediaRecorder()
                }
                outputFile.parentFile?.mkdirs()
                prepareScreenRecorder(recorder, outputFile)
                val mediaProjection = mediaProjectionManager.getMediaProjection(
                    result.resultCode, result.data!!
                )
                mediaProjection.registerCallback(object : MediaProjection.Callback() {}, null)
                this.mediaProjection = mediaProjection
                virtualDisplay = mediaProjection.createVirtualDisplay(
                    "ScreenRecord",
                    720,
                    1280,
                    context.resources.displayMetrics.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    recorder.surface,
                    null,
                    null
                )
                recorder.start()
                mediaRecorder = recorder
                isRecording = true
            } else {
                context.applicationContext.stopService(Intent(context, ForegroundService::class.java))
            }
        }

    /**
     * Whether the app may write the recording into the public Movies folder. With request true and
     * no permission yet, it asks the user; the answer counts from the next call.
     */
    fun checkPermission(request: Boolean): Boolean {
        val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
        val granted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        if (!granted && request) {
            ActivityCompat.requestPermissions(activity, arrayOf(permission), 1)
        }
        return granted
    }

    /**
     * The service is started before the capture intent, so it runs when the projection is made.
     */
    fun startRecording() {
        context.applicationContext.startService(Intent(context, ForegroundService::class.java))
        mediaProjectionActivityResult.launch(mediaProjectionManager.createScreenCaptureIntent())
    }

    fun recordStatus(): String {
        return if (isRecording) "recording" else "stopped"
    }

    /**
     * Returns the recording's path. Without a recording only the service is stopped.
     */
    fun stopRecording(): String {
        context.applicationContext.stopService(Intent(context, ForegroundService::class.java))
        mediaRecorder?.stop()
        mediaRecorder?.release()
        mediaRecorder = null
        virtualDisplay?.release()
        virtualDisplay = null
        mediaProjection?.stop()
        mediaProjection = null
        isRecording = false
        return outputFile.absolutePath
    }
}
