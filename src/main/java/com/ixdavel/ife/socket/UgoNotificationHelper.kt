/*
 * Turns incoming notifications into something the user can act on. Constructing the helper
 * registers a high-importance channel on Android O and later, then keeps a
 * NotificationManagerCompat. createPendingIntent follows a notification's content link through
 * ServerDataProvider: first to a node by type and uuid, then to that node's service node, then to
 * an activity intent from ActivityUtils. The intent is wrapped in a one-shot PendingIntent, and
 * any missing or failing step yields null.
 */
package com.ixdavel.ife.socket

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationManagerCompat
import com.ixdavel.ife.R
import com.ixdavel.ife.dataprovider.ResponseException
import com.ixdavel.ife.dataprovider.ServerDataProvider
import com.ixdavel.ife.model.ContentRole
import com.ixdavel.ife.socket.model.UgoNotification
import com.ixdavel.ife.util.ActivityUtils

class UgoNotificationHelper(val context: Context) {
    val notifManager: NotificationManagerCompat

    init {

        // Notification channels exist only from API 26 (O), so older devices skip channel setup
        // entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = context.getString(R.string.notification_channel_info)
            val importance = NotificationManager.IMPORTANCE_HIGH
            val mChannel = NotificationChannel(CHANNEL_ID, name, importance)
            // Public visibility shows the full notification content on the lock screen.
            mChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            mChannel.setShowBadge(false)

            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(mChannel)
        }
        this.notifManager = NotificationManagerCompat.from(context)
    }

    /**
     * Returns null when the content link or type is null, when the type names no constant, when
     * either lookup finds nothing, or when building the intent fails.
     */
    fun createPendingIntent(notification: UgoNotification): PendingIntent? {
        var intent: Intent? = null
        // A contentType that names no ContentRole.Type constant is skipped like a null type.
        if (notification.contentLink?.contentType != null) {
            val type = try {
                ContentRole.Type.valueOf(notification.contentLink.contentType)
            } catch (e: IllegalArgumentException) {
                return null
            }
            val node = ServerDataProvider.getInstance(context).getNodeByContent(
                    type,
                    notification.contentLink.contentUuid
            )

            if (node != null) {
                val serviceNode = ServerDataProvider.getInstance(context).getServiceNode(node.id)

                if (serviceNode != null) {
                    try {
                        // A ResponseException leaves intent null, so the method returns null
                        // instead of throwing.
                        intent = ActivityUtils.getIntentForNode(context, null,
                                serviceNode.role.contentRole, serviceNode)
                    } catch (ignored: ResponseException) {
                    }

                }
            }
        }

        var pi: PendingIntent? = null
        if (intent != null) {
            // the service node id doubles as the request code
            pi = PendingIntent.getActivity(context,
                    intent.getLongExtra("service.node.id", 0).toInt(),
                    intent,
                    PendingIntent.FLAG_ONE_SHOT)
        }

        return pi
    }

    companion object {
        private const val CHANNEL_ID = "ugo_notif"
        /**
         * A mutable static shared by every instance, exposed to Java as a plain field.
         */
        @JvmField var NOTIFICATION_ID = 1
        private const val TAG = "d"
    }
}
