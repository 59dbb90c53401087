/*
 * Checks the workout tables through DatabaseHelper: the 30-day list for a level, marking days
 * complete and resetting a level. It also checks that a day's exercises depend on the BMI level
 * and language in Prefs. Progress written to Firestore must come back into the local tables.
 * completeFlags reads the stored completion columns directly, so the checks do not depend on the
 * helper's own readers. The Firestore test idles the main looper after each write and after the
 * reads, so their callbacks run before the next step.
 */
package com.obnedor.flattummy

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.utility.UpdateFirebaseField
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The day list and reset, a day's exercises, progress to Firestore and back. */
@RunWith(RobolectricTestRunner::class)
class DatabaseWorkoutTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val db = DatabaseHelper(context)
    private val fullBody = context.getString(R.string.fullbody)

    private fun completeFlags(level: String, day: Int): List<String> {
        // Level goes into the table name with a capital first letter, as in "Easy". There is one
        // result per Full Body exercise row of that day, formatted as "Complete/Complete_Time".
        val cursor = db.db!!.rawQuery("Select Complete, Complete_Time From MasterTbl_$level Where Exercise_Level = 'Full Body' and Day = $day", null)
        val flags = ArrayList<String>()
        while (cursor.moveToNext()) flags.add(cursor.getString(0) + "/" + cursor.getString(1))
        cursor.close()
        return flags
    }

    @Test
    fun dayListCompletedDaysAndLevelReset() {
        val days = db.getWorkoutDay("easy", fullBody)!!
        // The list covers days 1 to 30 in order.
        assertEquals((1..30).toList(), days.map { it.dayNo })
        // Index 6 is day 7, whose name the helper gives as "0".
        assertEquals("0", days[6].exeriseName)
        assertEquals("JUMPING JACKS", days[0].exeriseName)

        db.updateCompleteDay(3, fullBody, "easy")
        db.updateCompleteDay(2, fullBody, "easy")
        // updateWorkoutCompleteDay stores the time "04:10" on the rows of day 3. completeFlags
        // checks this below.
        db.updateWorkoutCompleteDay(3, fullBody, "easy", "04:10")
        // The expected value is 3, the highest day marked, not 2, the number of days marked.
        assertEquals(3, db.getCompleteDayChallenge(fullBody, "easy"))
        // Marks on the easy level leave the medium level at 0.
        assertEquals(0, db.getCompleteDayChallenge(fullBody, "medium"))
        assertEquals(listOf("1/04:10", "1/04:10", "1/04:10"), completeFlags("Easy", 3))

        db.restartWorkoutLevel(fullBody, "easy")
        // Both reset calls run before the checks. After them, day 3's rows are back to "0/0" and
        // the easy level reports 0.
        db.resetWorkoutTable(fullBody, "easy")
        assertEquals(0, db.getCompleteDayChallenge(fullBody, "easy"))
        assertEquals(listOf("0/0", "0/0", "0/0"), completeFlags("Easy", 3))
    }

    @Test
    fun dayExercisesFollowBmiLevelAndLanguage() {
        val prefs = Prefs(context)
        // With no BMI level in Prefs, abs day 1 has no exercises. Setting the level below is what
        // selects the rows.
        assertEquals(0, db.getWorkoutExercise(1, "easy", context.getString(R.string.abs))!!.size)
        prefs.bMILevel = "Over_weight"
        val exercises = db.getWorkoutExercise(1, "easy", context.getString(R.string.abs))!!
        assertEquals(listOf("CRUNCHES", "PLANK", "BICYCLE CRUNCHES"), exercises.map { it.exeriseName })
        // The reps text comes as stored, either a count ("7 reps") or seconds ("21 sec").
        assertEquals(listOf("7 reps", "21 sec", "14 reps"), exercises.map { it.exerciseReps })
        assertEquals("plank", exercises[1].exerciseImage)

        // Changing sysLang switches getWorkoutDesc to the German text. Element 1 of the returned
        // array is the one checked.
        prefs.sysLang = "de"
        assertEquals("Halte den Körper gerade", db.getWorkoutDesc("PLANK")!![1])
    }

    @Test
    fun progressSavedToFirestoreIsReadBack() {
        // Creating the user also signs it in, which currentUser relies on in the next line.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("w7-${System.nanoTime()}@example.com", "secret1")
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        // The UserData document is created with a SignUp map before the workout fields are written
        // into it.
        FirebaseFirestore.getInstance().collection("UserData").document(uid).set(hashMapOf("SignUp" to hashMapOf("Email" to "w7")))
        val update = UpdateFirebaseField(context)
        update.WriteWorkoutInfoFirebase(context, hashMapOf("CompDay" to "4", "CompPercentage" to "13", "WorkoutName" to "FULL BODY"), "easy", "FULL BODY", false)
        shadowOf(Looper.getMainLooper()).idle()
        // The detail is keyed by day "4" and marks Full Body as complete with time 06:30.
        update.WriteWorkoutDetailFirebase(context, hashMapOf("CompDay" to "4", "CompTime" to "06:30", "Exe_Level" to "Full Body", "isComplete" to "1"), "easy", "FULL BODY", "4")
        shadowOf(Looper.getMainLooper()).idle()

        update.readWorkoutInfoFromFireStore()
        update.readWorkoutDetailFromFireStore()
        shadowOf(Looper.getMainLooper()).idle()
        // The read-back sets the easy level to day 4 from CompDay, and each Full Body row of day 4
        // gets "1/06:30".
        assertEquals(4, db.getCompleteDayChallenge(fullBody, "easy"))
        assertEquals(listOf("1/06:30", "1/06:30", "1/06:30"), completeFlags("Easy", 4))
    }
}
