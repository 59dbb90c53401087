/*
 * Checks that an install-referrer broadcast produces one stored install track. That track keeps
 * the whole referrer string, and its track_id is the value of a cjevent parameter. A cjevent that
 * appears only as a value, or that has no "=", gives an empty id. This holds whether the string
 * arrives in the referrer extra or in a cjevent extra.
 */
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

    /**
     * [key] names the extra that carries the string. Resetting Firestore first leaves only this
     * broadcast's track, which single() requires. Idling the main looper lets the receiver run
     * before the track is read.
     */
    private fun trackOf(referrer: String, key: String = "referrer"): Map<String, Any?> {
        FirebaseFirestore.reset()
        val app = ApplicationProvider.getApplicationContext<Context>()
        app.sendBroadcast(Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.packageName)
            .putExtra(key, referrer))
        ShadowLooper.idleMainLooper()
        return Accounts.installTracks().single()
    }

    @Test
    fun theInstallReferrerBroadcastRecordsItsTrackingId() {
        val track = trackOf("cjevent=cj-7")
        assertEquals("cj-7", track["track_id"])
        assertEquals("cjevent=cj-7", track["referrer"])
        assertEquals("bar-ref-5", trackOf("utm_source=bar&cjevent=bar-ref-5")["track_id"])
        // Here cjevent is the value of utm_source, not a key, so no id is taken.
        assertEquals("", trackOf("utm_source=cjevent")["track_id"])
        // the same from a cjevent extra: a pair after another, a further parameter, no "="
        assertEquals("cj-8", trackOf("utm_source=bar&cjevent=cj-8&utm_medium=x", "cjevent")["track_id"])
        // A bare cjevent with no "=" also yields an empty id.
        assertEquals("", trackOf("cjevent", "cjevent")["track_id"])
    }
}
