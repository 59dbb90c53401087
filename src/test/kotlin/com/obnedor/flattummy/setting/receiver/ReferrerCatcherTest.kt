package com.obnedor.flattummy.setting.receiver

import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.firestore.FirebaseFirestore
import com.obnedor.flattummy.Accounts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ReferrerCatcherTest {

    @Test
    fun theInstallReferrerBroadcastRecordsItsTrackingId() {
        FirebaseFirestore.reset()
        val app = ApplicationProvider.getApplicationContext<Context>()
        app.sendBroadcast(Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.packageName)
            .putExtra("referrer", "cjevent=cj-7"))
        ShadowLooper.idleMainLooper()
        val track = Accounts.installTracks().single()
        assertEquals("cj-7", track["track_id"])
        assertEquals("cjevent=cj-7", track["referrer"])

        FirebaseFirestore.reset()
        app.sendBroadcast(Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.packageName)
            .putExtra("referrer", "utm_source=bar&cjevent=bar-ref-5"))
        ShadowLooper.idleMainLooper()
        assertEquals("bar-ref-5", Accounts.installTracks().single()["track_id"])
    }
}
