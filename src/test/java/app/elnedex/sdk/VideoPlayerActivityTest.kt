/*
 * Robolectric tests for VideoPlayerActivity, started with a videoUrl extra through setup(), which
 * takes it to the resumed, visible state. They check that the VideoView gets the URL and that the
 * action bar shows a title, subtitle and up arrow. They also check that a tap flips the private
 * isFullscreen flag, that up finishes the activity, and that a playback error shows a toast.
 */
package app.elnedex.sdk

import android.content.Intent
import android.media.MediaPlayer
import android.widget.VideoView
import androidx.appcompat.app.ActionBar
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VideoPlayerActivityTest {
    private val videoUrl = "/data/user/0/com.pritelio.elnedex/.elnedex/ScreenRecord.mp4"
    private val activity = Robolectric.buildActivity(
        VideoPlayerActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity::class.java).putExtra("videoUrl", videoUrl)
    ).setup().get()
    private val video = activity.findViewById<VideoView>(R.id.fullscreen_content)

    @Test
    fun playsTheVideoATapTogglesFullscreenAndUpGoesBack() {
        assertEquals(videoUrl, shadowOf(video).videoURIString)
        val actionBar = activity.supportActionBar!!
        assertEquals(listOf("Player", "Video Preview"), listOf(actionBar.title, actionBar.subtitle))
        assertTrue(actionBar.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
        // The flag is read before the tap, so the check holds whichever state the activity starts
        // in.
        val fullscreen = activity.field("isFullscreen")
        video.performClick()
        assertEquals(fullscreen != true, activity.field("isFullscreen"))
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aPlaybackErrorShowsAToast() {
        // The error listener is called directly with a fresh MediaPlayer, so no real playback has
        // to fail.
        shadowOf(video).onErrorListener.onError(MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
        assertEquals("An Error Occurred While Playing Video !!!", ShadowToast.getTextOfLatestToast())
    }
}
