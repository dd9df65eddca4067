/*
 * Calls StoreFirebaseService's message and token callbacks directly on a service that Robolectric
 * builds. It then checks what they leave behind: notifications in the shadow NotificationManager
 * and rows in the backend. Token registration runs off the test thread, so its result is awaited
 * by polling.
 */
package com.syrafen.store

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.os.Bundle
import android.os.SystemClock
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// StoreFirebaseService, called as the host calls it.
@RunWith(RobolectricTestRunner::class)
class MessagingTest {
    @get:Rule val backend = Backend()
    private val service = Robolectric.setupService(StoreFirebaseService::class.java)

    @Test fun notificationAndDataMessagesShowANotification() {
        shadowOf(app as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The gcm.n.* keys, with gcm.n.e set, make this a notification payload. The next message
        // carries its title and body as plain data keys, and both must be shown.
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1"); putString("gcm.n.title", "طلب جديد"); putString("gcm.n.body", "#O1 من سامي")
        }))
        // Without this pause both could get the same id, and the second would replace the first,
        // leaving one notification.
        SystemClock.sleep(10)   // the notification id is the time
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("title", "تم الاستلام"); putString("body", "#O2") }))
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        // Compared as a set, so the order of posting does not matter.
        assertEquals(setOf("طلب جديد" to "#O1 من سامي", "تم الاستلام" to "#O2"),
            shown.map { it.extras.getString(Notification.EXTRA_TITLE) to it.extras.getString(Notification.EXTRA_TEXT) }.toSet())
        assertTrue(shown.all { it.channelId == "sonic_store" })
    }

    @Test fun aNewTokenIsRegisteredOnlyWithASavedLogin() {
        service.onNewToken("fcm-1")
        // With no saved session nothing should be sent. The pause gives a stray upload time to
        // land before the empty check.
        Thread.sleep(500)
        assertTrue(backend.rows("store_fcm_tokens").isEmpty())
        saveSession(uid = "u7")
        service.onNewToken("fcm-2")
        waitFor { backend.rows("store_fcm_tokens").isNotEmpty() }
        val row = backend.rows("store_fcm_tokens").single()
        // Only the token that arrived after the session was saved is stored, and it is paired with
        // the saved uid.
        assertEquals("u7" to "fcm-2", row["uid"].asString to row["token"].asString)
    }
}
