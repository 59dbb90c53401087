/*
 * Joining the forum from the Community tab is tested through the shared screen helpers. A new name
 * must be stored in Prefs and the Firestore SignUp map, then open JoinCommunityFragment. A blank
 * or taken name, or an unreachable forum, keeps CommunityFragment. A name already kept in
 * Firestore wins over the typed one. A read that fails after the screen is destroyed must not
 * break anything. Forum answers arrive on other threads, so results are awaited with waitFor.
 */
package com.obnedor.flattummy.community

import android.os.Looper
import android.view.View
import android.widget.EditText
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.obnedor.flattummy.BottomNavigationActivity
import com.obnedor.flattummy.R
import com.obnedor.flattummy.utility.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CommunityFragmentTest {

    /**
     * Fetches the signed-in user's UserData document, waits until the task completes and returns
     * its SignUp map.
     */
    private fun signUpData(): Map<*, *> {
        val task = FirebaseFirestore.getInstance().collection("UserData").document(FirebaseAuth.getInstance().currentUser!!.uid).get()
        waitFor { task.isComplete }
        return task.result!!.get("SignUp") as Map<*, *>
    }

    @Test
    fun joiningCreatesTheForumUserKeptInPrefsAndFirestoreThenOpensTheCommunity() {
        val main = openCommunityTab()
        assertTrue(main.shown() is CommunityFragment)
        val name = newName()
        main.findViewById<EditText>(R.id.et_username).setText(name)
        main.findViewById<View>(R.id.tv_join_community).performClick()
        waitFor { main.shown() is JoinCommunityFragment }

        val pref = Prefs(main)
        assertEquals(name, pref.username)
        assertEquals("YES", pref.ISUserNmEnterForCommunity)
        val signUp = signUpData()
        assertEquals(name, signUp["ForumUserName"])
        // ForumUserId in Firestore must equal the userId stored in Prefs.
        assertEquals(pref.userId, signUp["ForumUserId"])
        assertEquals("YES", signUp["ISUserNmEnterForCommunity"])
    }

    @Test
    fun anEmptyOrTakenNameOrAnUnreachableForumStaysOnTheJoinScreen() {
        val main = openCommunityTab()
        val name = main.findViewById<EditText>(R.id.et_username)
        val join = main.findViewById<View>(R.id.tv_join_community)
        // A name of only spaces counts as empty and gives the fill-in toast.
        name.setText("  ")
        join.performClick()
        assertEquals("Please fill in User Name.", ShadowToast.getTextOfLatestToast())

        // This name already exists on the forum, so joining is refused and the community flag is
        // not set.
        name.setText("Flattummy_Team")
        join.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "Username must be unique" }
        assertTrue(main.shown() is CommunityFragment)
        assertNotEquals("YES", Prefs(main).ISUserNmEnterForCommunity)

        // the forum cannot be reached
        val server = System.getProperty("flattummy.server")
        // Port 9 on the loopback address gives no forum answer. The previous server property is
        // restored in finally.
        System.setProperty("flattummy.server", "http://127.0.0.1:9")
        try {
            name.setText(newName())
            join.performClick()
            val progress = ShadowDialog.getLatestDialog()
            // The latest dialog is the progress shown by the join. Waiting for it to close ensures
            // the failed request has been handled.
            waitFor { !progress.isShowing }
        } finally {
            System.setProperty("flattummy.server", server)
        }
        assertTrue(main.shown() is CommunityFragment)
        assertNotEquals("YES", Prefs(main).ISUserNmEnterForCommunity)
    }

    @Test
    fun aForumNameKeptInFirestoreOpensTheCommunityWithoutANewForumUser() {
        // The SignUp map is written before the main screen is built, so the tab already finds a
        // forum name.
        val main = openCommunityTab { uid ->
            FirebaseFirestore.getInstance().collection("UserData").document(uid).set(mapOf("SignUp" to
                mapOf("ForumUserName" to "kept_name", "ForumUserId" to "42", "ISUserNmEnterForCommunity" to "YES")))
        }
        // The typed name is ignored. The kept name and id "42" are loaded instead of a new forum
        // user being created.
        main.findViewById<EditText>(R.id.et_username).setText("another_name")
        main.findViewById<View>(R.id.tv_join_community).performClick()
        waitFor { main.shown() is JoinCommunityFragment }
        assertEquals("kept_name", Prefs(main).username)
        assertEquals("42", Prefs(main).userId)
    }

    @Test
    fun aReadThatFailsAfterTheScreenClosedIsDropped() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(newName() + "@app.example", "secret1")
        val controller = Robolectric.buildActivity(BottomNavigationActivity::class.java).setup()
        // Reads fail while the Community tab opens, and the activity is destroyed before the
        // failure is delivered.
        FirebaseFirestore.failReads = true
        try {
            controller.get().findViewById<BottomNavigationView>(R.id.navigationView).selectedItemId = R.id.nav_community
            controller.get().supportFragmentManager.executePendingTransactions()
            assertTrue(controller.get().shown() is CommunityFragment)
            controller.destroy()
        } finally {
            FirebaseFirestore.failReads = false
        }
        // Idling delivers the failed read after destroy. The test passes only if that callback
        // does not break the destroyed screen.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(controller.get().isDestroyed)
    }
}
