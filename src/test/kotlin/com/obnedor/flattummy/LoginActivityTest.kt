/*
 * Logging in is driven through the real screens against test Firebase: logging out from Settings,
 * logging in again, a wrong password, a profile missing fields, and a failed profile read. Before
 * each test an account with a complete SignUp profile is made. logIn fills the form, taps the
 * button and idles the main looper, so the outcome can be read from Prefs and from the next
 * started activity.
 */
package com.obnedor.flattummy

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.obnedor.flattummy.setting.SettingActivity
import com.obnedor.flattummy.utility.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    private val prefs = Prefs(ApplicationProvider.getApplicationContext<Context>())
    private lateinit var email: String

    @Before
    fun anAccountWithACompleteProfile() {
        FirebaseFirestore.reset()
        // Creates the account with this password and leaves it signed in. The uid is used to write
        // its profile.
        val uid = Accounts.create("secret123")
        email = FirebaseAuth.getInstance().currentUser!!.email!!
        Accounts.setSignUp(uid, mapOf("Height" to "170", "Weight" to "65", "DietType_SignUp" to "Keto", "subscribed_once" to "YES"))
    }

    /**
     * A null intent launches the screen plainly. The Settings intent carries "comingFrom".
     */
    private fun logIn(intent: Intent?, password: String): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        login.findViewById<EditText>(R.id.etEmail).setText(email)
        login.findViewById<EditText>(R.id.etPassword).setText(password)
        login.findViewById<View>(R.id.btnLogin).performClick()
        ShadowLooper.idleMainLooper()
        return login
    }

    @Test
    fun logOutInSettingsThenLogInAgainOpensTheMainScreen() {
        prefs.isLoggedIn = true
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.tv_logout).performClick()
        // Logging out needs the confirmation dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertFalse(prefs.isLoggedIn)
        val next = shadowOf(settings).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        assertEquals("Setting", next.getStringExtra("comingFrom"))

        val login = logIn(next, "secret123")
        assertEquals(email, FirebaseAuth.getInstance().currentUser!!.email)
        assertTrue(prefs.isLoggedIn)
        // subscriptionOnce comes from "subscribed_once" = "YES", and weight from the profile's
        // "Weight".
        assertTrue(prefs.subscriptionOnce)
        assertEquals("secret123", prefs.password)
        assertEquals("65", prefs.weight)
        assertEquals(BottomNavigationActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    @Test
    fun aWrongPasswordStaysAndAnIncompleteProfileOpensTheForm() {
        // The @Before method left the user signed in, so it must sign out first or no login would
        // be attempted.
        FirebaseAuth.getInstance().signOut()
        val wrong = logIn(null, "wrong123")
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertTrue(ShadowToast.getTextOfLatestToast().contains("password is invalid"))
        assertNull(shadowOf(wrong).nextStartedActivity)

        // An account whose profile holds only Name counts as incomplete. It leads to the profile
        // form, with isLoggedIn left false.
        Accounts.setSignUp(Accounts.create(), mapOf("Name" to "Ann"))
        email = FirebaseAuth.getInstance().currentUser!!.email!!
        FirebaseAuth.getInstance().signOut()
        val incomplete = logIn(null, "secret123")
        assertFalse(prefs.isLoggedIn)
        assertEquals(WebSignupProfileActivity::class.java.name, shadowOf(incomplete).nextStartedActivity.component!!.className)
    }

    @Test
    fun aFailedProfileReadClosesTheWaitDialogAndOpensTheMainScreen() {
        FirebaseAuth.getInstance().signOut()
        FirebaseFirestore.failReads = true
        // failReads is switched back off in finally, so a failed assertion cannot leave reads
        // failing for later tests.
        val login = try { logIn(null, "secret123") } finally { FirebaseFirestore.failReads = false }
        // The wait dialog must be closed even though the profile read failed, and the app still
        // goes on to the main screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(BottomNavigationActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    @Test
    fun backAfterALogOutGoesToWelcome() {
        // With "comingFrom" = "Setting", back goes to Welcome and finishes the login screen.
        val login = Robolectric.buildActivity(LoginActivity::class.java,
            Intent().putExtra("comingFrom", "Setting")).setup().get()
        login.findViewById<View>(R.id.imbtnBack).performClick()
        assertEquals(WelcomeActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertTrue(login.isFinishing)
    }
}
