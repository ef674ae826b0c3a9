/*
 * Robolectric tests drive the SDK's ElneDex object through a host FragmentActivity, against an
 * HTTP server on the loopback interface whose received messages and videos the assertions read.
 * Each test gets its own server from the api field. The @Before hook puts its address in the
 * elnedex.apiUrl system property before host() builds ElneDex between the activity's create and
 * start. Recording tests go through record(), which presses Record in the consent AlertDialog and
 * then lets answerCaptureConsent check the service start and deliver the capture result. Network
 * failures are checked by sendFails, which captures stderr and uncaught exceptions while idling
 * the main looper.
 */
package app.elnedex.sdk

import android.app.Activity
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.pm.ServiceInfo
import android.graphics.Point
import android.hardware.display.DisplayManager
import android.media.MediaRecorder
import android.os.Environment
import android.os.Looper
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import app.elnedex.sdk.api.MessageRepository
import com.google.android.material.textfield.TextInputEditText
import messaging.MessagingApi
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaRecorder
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.PrintStream
import java.net.InetAddress
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class SdkTest {
    /**
     * JUnit builds a new SdkTest for each test method, so each test starts its own server. Port 0
     * lets the system pick a free loopback port, and only Basic auth for key:secret is accepted.
     */
    private val api = MessagingApi(0, "key", "secret")
    private lateinit var activity: FragmentActivity
    private lateinit var controller: ActivityController<FragmentActivity>

    @Before
    fun pointAtTheStandIn() {
        // This runs before any test calls host(), so each ElneDex is built with this server's
        // address in place. silentServer() later overwrites the property for the tests that need a
        // server that never answers.
        System.setProperty("elnedex.apiUrl", api.url())
    }

    @After
    fun stop() {
        // Shuts the server after each test so its port and thread do not pile up across the suite.
        api.stop()
    }

    /** A host activity that builds ElneDex before it starts, as the SDK asks. */
    private fun host(secret: String = "secret"): ElneDex {
        // ElneDex has to be built after create() but before start(), because it registers an
        // activity-result launcher, and the activity-result API rejects registration once the
        // activity is STARTED.
        controller = Robolectric.buildActivity(FragmentActivity::class.java).create()
        activity = controller.get()
        // The activity is passed both as the Context and as the ComponentActivity that owns the
        // result launcher.
        val elneDex = ElneDex(activity, activity, "key", secret, "user@example.com")
        controller.start().resume().visible()
        return elneDex
    }

    /**
     * Runs every task queued on the main looper now, such as fragment transactions, dialog clicks
     * and delivered activity results.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Types a message and an email into the message dialog's or bottom sheet's fields. */
    private fun type(view: View) {
        view.findViewById<TextInputEditText>(R.id.editTextMessage).setText("It froze")
        view.findViewById<TextInputEditText>(R.id.editTextUserEmail).setText("me@example.com")
    }

    /** Idles the main looper until done holds, while a request runs on its own thread. */
    private fun until(done: () -> Boolean) {
        // The 10 s deadline turns a hang into a failed assertion instead of a stuck build.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue(System.currentTimeMillis() < end)
            // Sleeping lets the request thread make progress, and idle() then runs whatever it
            // posted back to the main thread. For example, a reply after 300 ms is seen after
            // about 30 rounds.
            Thread.sleep(10)
            idle()
        }
    }

    /** Points the SDK at a server that answers nothing and drops the connection after 2 s. */
    private fun silentServer() {
        // The backlog of 1 and the loopback address keep the socket to this test. Port 0 again
        // gives a free port, read back through localPort.
        val server = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        System.setProperty("elnedex.apiUrl", "http://127.0.0.1:${server.localPort}")
        // Accepts exactly one connection and holds it 2 s without writing a byte, then closes it
        // and the server socket. Any later connection is refused, so the client's request can only
        // fail.
        Thread { server.use { it.accept().use { Thread.sleep(2000) } } }.start()
    }

    /**
     * Presses Send in view, which must return at once, then waits until its request has failed and
     * been printed, with no uncaught exception on its thread.
     */
    private fun sendFails(view: View) {
        // Exceptions thrown on any thread without a handler land here instead of ending the run,
        // so a background request that crashes is caught.
        val crashes = mutableListOf<Throwable>()
        val printed = ByteArrayOutputStream()
        val err = System.err
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        // autoflush is true, so each printed stack trace reaches the buffer at once and the
        // until() check can see it.
        System.setErr(PrintStream(printed, true))
        try {
            val start = System.currentTimeMillis()
            view.findViewById<View>(R.id.btnSend).performClick()
            // The 1000 ms limit proves the click does not wait for the network: the silent server
            // holds its connection for 2000 ms, so a blocking send would exceed it.
            assertTrue(System.currentTimeMillis() - start < 1000)
            // Stops at the first printed text containing Exception or the first uncaught crash,
            // whichever comes first.
            until { printed.toString().contains("Exception") || crashes.isNotEmpty() }
        } finally {
            // Restored in finally so a failed wait does not leave stderr or the crash handler
            // redirected for later tests.
            System.setErr(err)
            Thread.setDefaultUncaughtExceptionHandler(null)
        }
        // Compared with an empty list rather than checked with isEmpty, so a failure message shows
        // the caught exceptions.
        assertEquals(listOf<Throwable>(), crashes)
    }

    /**
     * Null when no fragment with tag dialog exists or once it has been dismissed and removed.
     */
    private fun dialogView(): View? = activity.supportFragmentManager.findFragmentByTag("dialog")?.view

    /** Presses Record in the consent AlertDialog and answers the capture consent with resultCode. */
    private fun record(elneDex: ElneDex, resultCode: Int) {
        // ElneDex asks in its own AlertDialog first, and the next lines check its title, message
        // and Cancel label before Record is pressed.
        elneDex.startRecording()
        val consent = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Support", shadowOf(consent).title)
        assertEquals(activity.getString(R.string.label_support), shadowOf(consent).message)
        assertEquals("Cancel", consent.getButton(DialogInterface.BUTTON_NEGATIVE).text)
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling runs the positive click's work, which answerCaptureConsent then expects to have
        // started the service and launched the capture intent.
        idle()
        answerCaptureConsent(activity, resultCode)
    }

    @Test
    fun checkServicePrintsTheAnswerAndThrowsOnAWrongSecret() {
        val out = ByteArrayOutputStream()
        val console = System.out
        // The reply is printed to System.out, so stdout is captured, and it is restored in finally
        // even when checkService throws.
        System.setOut(PrintStream(out, true))
        try {
            host().checkService()
        } finally {
            System.setOut(console)
        }
        assertTrue(out.toString().contains("{\"status\":\"ok\"}"))
        // A second host with the wrong secret gets a 401 from the server, which the test expects
        // checkService to surface as an IOException.
        assertThrows(IOException::class.java) { host("wrong").checkService() }
    }

    @Test
    fun recordRecordsTheScreenIntoTheDataFolder() {
        val elneDex = host()
        record(elneDex, Activity.RESULT_OK)
        assertTrue(elneDex.isRecording)
        // Reads ElneDex's private mediaRecorder by reflection through field() to reach
        // Robolectric's shadow of it.
        val recorder = shadowOf(elneDex.field("mediaRecorder") as MediaRecorder)
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.state)
        assertEquals(MediaRecorder.VideoSource.SURFACE, recorder.videoSource)
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, recorder.outputFormat)
        assertEquals(MediaRecorder.VideoEncoder.H264, recorder.videoEncoder)
        // 720 by 1280 at 30 frames per second matches the virtual display size checked below.
        assertEquals(listOf(720, 1280, 30), listOf(recorder.videoWidth, recorder.videoHeight, recorder.videoFrameRate))
        assertEquals("${activity.dataDir}/.elnedex/ScreenRecord.mp4", recorder.outputPath)
        assertTrue(activity.dataDir.resolve(".elnedex").isDirectory)
        // single() fails if the screen-capture display is missing or was created more than once.
        val display = activity.getSystemService(DisplayManager::class.java).displays.single { it.name == "ScreenRecord" }
        assertEquals(Point(720, 1280), Point().also { display.getRealSize(it) })
    }

    @Test
    fun aDeniedConsentStopsTheServiceAndRecordsNothing() {
        val elneDex = host()
        // The grant intent is still delivered, so only RESULT_CANCELED decides that nothing is
        // recorded.
        record(elneDex, Activity.RESULT_CANCELED)
        assertFalse(elneDex.isRecording)
        assertEquals(ForegroundService::class.java.name, shadowOf(activity.application).nextStoppedService.component!!.className)
    }

    @Test
    fun cancelInTheConsentDialogStartsNothing() {
        host().startRecording()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        // Both nulls show that Cancel neither started the foreground service nor launched the
        // capture consent.
        assertNull(shadowOf(activity.application).nextStartedService)
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    fun stopRecordingStopsTheServiceAndRecorderAndShowsTheDialog() {
        val elneDex = host()
        record(elneDex, Activity.RESULT_OK)
        val recorder = shadowOf(elneDex.field("mediaRecorder") as MediaRecorder)
        // projectionStops is a top-level counter that keeps counting across tests, so the check
        // compares it with its value before this stop.
        val stops = projectionStops
        elneDex.stopRecording()
        idle()
        assertFalse(elneDex.isRecording)
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.state)
        assertTrue(activity.getSystemService(DisplayManager::class.java).displays.none { it.name == "ScreenRecord" })
        // Exactly one stop of the granted projection means the proxy's stop was reached once.
        assertEquals(stops + 1, projectionStops)
        assertEquals(ForegroundService::class.java.name, shadowOf(activity.application).nextStoppedService.component!!.className)
        // After stopping, the SDK's dialog is expected to be showing with its video preview
        // visible.
        assertEquals(View.VISIBLE, dialogView()!!.findViewById<View>(R.id.videoPreviewWrap).visibility)
    }

    @Test
    fun foregroundServiceShowsItsNotificationUntilItIsDestroyed() {
        val controller = Robolectric.buildService(ForegroundService::class.java).create()
        val service = shadowOf(controller.get())
        // Robolectric records the notification passed to startForeground, so no notification
        // lookup is needed here.
        val notification = service.lastForegroundNotification
        // android.text is the extras key under which Notification keeps its content text.
        assertEquals("Recording in progress", notification.extras.getString("android.text"))
        assertEquals(R.drawable.baseline_fiber_manual_record_24, notification.smallIcon.resId)
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION, controller.get().foregroundServiceType)
        val notifications = controller.get().getSystemService(NotificationManager::class.java)
        assertEquals(NotificationManager.IMPORTANCE_LOW, notifications.getNotificationChannel("recording_service").importance)
        // One notification while the service runs and none after destroy() shows that it is
        // removed when the service ends.
        assertEquals(1, shadowOf(notifications).allNotifications.size)
        controller.destroy()
        assertEquals(0, shadowOf(notifications).allNotifications.size)
    }

    @Test
    fun foregroundServiceStopsItselfWhenTheForegroundStartIsRefused() {
        val controller = Robolectric.buildService(ForegroundService::class.java)
        // The shadow throws this exception from startForeground, so create() exercises the
        // service's refused-start path.
        shadowOf(controller.get()).setThrowInStartForeground(IllegalStateException("refused"))
        controller.create()
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
    }

    @Test
    fun openDialogShowsTheEmailAndPreviewAndCloseDismissesIt() {
        host().openDialog()
        idle()
        val view = dialogView()!!
        // The email given to ElneDex appears as the field's hint, not as its text.
        assertEquals("user@example.com", view.findViewById<TextInputEditText>(R.id.editTextUserEmail).hint)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.videoPreviewWrap).visibility)
        view.findViewById<View>(R.id.videoPreviewImage).performClick()
        val player = shadowOf(activity).nextStartedActivity
        assertEquals(VideoPlayerActivity::class.java.name, player.component!!.className)
        // The dialog passes the player a path under the app's data folder.
        assertEquals("${activity.dataDir}/.elnedex/ScreenRecord.mp4", player.getStringExtra("videoUrl"))
        view.findViewById<View>(R.id.btnClose).performClick()
        idle()
        assertNull(dialogView())
    }

    @Test
    fun dialogSendPostsTheMessageAndCloses() {
        host().openDialog()
        idle()
        type(dialogView()!!)
        dialogView()!!.findViewById<View>(R.id.btnSend).performClick()
        until { dialogView() == null }
        // The server keeps every member as a string, so the expected attachment is the text null
        // for a message without a video.
        assertEquals(listOf(mapOf("message" to "It froze", "user_email" to "me@example.com", "attachment" to "null")), api.messages)
    }

    @Test
    fun dialogSendWithAWrongSecretIsPrintedAndLeavesItOpen() {
        host("wrong").openDialog()
        idle()
        type(dialogView()!!)
        sendFails(dialogView()!!)
        // With the wrong secret the server answers 401, so nothing is stored and the dialog must
        // stay open for another try.
        assertTrue(api.messages.isEmpty())
        assertTrue(dialogView()!!.isShown)
    }

    @Test
    fun dialogSendOnASilentServerLeavesTheScreenFreeAndItOpen() {
        silentServer()
        host().openDialog()
        idle()
        type(dialogView()!!)
        sendFails(dialogView()!!)
        assertTrue(dialogView()!!.isShown)
    }

    private fun modal(vararg arguments: Pair<String, String>): View {
        // Only the activity is needed here, and the ElneDex that host() returns is dropped.
        host()
        val modal = MessageModalFragment(activity)
        // userEmail, apiKey and apiToken are always set. Tests add a video argument as a pair, and
        // a later pair with the same key overrides an earlier one.
        modal.arguments = bundleOf("userEmail" to "user@example.com", "apiKey" to "key", "apiToken" to "secret", *arguments)
        modal.show(activity.supportFragmentManager, "modal")
        idle()
        return modal.requireView()
    }

    @Test
    fun bottomSheetShowsTheRecordingOpensItAndSendsTheMessage() {
        val view = modal("video" to "true")
        assertEquals("user@example.com", view.findViewById<TextInputEditText>(R.id.editTextUserEmail).hint)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.videoPreviewWrap).visibility)
        view.findViewById<View>(R.id.videoPreviewImage).performClick()
        val player = shadowOf(activity).nextStartedActivity
        assertEquals(VideoPlayerActivity::class.java.name, player.component!!.className)
        val movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
        // Unlike the dialog, the bottom sheet points the player at ScreenRecord.mp4 in the public
        // Movies folder.
        assertEquals("$movies/ScreenRecord.mp4", player.getStringExtra("videoUrl"))
        type(view)
        view.findViewById<View>(R.id.btnSend).performClick()
        // Waits only for the message to arrive, not for the bottom sheet to close.
        until { api.messages.isNotEmpty() }
        assertEquals(listOf(mapOf("message" to "It froze", "user_email" to "me@example.com", "attachment" to "null")), api.messages)
    }

    @Test
    fun bottomSheetSendOnASilentServerLeavesTheScreenFree() {
        silentServer()
        val view = modal("video" to "true")
        type(view)
        sendFails(view)
    }

    @Test
    fun bottomSheetWithoutAVideoHidesThePreviewAlsoAfterARecreate() {
        // Without a video argument the preview is made INVISIBLE, so it keeps its space in the
        // layout.
        assertEquals(View.INVISIBLE, modal().findViewById<View>(R.id.videoPreviewWrap).visibility)
        // recreate() destroys the activity and builds a new one from saved state. controller.get()
        // then returns the new activity, and the fragment is restored under the same tag with its
        // arguments.
        controller.recreate()
        idle()
        val restored = controller.get().supportFragmentManager.findFragmentByTag("modal")!!.requireView()
        assertEquals(View.INVISIBLE, restored.findViewById<View>(R.id.videoPreviewWrap).visibility)
    }

    @Test
    fun uploadVideoPostsTheFileUnderItsName() {
        // The 256 bytes run through every value from 0 to 255, so any upload or decoding step that
        // alters bytes fails the array comparison.
        val video = File.createTempFile("clip", ".mp4").apply { deleteOnExit(); writeBytes(ByteArray(256) { it.toByte() }) }
        // use closes each response so its connection is released.
        MessageRepository().uploadVideo("key", "secret", "clip.mp4", video.path).use { assertEquals(201, it.code) }
        assertArrayEquals(video.readBytes(), api.videos["clip.mp4"])
        MessageRepository().uploadVideo("key", "wrong", "other.mp4", video.path).use { assertEquals(401, it.code) }
        // The 401 upload must leave no other.mp4 behind.
        assertEquals(setOf("clip.mp4"), api.videos.keys)
        // Passing the uploaded file name as attachment links the message to the video. The server
        // stores it as given.
        MessageRepository().saveMessage("key", "secret", "See the clip", "me@example.com", "clip.mp4").use { assertEquals(201, it.code) }
        assertEquals("clip.mp4", api.messages.single()["attachment"])
    }
}
