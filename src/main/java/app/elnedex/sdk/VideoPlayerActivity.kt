package app.elnedex.sdk

import android.annotation.SuppressLint
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsets
import android.widget.MediaController
import android.widget.Toast
import android.widget.VideoView
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import app.elnedex.sdk.databinding.ActivityVideoPlayerBinding

/**
 * Full-screen player for the URI passed in the "videoUrl" extra. Tapping the video toggles the
 * system bars.
 */
class VideoPlayerActivity : AppCompatActivity() {
    companion object {
        /**
         * Whether or not the system UI should be auto-hidden after
         * [AUTO_HIDE_DELAY_MILLIS] milliseconds.
         */
        private const val AUTO_HIDE = true

        /**
         * If [AUTO_HIDE] is set, the number of milliseconds to wait after
         * user interaction before hiding the system UI.
         */
        private const val AUTO_HIDE_DELAY_MILLIS = 3000

        /**
         * Delay between UI widget updates and a change of the status
         * and navigation bar.
         */
        private const val UI_ANIMATION_DELAY = 300
    }

    /**
     * Bound to the looper of the thread that constructs the activity. Activities are created on
     * the main thread, so the runnables run there.
     */
    private val hideHandler = Handler(Looper.myLooper()!!)

    /**
     * Below API 30 this sets the flags. From API 30 on, WindowInsetsController hides the bars.
     */
    @SuppressLint("InlinedApi")
    private val hidePart2Runnable = Runnable {
        // Delayed removal of status and navigation bar
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            videoView.systemUiVisibility =
                    // Set the content to appear under the system bars so that the
                    // content doesn't resize when the system bars hide and show.
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                            View.SYSTEM_UI_FLAG_LOW_PROFILE or
                            // Hide the nav bar and status bar
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_FULLSCREEN
        } else {
            videoView.windowInsetsController?.hide(
                WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars()
            )
        }
    }

    @SuppressLint("InlinedApi")
    private val showPart2Runnable = Runnable {
        // Delayed display of UI elements
        supportActionBar?.show()
    }

    /**
     * True after show() and false after hide(), and toggle() hides when it is true. onCreate sets
     * it to true, so the first tap hides.
     */
    private var isFullscreen: Boolean = false
    private val hideRunnable = Runnable { hide() }
    private lateinit var binding: ActivityVideoPlayerBinding
    private lateinit var videoView: VideoView
    private var mediaControls: MediaController? = null
    /**
     * Touch listener to use for in-layout UI controls to delay hiding the
     * system UI.
     */
    @SuppressLint("ClickableViewAccessibility")
    private val delayHideTouchListener = View.OnTouchListener { view, motionEvent ->
        when (motionEvent.action) {
            // Each press restarts the 3000 ms auto-hide countdown.
            MotionEvent.ACTION_DOWN -> {
                if (AUTO_HIDE) {
                    delayedHide(AUTO_HIDE_DELAY_MILLIS)
                }
            }
            // Forwarded so that accessibility services see the click.
            MotionEvent.ACTION_UP -> view.performClick()
            else -> {
            }
        }
        // Returning false leaves the touch to the view's own handling.
        false
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityVideoPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        this.supportActionBar?.title = "Player"
        this.supportActionBar?.subtitle = "Video Preview"
        this.supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Toolbar
        this.supportActionBar?.show();

        isFullscreen = true

        videoView = binding.fullscreenContent

        // Set up the user interaction to manually show or hide the system UI.
        videoView.setOnClickListener { toggle() }

        // Created once per activity and anchored to the video view so the controls sit over it.
        if (mediaControls == null) {
            mediaControls = MediaController(this)
            mediaControls!!.setAnchorView(videoView);
        }

        videoView.setMediaController(mediaControls)

        // extras!! throws if the activity is started without extras.
        val videoUrl = intent.extras!!.getString("videoUrl")
        videoView.setVideoURI(Uri.parse(videoUrl))

        videoView.requestFocus()
        // VideoView holds the start request until the media is prepared.
        videoView.start()
        videoView.setOnCompletionListener {
        }
        videoView.setOnErrorListener(MediaPlayer.OnErrorListener { mediaPlayer, what, extra ->
            Toast.makeText(this, "An Error Occurred While Playing Video !!!", Toast.LENGTH_LONG).show()
            // Returning false also lets VideoView call the completion listener after an error.
            false
        })

    }

    /**
     * The bars are first removed about 400 ms after creation: the 100 ms below plus the 300 ms
     * UI_ANIMATION_DELAY in hide().
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Trigger the initial hide() shortly after the activity has been
        // created.
        delayedHide(100)
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The Up arrow acts like the back button.
                onBackPressedDispatcher.onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
    private fun toggle() {
        if (isFullscreen) {
            hide()
        } else {
            show()
        }
    }

    private fun hide() {
        // Hide UI first
        supportActionBar?.hide()
        isFullscreen = false

        // Schedule a runnable to remove the status and navigation bar after a delay
        hideHandler.removeCallbacks(showPart2Runnable)
        // Cancelling the pending show keeps a quick hide after a show from bringing the action bar
        // back.
        hideHandler.postDelayed(hidePart2Runnable, UI_ANIMATION_DELAY.toLong())
    }

    @SuppressLint("InlinedApi")
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    private fun show() {
        // Show the system bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // API 30 and later use WindowInsetsController. systemUiVisibility is used only below
            // that level.
            videoView.windowInsetsController?.show(
                WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars()
            )
        } else {
            // Set the content to appear under the system bars.
            videoView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        }
        isFullscreen = true

        // Schedule a runnable to display UI elements after a delay
        hideHandler.removeCallbacks(hidePart2Runnable)
        // Cancelling the pending hide keeps a late runnable from removing the bars that were just
        // shown.
        hideHandler.postDelayed(showPart2Runnable, UI_ANIMATION_DELAY.toLong())
    }

    /**
     * Schedules a call to hide() in [delayMillis], canceling any
     * previously scheduled calls.
     */
    private fun delayedHide(delayMillis: Int) {
        // Removing first leaves at most one pending hide, so each call restarts the timer. Calls
        // at 0 ms and 2000 ms with 3000 ms hide once, at 5000 ms.
        hideHandler.removeCallbacks(hideRunnable)
        hideHandler.postDelayed(hideRunnable, delayMillis.toLong())
    }
}
