/*
 * Checks that workout progress reaches the user's UserData document in Firestore and comes back.
 * One test saves a day through WorkoutSaveShareActivity and checks the WorkoutInfo and Workout
 * maps. It then clears local progress, signs out and logs in through LoginActivity, expecting the
 * day restored in the local database. The other tests call UpdateFirebaseField and
 * UpdateFirebaseField1 directly, both for a user without a document and for a level reset over
 * stored days. Entries are kept per level under keys such as MasterTbl_Easy.
 */
package com.obnedor.flattummy.utility

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.obnedor.flattummy.Accounts
import com.obnedor.flattummy.DatabaseHelper
import com.obnedor.flattummy.LoginActivity
import com.obnedor.flattummy.R
import com.obnedor.flattummy.workout.WorkoutSaveShareActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class UpdateFirebaseFieldTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()
    private val fullBody = app.getString(R.string.fullbody)

    /**
     * Reads the stored completion time of one Full Body day from the easy table. moveToFirst
     * places the cursor on its row, and use closes the cursor.
     */
    private fun completeTime(db: DatabaseHelper, day: Int) =
        db.db!!.rawQuery("Select Complete_Time From MasterTbl_Easy Where Exercise_Level = 'Full Body' and Day = $day", null).use { it.moveToFirst(); it.getString(0) }

    /** A saved day is backed up to the account, and logging in on a fresh install brings it back. */
    @Test
    fun aSavedDayIsBackedUpAndRestoredAtLogIn() {
        val email = "backup-${System.nanoTime()}@example.com"
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1")
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        FirebaseFirestore.getInstance().collection("UserData").document(uid).set(hashMapOf("SignUp" to hashMapOf("Email" to email)))
        // These extras describe day 3 of the easy Full Body workout, finished in 05:10.
        val save = Robolectric.buildActivity(WorkoutSaveShareActivity::class.java, Intent(app, WorkoutSaveShareActivity::class.java)
            .putExtra("WorkoutName", fullBody).putExtra("Workoutlevel", "easy").putExtra("dayno", 3).putExtra("timetaken", "05:10")).setup().get()
        val saveButton = ArrayList<View>()
        // The save button is found by its visible text, not by an id.
        save.window.decorView.findViewsWithText(saveButton, app.getString(R.string.save), View.FIND_VIEWS_WITH_TEXT)
        saveButton.single().performClick()
        ShadowLooper.idleMainLooper()
        val cloud = FirebaseFirestore.getInstance().collection("UserData").document(uid).get()
        // The main looper is drained again so the get's task can complete before its result is
        // read.
        ShadowLooper.idleMainLooper()
        assertEquals(mapOf("MasterTbl_Easy" to listOf(mapOf("CompDay" to "3", "CompPercentage" to "10", "WorkoutName" to "FULL BODY"))), cloud.result!!.get("WorkoutInfo"))
        assertEquals(mapOf("MasterTbl_Easy" to listOf(mapOf("CompDay" to "3", "CompTime" to "05:10", "Exe_Level" to "Full Body", "isComplete" to "1"))), cloud.result!!.get("Workout"))

        // a fresh install: no local progress, signed out
        val db = DatabaseHelper(app)
        // Clearing both local tables and signing out leaves no local progress, so only the cloud
        // copy can bring day 3 back.
        db.restartWorkoutLevel(fullBody, "easy")
        db.resetWorkoutTable(fullBody, "easy")
        FirebaseAuth.getInstance().signOut()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etEmail).setText(email)
        login.findViewById<EditText>(R.id.etPassword).setText("secret1")
        login.findViewById<View>(R.id.btnLogin).performClick()
        ShadowLooper.idleMainLooper()
        // Logging in is expected to rebuild both the completed day count and the completion time
        // from the cloud.
        assertEquals(3, db.getCompleteDayChallenge(fullBody, "easy"))
        assertEquals("05:10", completeTime(db, 3))
    }

    private fun userData(uid: String) = FirebaseFirestore.getInstance().collection("UserData").document(uid)

    /** A signed-in user with no cloud record yet: saving a day creates it, and a reset finds nothing to clear. */
    @Test
    fun aDaySavedWithoutACloudRecordCreatesIt() {
        val doc = userData(Accounts.create())
        val info = hashMapOf("CompDay" to "1", "CompPercentage" to "3", "WorkoutName" to "FULL BODY")
        val day = hashMapOf("CompDay" to "1", "CompTime" to "01:00", "Exe_Level" to "Full Body", "isComplete" to "1")
        // every read below is taken before any write, so each finds no record
        UpdateFirebaseField(app).WriteWorkoutInfoFirebase(app, info, "easy", "FULL BODY", false)
        UpdateFirebaseField(app).WriteWorkoutDetailFirebase(app, day, "easy", "Full Body", "1")
        // A reset with no record has nothing to clear, so only the writes show up in the saved
        // document.
        UpdateFirebaseField(app).ResetWorkoutFirebase(app, "easy", "Full Body")
        UpdateFirebaseField1(app).WriteWorkoutInfoFirebase(app, info, "medium", "FULL BODY")
        UpdateFirebaseField1(app).WriteWorkoutDetailFirebase(app, day, "medium", "Full Body", "1")
        // HashMap(day) gives the reset its own map, separate from the one written just before.
        UpdateFirebaseField1(app).ResetWorkoutFirebase(app, HashMap(day), "medium", "Full Body")
        ShadowLooper.idleMainLooper()
        val saved = doc.get().result!!
        // Each level table ends up holding exactly one entry.
        assertEquals(mapOf("MasterTbl_Easy" to listOf(info), "MasterTbl_Medium" to listOf(info)), saved.get("WorkoutInfo"))
        assertEquals(mapOf("MasterTbl_Easy" to listOf(day), "MasterTbl_Medium" to listOf(day)), saved.get("Workout"))
    }

    /** A level reset keeps one record per stored day, each with its own day number. */
    @Test
    fun aResetKeepsEachDaysRecord() {
        val doc = userData(Accounts.create())
        val days = listOf("1", "2").map { mapOf("CompDay" to it, "CompTime" to "01:00", "Exe_Level" to "Full Body", "isComplete" to "1") }
        doc.set(mapOf("Workout" to mapOf("MasterTbl_Easy" to days)))
        // The template has no CompDay, yet each stored record must keep its own day number.
        UpdateFirebaseField1(app).ResetWorkoutFirebase(app, hashMapOf("CompTime" to "", "Exe_Level" to "Full Body", "isComplete" to "0"), "easy", "Full Body")
        ShadowLooper.idleMainLooper()
        // A dotted field path reads the list nested inside the Workout map.
        assertEquals(listOf("1", "2"), (doc.get().result!!.get("Workout.MasterTbl_Easy") as List<*>).map { (it as Map<*, *>)["CompDay"] })
    }
}
