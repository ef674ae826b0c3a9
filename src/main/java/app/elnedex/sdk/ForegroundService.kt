/*
 * Runs as a started, never bound, service that promotes itself to the foreground with a
 * low-importance notification as soon as it is created. Destruction or removal of its task takes
 * that notification down again.
 */
package app.elnedex.sdk

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

/**
 * Keeps the app in the foreground while the screen is captured. ElneDex starts it before asking
 * for capture consent and stops it on denial or in stopRecording.
 */
class ForegroundService : Service() {

    override fun onCreate() {
        super.onCreate()
        println("1.1")
        // NotificationChannel needs API 26 or later. Creating a channel whose id already exists
        // only updates its name, so repeating this on every start does no harm.
        val channelId = createNotificationChannel("recording_service", "Recording Service")
        val notification = NotificationCompat.Builder(this, channelId)
            .setContentTitle("#Back")
            .setContentText("Recording in progress")
            .setSmallIcon(R.drawable.baseline_fiber_manual_record_24)
            .build()
        try{
            // From Android 11 (API 30) the foreground type is passed explicitly. It must match the
            // type declared for this service in the manifest, or the call throws.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // The notification id 2 must be nonzero for startForeground to be accepted.
                startForeground(2, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
            } else {
                startForeground(2, notification)
            }

        } catch(e: Exception) {
            println("1.2")
            stopSelf()
            e.printStackTrace()
        }

    }

    private fun createNotificationChannel(channelId: String, channelName: String): String {
        val channel = NotificationChannel(
            channelId, channelName, NotificationManager.IMPORTANCE_LOW
        )
        getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        return channelId
    }

    override fun onDestroy() {
        stopForeground(STOP_FOREGROUND_REMOVE)
        super.onDestroy()
    }

    /**
     * Only the notification is removed here; the service itself keeps running until stopService or
     * stopSelf is called.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        stopForeground(STOP_FOREGROUND_REMOVE)
        super.onTaskRemoved(rootIntent)
    }

    /**
     * Returning null makes the service start-only; bindService calls never connect.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }
}
