/*
 * Handles Firebase Cloud Messaging for the store app. Each incoming message becomes a local
 * high-priority notification, and each refreshed device token is sent to the backend. Notification
 * text comes from the message's notification payload first, then its data map, then fixed
 * defaults. The token is uploaded only when a user id and auth token are already saved in
 * preferences, so it is skipped until those exist.
 */
package com.syrafen.store

import android.app.NotificationChannel
import android.app.NotificationManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.syrafen.store.data.readPref
import com.syrafen.store.data.registerStoreFcmToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class StoreFirebaseService : FirebaseMessagingService() {

    override fun onMessageReceived(msg: RemoteMessage) {
        // Example: a data-only message with title "New order" and no body shows "New order" with
        // empty text.
        val title = msg.notification?.title
            ?: msg.data["title"]
            ?: "Sonic Store"
        val body = msg.notification?.body
            ?: msg.data["body"]
            ?: ""

        val ch = "sonic_store"
        val nm = getSystemService(NotificationManager::class.java)
        nm?.createNotificationChannel(
            NotificationChannel(ch, "Sonic Store", NotificationManager.IMPORTANCE_HIGH)
        )
        // Posting can throw SecurityException when notification permission is not granted, and the
        // message is then dropped without any notice.
        try {
            NotificationManagerCompat.from(this).notify(
                System.currentTimeMillis().toInt(),
                NotificationCompat.Builder(this, ch)
                    .setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setAutoCancel(true)
                    .build()
            )
        } catch (e: SecurityException) {}
    }

    override fun onNewToken(token: String) {
        val ctx = applicationContext
        val uid = readPref(ctx, "store_uid")
        val authToken = readPref(ctx, "store_token")
        if (uid.isNotEmpty() && authToken.isNotEmpty()) {
            CoroutineScope(Dispatchers.IO).launch {
                registerStoreFcmToken(uid, token, authToken)
            }
        }
    }
}
