/*
 * Checks the messaging service directly: a received push must post one notification whose tap
 * opens Welcome, and a new token must be kept in Prefs and written to the user's SignUp map as
 * Device_Token.
 */
package com.obnedor.flattummy

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.messaging.RemoteMessage
import com.obnedor.flattummy.utility.Prefs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {

    private val app = ApplicationProvider.getApplicationContext<Context>()
    private val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()

    @Test
    fun aPushMessageShowsANotificationThatOpensWelcome() {
        // The bundle uses the keys the messaging library reads for a notification message. The
        // body becomes the notification text.
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.body", "Day 3 is ready")
        }))
        // single() fails unless exactly one notification was posted.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Day 3 is ready", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(WelcomeActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun aNewTokenIsKeptAndSentToTheUsersProfile() {
        FirebaseFirestore.reset()
        val uid = Accounts.create()
        service.onNewToken("token-1")
        // Idling lets the Firestore write finish before the profile is read.
        ShadowLooper.idleMainLooper()
        assertEquals("token-1", Prefs(app).fcmToken)
        assertEquals("token-1", Accounts.signUp(uid)["Device_Token"])
    }
}
