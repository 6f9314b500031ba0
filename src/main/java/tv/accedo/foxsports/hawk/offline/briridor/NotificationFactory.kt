package tv.accedo.foxsports.hawk.offline.briridor

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import tv.accedo.foxsports.hawk.R

/**
 * Builds the ongoing notification of the download service.
 */
object NotificationFactory {

    /**
     * Tapping opens the intent's screen; an intent that names none (an SDK update reason) opens
     * the app's launcher screen instead.
     */
    @JvmStatic
    fun getNotification(context: Context, intent: Intent, channelId: String, title: String): Notification? {
        val target = if (intent.resolveActivity(context.packageManager) != null) intent
                     else context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return null
        val contentIntent = PendingIntent.getActivity(context, 0, target,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        return NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.icon_download)
                .setContentTitle(title)
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build()
    }
}
