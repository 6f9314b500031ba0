/*
 * Forwards every broadcast it receives, with its context and intent unchanged, to
 * BriridorServiceStarter.updateNotification.
 */
package tv.accedo.foxsports.hawk.offline.briridor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class BriridorNotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        BriridorServiceStarter.updateNotification(context, intent)
    }
}
