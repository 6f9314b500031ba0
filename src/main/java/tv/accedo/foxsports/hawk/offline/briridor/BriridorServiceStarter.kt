/*
 * Supplies the Virtuoso foreground service with its notification through the SDK's service
 * starter. On Android O and later it creates a low-importance channel without lights or vibration,
 * once per instance. It then builds the notification through NotificationFactory with a launch
 * intent. Later calls keep the first notification object and only replace its content view.
 */
package tv.accedo.foxsports.hawk.offline.briridor

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import com.briridor.virtuososdk.service.CnCForegroundServiceHandler
import com.briridor.virtuososdk.service.VirtuosoServiceStarter
import tv.accedo.foxsports.hawk.R
import tv.accedo.foxsports.hawk.splash.SplashActivity
import tv.accedo.foxsports.hawk.util.UIUtil

class BriridorServiceStarter : VirtuosoServiceStarter() {

    /**
     * Cached so the channel is registered with the NotificationManager only on the first call of
     * each instance.
     */
    private var channel: NotificationChannel? = null
    private var notification: Notification? = null
    var foregroundServiceNotificationAction = "foregroundservice.action.ForegroundServiceNotificationAction"
    private val channelId = "VIRTUOSO_CHANNEL_ID"
    private val channelName = "VIRTUOSO_CHANNEL_NAME"
    private val channelDescription = "Indicates activity this application will perform when the application is not open"

    override fun getForegroundServiceNotification(context: Context, forIntent: Intent?): Notification? {

        // Create a channel if needed
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            if (channel == null) {
                channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW)
                channel!!.description = channelDescription
                channel!!.enableLights(false)
                channel!!.enableVibration(false)
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.createNotificationChannel(channel!!)
            }

        }

        // Without an intent from the SDK, tapping the notification opens SplashActivity in a new,
        // cleared task, tagged with the action above.
        val localIntent = forIntent
                ?: Intent(context, SplashActivity::class.java).apply {
                    action = foregroundServiceNotificationAction
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                }

        val name = UIUtil.getString(R.string.app_name)

        val foregroundServiceNotification = NotificationFactory.getNotification(context, localIntent, channelId, name)

        // Once a notification exists, the same object is returned each time. If the factory yields
        // null, the previous notification is returned, or null on the first call.
        if (notification != null && foregroundServiceNotification != null) {
            notification!!.contentView = foregroundServiceNotification.contentView
        } else if (foregroundServiceNotification != null) {
            notification = foregroundServiceNotification
        }

        return notification
    }

    companion object {
        /**
         * Lets the receiver pass notification updates to the SDK handler, naming this class as the
         * starter.
         */
        fun updateNotification(context: Context?, intent: Intent?) {
            CnCForegroundServiceHandler.updateNotification(context, intent, BriridorServiceStarter::class.java)
        }
    }
}
