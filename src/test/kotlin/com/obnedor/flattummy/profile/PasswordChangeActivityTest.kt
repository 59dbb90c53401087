/*
 * Covers the profile screen and the password change it opens, against an account created before
 * each test. signedIn creates the account with Accounts.create and stores its email and password
 * in Prefs. change opens the change screen with the stored password as its extra, fills the three
 * fields and taps update. It then idles the main looper so the outcome is in place when it
 * returns. Tests read results from Prefs, from the SignUp data through Accounts.signUp, from
 * FirebaseAuth, and from the latest dialog and toast.
 */
package com.obnedor.flattummy.profile

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.obnedor.flattummy.Accounts
import com.obnedor.flattummy.R
import com.obnedor.flattummy.utility.ConvertBase64
import com.obnedor.flattummy.utility.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The profile, and the password change it opens. */
@RunWith(RobolectricTestRunner::class)
class PasswordChangeActivityTest {

    /**
     * Built on the application context, so it reads and writes the same preferences as the screens
     * do.
     */
    private val prefs = Prefs(ApplicationProvider.getApplicationContext<Context>())
    private lateinit var uid: String

    @Before
    fun signedIn() {
        FirebaseFirestore.reset()
        uid = Accounts.create("secret123")
        prefs.email = FirebaseAuth.getInstance().currentUser!!.email!!
        prefs.password = "secret123"
    }

    private fun change(old: String, new: String, repeat: String): PasswordChangeActivity {
        val screen = Robolectric.buildActivity(PasswordChangeActivity::class.java,
            Intent().putExtra("password", prefs.password)).setup().get()
        screen.findViewById<EditText>(R.id.etOldPass).setText(old)
        screen.findViewById<EditText>(R.id.etNewPass).setText(new)
        screen.findViewById<EditText>(R.id.etRepeatPass).setText(repeat)
        screen.findViewById<View>(R.id.btnUpdate).performClick()
        // Runs the queued main-thread work so the update's callbacks have finished before the
        // screen is checked.
        ShadowLooper.idleMainLooper()
        return screen
    }

    @Test
    fun theProfileShowsTheAccountAndChangesItsPassword() {
        Accounts.setSignUp(uid, mapOf("Name" to "Ann", "CountryCode" to "+44"))
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        assertEquals("Ann", profile.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals(prefs.email, profile.findViewById<TextView>(R.id.tv_email).text.toString())
        profile.findViewById<View>(R.id.tv_change_password).performClick()
        // Tapping change password passes the stored password on as the extra.
        assertEquals("secret123", shadowOf(profile).nextStartedActivity.getStringExtra("password"))

        val screen = change("secret123", "newpass456", "newpass456")
        assertTrue(screen.isFinishing)
        assertEquals("newpass456", prefs.password)
        // The stored Password is ConvertBase64.Encryptmd5 of the new password, not the plain text.
        assertEquals(ConvertBase64.Encryptmd5("newpass456"), Accounts.signUp(uid)["Password"])
        FirebaseAuth.getInstance().signOut()
        FirebaseAuth.getInstance().signInWithEmailAndPassword(prefs.email, "newpass456")
        // Signing in again with the new password reaches the same account.
        assertEquals(uid, FirebaseAuth.getInstance().currentUser?.uid)
    }

    @Test
    fun aWrongOldAWeakNewOrAMismatchedRepeatChangesNothing() {
        // Each call opens a new screen, and each of these four inputs leaves an error on one
        // field. The inputs are a wrong old password, two new passwords the screen refuses, and a
        // repeat that differs by one character.
        assertNotNull(change("secret999", "newpass456", "newpass456").findViewById<EditText>(R.id.etOldPass).error)
        assertNotNull(change("secret123", "newpass", "newpass").findViewById<EditText>(R.id.etNewPass).error)
        assertNotNull(change("secret123", "new45", "new45").findViewById<EditText>(R.id.etNewPass).error)
        assertNotNull(change("secret123", "newpass456", "newpass457").findViewById<EditText>(R.id.etRepeatPass).error)
        assertEquals("secret123", prefs.password)
        // None of the rejected changes wrote a Password key into SignUp.
        assertNull(Accounts.signUp(uid)["Password"])
    }

    @Test
    fun aFailedReauthenticationOrUpdateShowsItsErrorAndClosesTheProgress() {
        prefs.password = "stale1234"   // outdated: the account's password is secret123
        // The old field matches the extra, so the error shown comes from the account, whose
        // password is still secret123.
        change("stale1234", "newpass456", "newpass456")
        // In both failures, the progress dialog is closed and the error text is shown as a toast.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("The password is invalid or the user does not have a password.", ShadowToast.getTextOfLatestToast())

        prefs.password = "secret123"
        // Makes the next password update on the signed-in user fail with this message.
        FirebaseAuth.getInstance().currentUser!!.failNextUpdate = "Try again later."
        change("secret123", "newpass456", "newpass456")
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("Try again later.", ShadowToast.getTextOfLatestToast())
        // The failed update leaves the stored password unchanged.
        assertEquals("secret123", prefs.password)
    }
}
