/*
 * Records the screen into a fixed MP4 under the app's data directory and then opens the message
 * dialog so the user can send it. startRecording asks the user, starts ForegroundService and
 * launches the system capture-consent screen. The consent callback builds and prepares a fresh
 * MediaRecorder, then mirrors the display into the recorder's surface through a VirtualDisplay and
 * starts recording. stopRecording tears this down in reverse and shows MessageDialogFragment.
 * mediaRecorder, mediaProjection and virtualDisplay are shared between the callback and
 * stopRecording, so stopRecording must only run after a granted start.
 */
package app.elnedex.sdk

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.StrictMode
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity

import app.elnedex.sdk.api.MessageRepository

import java.io.File
import java.io.IOException

/**
 * context is cast to FragmentActivity in openDialog and stopRecording, so it must be one. The
 * activity is used only once, to register the consent launcher. The activity-result API requires
 * that registration before the activity reaches STARTED, so construct this object in onCreate or
 * earlier.
 */
class ElneDex(
    private val context: Context,
    activity: ComponentActivity,
    private val apiKey: String,
    private val apiSecret: String,
    private val userEmail: String? = null
) {
    /**
     * Set to true only after the recorder has started, and set back to false by stopRecording.
     * Callers may also write it.
     */
    var isRecording = false
    private val mediaProjectionManager = context.getSystemService(
        Context.MEDIA_PROJECTION_SERVICE
    ) as MediaProjectionManager

    /**
     * Replaced on every consent grant, so it always refers to the recorder of the latest
     * recording.
     */
    private var mediaRecorder: MediaRecorder

    init {
        // On Android 12 (API 31) and later the constructor that takes a Context is used; older
        // versions only have the no-argument one.
        mediaRecorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            MediaRecorder(context)
        } else {
            MediaRecorder()
        }
        // This replaces the StrictMode thread policy of the constructing thread with one that
        // permits every operation, so disk and network calls there are not flagged.
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)
    }

    private val mediaProjectionActivityResult: ActivityResultLauncher<Intent> =
        activity.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // This is null when consent returns no data; the data!! below then throws.
                val data: Intent? = result.data
                // A new recorder is made on every grant because stopRecording releases the
                // previous one, and a released MediaRecorder cannot be configured again. The one it
                // replaces is released first: the one made in init, or one still recording.
                mediaRecorder.release()
                mediaRecorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    MediaRecorder(context)
                } else {
                    MediaRecorder()
                }
                // mkdir creates only this single level; dataDir already exists for an installed
                // app.
                val dir = File(context.applicationContext.dataDir.absolutePath + "/.elnedex")
                if (!dir.exists()){
                    dir.mkdir()
                }
                // The path is fixed, so each recording overwrites the last one.
                // MessageDialogFragment builds this same path itself to show the thumbnail.
                val file = File(context.applicationContext.dataDir.absolutePath + "/.elnedex/ScreenRecord.mp4")
                outputFile = file
                // This must run before reading mediaRecorder.surface below, because the surface
                // only exists after prepare.
                prepareScreenRecorder(mediaRecorder, file)
                mediaProjection = mediaProjectionManager.getMediaProjection(
                    result.resultCode, data!!
                )
                val inputSurface = mediaRecorder.surface

                // Android 14 and later require a callback to be registered before
                // createVirtualDisplay, or that call throws. An empty callback satisfies this.
                mediaProjection?.registerCallback(object : MediaProjection.Callback() {}, null)

                // The size 720x1280 matches setVideoSize in prepareScreenRecorder. AUTO_MIRROR
                // makes the display show the contents of the default screen, which are drawn into
                // the recorder's input surface.
                virtualDisplay = mediaProjection!!.createVirtualDisplay(
                    "ScreenRecord",
                    720,
                    1280,
                    context.resources.displayMetrics.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    inputSurface,
                    null,
                    null
                )

                // Started only after the virtual display feeds the surface, so the first frames
                // already carry screen content.
                mediaRecorder.start()
                isRecording = true
            }else{
                // On denial, this stops the service that the positive button started, so no
                // recording notification stays behind.
                context.applicationContext.stopService(Intent(context, ForegroundService::class.java))
            }
     }

    private var mediaProjection: MediaProjection? = null
    private var virtualDisplay: VirtualDisplay? = null
    private var outputFile: File? = null

    /**
     * Runs the request synchronously on the calling thread. A non-2xx status throws IOException.
     * use closes the response on every path, including when that exception is thrown.
     */
    fun checkService() {
        val client = MessageRepository()
        client.checkServer(apiKey, apiSecret).use { response ->
            if (!response.isSuccessful) throw IOException("Unexpected code $response")

            println("HTTP RESPONSE")
            println(response.body!!.string())
        }
    }

    /**
     * The dialog only checks videoFile for null. Passing "true" therefore shows the preview
     * section and wires the send button, even if nothing has been recorded yet.
     */
    fun openDialog() {
        val dialogFragment = MessageDialogFragment.newInstance(apiKey, apiSecret, userEmail, "true")
        dialogFragment.show((context as FragmentActivity).supportFragmentManager, "dialog")
    }

    fun startRecording() {
        val alertDialogBuilder = AlertDialog.Builder(context)
        alertDialogBuilder.setTitle(R.string.title_support)
        alertDialogBuilder.setMessage(R.string.label_support)
        // The service is started before the consent screen opens. This puts the app in the
        // foreground with the media-projection type before getMediaProjection is called in the
        // result callback.
        alertDialogBuilder.setPositiveButton(R.string.label_record) { _, _ ->
            context.applicationContext.startService(Intent(context, ForegroundService::class.java))
            val permissionIntent = mediaProjectionManager.createScreenCaptureIntent()
            mediaProjectionActivityResult.launch(permissionIntent)
        }
        // Cancel only closes the dialog: no service is started and no consent is requested.
        alertDialogBuilder.setNegativeButton(android.R.string.cancel) { _, _ ->
        }
        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()
    }

    /**
     * The order matters: stop finalises the MP4, reset and release free the recorder, and then the
     * display and projection are released. stop throws IllegalStateException on a recorder that
     * never started, and a RuntimeException if no frames were captured.
     */
    fun stopRecording() {
        context.applicationContext.stopService(Intent(context, ForegroundService::class.java))
        mediaRecorder.stop()
        mediaRecorder.reset()
        mediaRecorder.release()
        virtualDisplay?.release()
        mediaProjection?.stop()
        isRecording = false
        val dialogFragment = MessageDialogFragment.newInstance(apiKey, apiSecret, userEmail, "true")
        dialogFragment.show((context as FragmentActivity).supportFragmentManager, "dialog")
    }
}

/**
 * Sets a recorder up for a 720x1280 screen capture into file. MediaRecorder enforces this order:
 * source, then output format, then file, encoder, size and rate, then prepare. Its surface exists
 * only after prepare.
 */
internal fun prepareScreenRecorder(mediaRecorder: MediaRecorder, file: File) {
    mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE)
    mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
    mediaRecorder.setOutputFile(file.absolutePath)
    mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
    // Kept equal to the virtual display size in ElneDex so that frames are not scaled.
    mediaRecorder.setVideoSize(720, 1280)
    mediaRecorder.setVideoFrameRate(30)
    try {
        // On IOException the stack trace is printed and the recorder stays unprepared; the caller
        // is not told.
        mediaRecorder.prepare()
    } catch (e: IOException) {
        e.printStackTrace()
    }
}
