/*
 * Sign-up is driven from Welcome through the sign-up form and the profile form to the main screen.
 * Firestore and Prefs are checked at each step. Invalid entries and an email already in use must
 * create no account. fill types the three fields, taps the button and idles the main looper, so
 * errors, toasts and started activities can be checked right after.
 */
package com.obnedor.flattummy

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.obnedor.flattummy.utility.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SignUpActivityTest {

    private val prefs = Prefs(ApplicationProvider.getApplicationContext<Context>())

    @Before
    fun signedOut() {
        FirebaseFirestore.reset()
        FirebaseAuth.getInstance().signOut()
    }

    private fun fill(activity: Activity, name: String, email: String, password: String) {
        activity.findViewById<EditText>(R.id.etName).setText(name)
        activity.findViewById<EditText>(R.id.etEmail).setText(email)
        activity.findViewById<EditText>(R.id.etPassword).setText(password)
        activity.findViewById<View>(R.id.btnSignUp).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun signUpThenTheProfileFormLeadToTheMainScreen() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        welcome.findViewById<View>(R.id.btnSignUp).performClick()
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java, shadowOf(welcome).nextStartedActivity).setup().get()
        // Country index 1 is expected to store "+44" as CountryCode.
        signUp.findViewById<Spinner>(R.id.spinnerCountry).setSelection(1)
        // nanoTime keeps the address unique, so an earlier run cannot make it count as taken.
        val email = "ann" + System.nanoTime() + "@mail.example"
        fill(signUp, "Ann", email, "secret123")

        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        assertEquals("Ann", Accounts.signUp(uid)["Name"])
        assertEquals("+44", Accounts.signUp(uid)["CountryCode"])
        assertEquals(email, prefs.email)
        val form = shadowOf(signUp).nextStartedActivity
        assertEquals(WebSignupProfileActivity::class.java.name, form.component!!.className)

        val profile = Robolectric.buildActivity(WebSignupProfileActivity::class.java, form).setup().get()
        profile.findViewById<EditText>(R.id.etHeight).setText("170")
        profile.findViewById<EditText>(R.id.etWeight).setText("65")
        // Diet index 1 is expected to store "Keto".
        profile.findViewById<Spinner>(R.id.spinnerDiet).setSelection(1)
        profile.findViewById<View>(R.id.btnContinue).performClick()
        ShadowLooper.idleMainLooper()

        assertEquals("170", Accounts.signUp(uid)["Height"])
        assertEquals("65", Accounts.signUp(uid)["Weight"])
        assertEquals("Keto", Accounts.signUp(uid)["DietType_SignUp"])
        // With height 170 and weight 65, the BMI level saved in Prefs is expected to be
        // Normal_weight.
        assertEquals("Normal_weight", prefs.bMILevel)
        assertEquals("65", prefs.weight)
        assertTrue(prefs.isLoggedIn)
        assertEquals(BottomNavigationActivity::class.java.name, shadowOf(profile).nextStartedActivity.component!!.className)
    }

    @Test
    fun invalidEntriesAndATakenEmailCreateNoAccount() {
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        fill(signUp, "Ann", "not-an-email", "secret123")
        // A malformed address sets an error on the email field and goes no further.
        assertNotNull(signUp.findViewById<EditText>(R.id.etEmail).error)
        fill(signUp, "Ann", "ann@mail.example", "secretpass")
        // This password is refused with an error on its field, so no account exists afterwards.
        assertNotNull(signUp.findViewById<EditText>(R.id.etPassword).error)
        assertNull(FirebaseAuth.getInstance().currentUser)

        FirebaseAuth.getInstance().createUserWithEmailAndPassword("taken" + System.nanoTime() + "@mail.example", "secret123")
        val taken = FirebaseAuth.getInstance().currentUser!!.email!!
        // The taken account is signed out, so the check below sees whether the sign-up signed
        // anyone in.
        FirebaseAuth.getInstance().signOut()
        fill(signUp, "Ann", taken, "secret123")
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertTrue(ShadowToast.getTextOfLatestToast().contains("already in use"))
        // After the "already in use" toast, no next screen is started.
        assertNull(shadowOf(signUp).nextStartedActivity)
    }
}
