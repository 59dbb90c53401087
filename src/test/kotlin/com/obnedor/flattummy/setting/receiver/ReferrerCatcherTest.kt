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

    private fun trackOf(referrer: String): Map<String, Any?> {
        FirebaseFirestore.reset()
        val app = ApplicationProvider.getApplicationContext<Context>()
        app.sendBroadcast(Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.packageName)
            .putExtra("referrer", referrer))
        ShadowLooper.idleMainLooper()
        return Accounts.installTracks().single()
    }

    @Test
    fun theInstallReferrerBroadcastRecordsItsTrackingId() {
        val track = trackOf("cjevent=cj-7")
        assertEquals("cj-7", track["track_id"])
        assertEquals("cjevent=cj-7", track["referrer"])
        assertEquals("bar-ref-5", trackOf("utm_source=bar&cjevent=bar-ref-5")["track_id"])
    }
}
