/*
 * Keeps the signed-in user's Firestore document in collection "UserData" (keyed by the
 * FirebaseAuth uid) in step with local Prefs and the local DatabaseHelper tables. Every method
 * first checks for a current user. Most then read the document once and do the real work inside
 * the asynchronous success listener, so Prefs, database rows and follow-up writes change after the
 * method has returned. Writes use set with SetOptions.merge() under one top-level key (Progress,
 * Food, SignUp, Workout or WorkoutInfo), which keeps other top-level fields and merges nested
 * maps, while any array given replaces the stored array whole. Workout data sits in three lists
 * per key, MasterTbl_Easy, MasterTbl_Medium and MasterTbl_Hard, chosen by the type strings "easy",
 * "medium" and "hard"; the write methods rebuild one list from the read and send it back.
 */
package com.obnedor.flattummy.utility

import android.content.Context
import android.util.Log
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.obnedor.flattummy.DatabaseHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Only the Prefs wrapper and the context are kept between calls; the Firebase objects are fetched
 * from their singletons inside each method, so calls share no other state.
 */
class UpdateFirebaseField1(context: Context) {

    /**
     * Shared preferences wrapper that the listeners below write their flags into
     * (weightUnitAttempt, foodAttempt, workoutAttempt and the premium fields).
     */
    val pref: Prefs = Prefs(context)
    /**
     * Kept so the read methods can build a DatabaseHelper when they run.
     */
    val mContext: Context = context

    /**
     * Adds the current pref.weightType as a "unit" field to every entry of Progress.Weight. For
     * each stored entry it sends an arrayRemove of a map holding only date, month and weight as
     * strings, then an arrayUnion of the same map plus unit. arrayRemove deletes only elements
     * equal to the whole given map, so an entry that already carries other keys, or keeps its
     * values as non-strings, is not removed by it.
     */
    fun getUnitTypeUpdateWeight() {
        try {
            // With no signed-in user nothing is read or written.
            if (FirebaseAuth.getInstance().currentUser != null) {
                val uid = FirebaseAuth.getInstance().currentUser!!.uid
                val firestore = FirebaseFirestore.getInstance()
                val docRef = firestore.collection("UserData").document(uid)
                docRef.get().addOnSuccessListener { document ->
                    if (document.exists()) {
                        // Set as soon as the document exists, even when Progress or its Weight
                        // list is absent.
                        pref.weightUnitAttempt = true
                        val dataMap = document.get("Progress")
                        if (dataMap != null) {
                            // Progress must be a map and Weight a list of maps; a wrong shape
                            // throws a ClassCastException inside the listener, which runs outside
                            // the enclosing try block.
                            for ((key, value) in dataMap as Map<*, *>) {
                                if (key as String == "Weight") {
                                    val listWeight: List<*> = value as List<*>

                                    if (listWeight.isNotEmpty()) {
                                        for (i in listWeight.indices) {
                                            // A missing key here becomes the text "null" through
                                            // toString, and that text is what gets matched and
                                            // written back.
                                            val map = listWeight[i] as Map<*, *>  //weight map

                                            // Example: a stored entry {date "5", month "3", weight
                                            // "70"} gives this map, and with weightType "kg" the
                                            // new entry is {date "5", month "3", weight "70", unit
                                            // "kg"}.
                                            val oldEntry = hashMapOf(
                                                "date" to map["date"].toString(),
                                                "month" to map["month"].toString(),
                                                "weight" to map["weight"].toString()
                                            )
                                            // Each update is a separate request sent without
                                            // waiting for the one before; the removal and the
                                            // union for one entry are not applied as a single
                                            // atomic step.
                                            docRef.update("Progress.Weight", FieldValue.arrayRemove(oldEntry))

                                            val newEntry = hashMapOf(
                                                "date" to map["date"].toString(),
                                                "month" to map["month"].toString(),
                                                "weight" to map["weight"].toString(),
                                                "unit" to pref.weightType
                                            )
                                            // arrayUnion adds the map only if no equal element is
                                            // already present, so a second run with the same unit
                                            // leaves one copy.
                                            docRef.update("Progress.Weight", FieldValue.arrayUnion(newEntry))


                                        }
                                    }
                                }
                            }
                        }
                    }
                }.addOnFailureListener { exception -> Log.v("firestore", "Error adding document", exception) }
            }
        } catch (ex: java.lang.Exception) {
            // Catches only what is thrown while the read is being set up; errors raised later
            // inside the listeners do not reach here.
            ex.printStackTrace()
        }

    }

    /**
     * Adds DietType and FitnessGoal from the preferences to every entry of Food.Plan, using the
     * same remove-then-union steps as the weight update on the Day, Fav, MealType and RecipeName
     * fields.
     */
    fun UpdateMealPlan() {
        // foodAttempt is set before the sign-in check, so it becomes true even when no user is
        // signed in and nothing is read.
        pref.foodAttempt = true
        try {
            if (FirebaseAuth.getInstance().currentUser != null) {
                val uid = FirebaseAuth.getInstance().currentUser!!.uid
                val firestore = FirebaseFirestore.getInstance()
                val docRef = firestore.collection("UserData").document(uid)
                docRef.get().addOnSuccessListener { document ->
                    if (document.exists()) {
                        val dataMap = document.get("Food")
                        if (dataMap != null) {
                            // Food must be a map and Plan a list of maps; any other shape throws
                            // inside the listener.
                            for ((key, value) in dataMap as Map<*, *>) {
                                if (key as String == "Plan") {
                                    val listPlan: List<*> = value as List<*>

                                    if (listPlan.isNotEmpty()) {
                                        for (i in listPlan.indices) {
                                            val map = listPlan[i] as Map<*, *>  //meal plan map

                                            // Only these four fields take part in the match; a
                                            // stored plan entry that already has DietType or
                                            // FitnessGoal is not equal to this map and so is not
                                            // removed by arrayRemove.
                                            val oldEntry = hashMapOf(
                                                "Day" to map["Day"].toString(),
                                                "Fav" to map["Fav"].toString(),
                                                "MealType" to map["MealType"].toString(),
                                                "RecipeName" to map["RecipeName"].toString()
                                            )
                                            docRef.update("Food.Plan", FieldValue.arrayRemove(oldEntry))

                                            // Example: {Day "1", Fav "true", MealType "Lunch",
                                            // RecipeName "Soup"} with diet type "Keto" and goal
                                            // "Lose" is written back with those two extra fields.
                                            val newEntry = hashMapOf(
                                                "Day" to map["Day"].toString(),
                                                "Fav" to map["Fav"].toString(),
                                                "MealType" to map["MealType"].toString(),
                                                "RecipeName" to map["RecipeName"].toString(),
                                                "DietType" to pref.dietTypeMealPlan,
                                                "FitnessGoal" to pref.fitnessGoalMealPlan
                                                )
                                            // If an equal map is already in the array, arrayUnion
                                            // leaves the array as it is.
                                            docRef.update("Food.Plan", FieldValue.arrayUnion(newEntry))


                                        }
                                    }
                                }
                            }
                        }
                    }
                }.addOnFailureListener { exception -> Log.v("firestore", "Error adding document", exception) }
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Reads SignUp from the user document and stores the premium state in Prefs. Premium_Version
     * must be exactly "YES". When Premium_start_date is set, the window runs from that date to
     * that date plus Premium_Day days, parsed with pattern "dd MMM yyyy" in Locale.US. When it is
     * empty, the window starts now and the start date is written back to Firestore.
     */
    fun getPremiumVersion(): Boolean {
        var isPremium = false
        try {
            if (FirebaseAuth.getInstance().currentUser != null) {
                val uid = FirebaseAuth.getInstance().currentUser!!.uid
                val firestore = FirebaseFirestore.getInstance()
                val docRef = firestore.collection("UserData").document(uid)
                docRef.get().addOnSuccessListener { document ->

                    if (document.exists()) {
                        // SignUp is cast to HashMap; a value of another type throws inside the
                        // listener.
                        val map = document.get("SignUp")
                        if (map != null) {
                            val myMap = map as HashMap<String, Any>
                            // Any other Premium_Version value, or none, leaves the preferences
                            // untouched.
                            if (myMap["Premium_Version"] != null && myMap["Premium_Version"].toString() == "YES") {
                                val cal = Calendar.getInstance()
                                // An empty start date marks premium granted but not yet started;
                                // the else branch starts it now.
                                if (myMap["Premium_start_date"].toString() != "") {
                                    val simpleDateFormat = SimpleDateFormat("dd MMM yyyy", Locale.US)
                                    val dt: Date?
                                    dt = simpleDateFormat.parse(myMap["Premium_start_date"].toString())
                                    cal.time = dt!!
                                    // Premium_Day must be an integer string. Example: start date S
                                    // with "30" gives S plus 30 calendar days, and Calendar
                                    // carries the day count over month and year ends.
                                    cal.add(Calendar.DAY_OF_MONTH, myMap["Premium_Day"].toString().toInt())

                                    // premium is active between the start date and the start date plus the premium days
                                    if (Calendar.getInstance().timeInMillis < cal.timeInMillis && Calendar.getInstance().timeInMillis > simpleDateFormat.parse(myMap["Premium_start_date"].toString())!!.time) {

                                        // Active: both flags are set and the expiry is stored as
                                        // epoch milliseconds, the value the window check used.
                                        pref.isPromo = true
                                        pref.purchase = true
                                        pref.promoExpiryDate = cal.timeInMillis
                                        isPremium = true

                                    } else {
                                        // Outside the window, including before the start date and
                                        // at or after the expiry, both flags are cleared and the
                                        // expiry becomes 0.
                                        pref.isPromo = false
                                        pref.purchase = false
                                        pref.promoExpiryDate = 0L
                                        isPremium = false
                                    }
                                } else {

                                    // The window starts at the current moment instead of a stored
                                    // date.
                                    cal.time = Date()
                                    // Example: Premium_Day "7" puts the expiry 7 days after now.
                                    cal.add(Calendar.DAY_OF_MONTH, myMap["Premium_Day"].toString().toInt())

                                    // Same preference state as the active case above, with the
                                    // freshly computed expiry.
                                    pref.isPromo = true
                                    pref.purchase = true
                                    pref.promoExpiryDate = cal.timeInMillis

                                    //Write Data To FireStore....
                                    val amountMap = hashMapOf(
                                        "Premium_start_date" to SimpleDateFormat("dd MMMM yyyy", Locale.US).format(Date())
                                    )
                                    // The start date is written with pattern "dd MMMM yyyy" (full
                                    // month name); nesting it under SignUp with merge leaves
                                    // Premium_Version and Premium_Day in place.
                                    val finalMap = HashMap<String, Any>()
                                    finalMap["SignUp"] = amountMap
                                    val docRef: DocumentReference = firestore.collection("UserData").document(uid)
                                    // The write has no listeners; its result is not checked.
                                    docRef.set(finalMap, SetOptions.merge())
                                    isPremium = true
                                }
                            }
                        }
                    }
                }.addOnFailureListener { exception ->
                    Log.v("firestore", "Error adding document", exception)
                    // Only a failed read takes this branch.
                    isPremium = false
                }
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }

        return isPremium
    }

    /**
     * Clears the premium fields in SignUp to "NO", "0" and "" without reading the document first.
     * Merge keeps every other SignUp field. Prefs are not touched here; the next getPremiumVersion
     * call sees "NO" and leaves them unchanged.
     */
    fun updatePremiumVersionInSignUp() {
        try {
            if (FirebaseAuth.getInstance().currentUser != null) {
                val uid = FirebaseAuth.getInstance().currentUser!!.uid
                val firestore = FirebaseFirestore.getInstance()
                val amountMap = hashMapOf(
                    "Premium_Version" to "NO",
                    "Premium_Day" to "0",
                    "Premium_start_date" to "")
                val finalMap = HashMap<String, Any>()
                finalMap["SignUp"] = amountMap
                val docRef: DocumentReference = firestore.collection("UserData").document(uid)
                // The merge write has no listeners, so its result is not checked.
                docRef.set(finalMap, SetOptions.merge())
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Writes the three workout lists under Workout, each replacing the stored array of the same
     * name. The document is read first, but only the read's success matters: the write starts from
     * its listener and the contents are not looked at. This method has no try block, so an
     * exception here reaches the caller.
     */
    fun WorkoutSaveInFirebase(arrEasy: ArrayList<HashMap<String, String>>, arrMed: ArrayList<HashMap<String, String>>, arrHard: ArrayList<HashMap<String, String>>) {
        if (FirebaseAuth.getInstance().currentUser != null) {
            val auth: FirebaseAuth = FirebaseAuth.getInstance()
            val firestore = FirebaseFirestore.getInstance()
            val uid = auth.currentUser!!.uid
            // The snapshot is not examined; a failed read means no write happens.
            firestore.collection("UserData").document(uid).get().addOnSuccessListener {
                val finalMap: MutableMap<String, Any> = HashMap()

                val tables: MutableMap<String, Any> = HashMap()
                // The middle parameter arrMed is stored under MasterTbl_Medium, which sits last
                // here; map order does not matter to Firestore.
                tables["MasterTbl_Easy"] = arrEasy
                tables["MasterTbl_Hard"] = arrHard
                tables["MasterTbl_Medium"] = arrMed

                finalMap["Workout"] = tables

                // Merge keeps other top-level fields and any other keys inside Workout, but the
                // three list values overwrite their arrays whole.
                firestore.collection("UserData").document(uid).set(finalMap, SetOptions.merge())
                        .addOnSuccessListener {
                            Log.e("Workout Success", "WORKOUT SUCCESS")

                        }
                        .addOnFailureListener {
                            Log.e("Workout Fail", "WORKOUT FAIL")

                        }
            }

        }
    }

    /**
     * Same steps as WorkoutSaveInFirebase, but under WorkoutInfo. Here a successful write also
     * sets pref.workoutAttempt.
     */
    fun WorkoutInfoSaveInFirebase(arrInfoEasy: ArrayList<HashMap<String, String>>, arrInfoMed: ArrayList<HashMap<String, String>>, arrInfoHard: ArrayList<HashMap<String, String>>) {
        try {
            if (FirebaseAuth.getInstance().currentUser != null) {
                val auth: FirebaseAuth = FirebaseAuth.getInstance()
                val firestore = FirebaseFirestore.getInstance()
                val uid = auth.currentUser!!.uid
                firestore.collection("UserData").document(uid).get().addOnSuccessListener {
                    val finalMap: MutableMap<String, Any> = HashMap()

                    val tables: MutableMap<String, Any> = HashMap()
                    tables["MasterTbl_Easy"] = arrInfoEasy
                    tables["MasterTbl_Hard"] = arrInfoHard
                    tables["MasterTbl_Medium"] = arrInfoMed

                    finalMap["WorkoutInfo"] = tables

                    firestore.collection("UserData").document(uid).set(finalMap, SetOptions.merge())
                            .addOnSuccessListener {
                                Log.e("Workout Success", "WORKOUT SUCCESS")
                                // Set only after Firestore reports the write as successful, so a
                                // failed write leaves the flag as it was.
                                pref.workoutAttempt = true
                            }
                            .addOnFailureListener {
                                Log.e("Workout Fail", "WORKOUT FAIL")

                            }
                }

            }
        } catch (ex: java.lang.Exception) {
            // Only the synchronous setup is covered; failures inside the listeners are handled
            // there or not at all.
            ex.printStackTrace()
            Log.e("error", ex.message.toString())
        }
    }


    /**
     * Copies each row of the three WorkoutInfo lists into the local database through
     * helper.updateCompleteDay. Each call gets the CompDay as an Int, the WorkoutName and the
     * level string "easy", "hard" or "medium".
     */
    fun readWorkoutInfoFromFireStore() {
        // The helper is built on every call, even when no user is signed in.
        val helper = DatabaseHelper(mContext)
        try {
            if (FirebaseAuth.getInstance().currentUser != null) {
                val uid = FirebaseAuth.getInstance().currentUser!!.uid
                val firestore = FirebaseFirestore.getInstance()
                val docRef = firestore.collection("UserData").document(uid)
                docRef.get().addOnSuccessListener { document ->
                    if (document.exists()) {

                        val map = document.get("WorkoutInfo")
                        if (map != null) {
                            // Keys other than the three table names are skipped; the tables are
                            // handled in the map's iteration order.
                            val myMap = map as Map<String, Any>
                            for ((key, value) in myMap) {
                                if (key == "MasterTbl_Easy") {                    // EASY WORKOUT INFO
                                    val listEasy = value as List<Map<String, Any>>
                                    for (cMap in listEasy) {
                                        // CompDay must be an integer string, so "3" gives 3. A
                                        // missing or non-numeric value throws
                                        // NumberFormatException inside the listener and stops the
                                        // rows after it.
                                        helper.updateCompleteDay(cMap["CompDay"].toString().toInt(), cMap["WorkoutName"].toString(), "easy")
                                    }
                                }
                                if (key == "MasterTbl_Hard") {                    // Hard WORKOUT INFO
                                    val listHard = value as List<Map<String, Any>>
                                    for (cMap in listHard) {
                                        // Same conversion as the easy rows, with level "hard".
                                        helper.updateCompleteDay(cMap["CompDay"].toString().toInt(), cMap["WorkoutName"].toString(), "hard")
                                    }
                                }

                                if (key == "MasterTbl_Medium") {                    // Medium WORKOUT INFO
                                    val listMedium = value as List<Map<String, Any>>
                                    for (cMap in listMedium) {
                                        // Same conversion as the easy rows, with level "medium".
                                        helper.updateCompleteDay(cMap["CompDay"].toString().toInt(), cMap["WorkoutName"].toString(), "medium")
                                    }
                                }
                            }
                        }
                    }

                }.addOnFailureListener { exception ->
                    Log.v("firestore", "Error adding document", exception)
                }
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Upserts one record into the WorkoutInfo list that WorkoutType names. The first row whose
     * WorkoutName matches, ignoring case, is replaced; if none matches, the record is appended.
     * The whole list is then written back under WorkoutInfo with merge. If WorkoutInfo does not
     * exist yet, a one-row list holding the record is created.
     */
    fun WriteWorkoutInfoFirebase(context: Context, record: HashMap<String, String>, WorkoutType: String, WorkoutName: String) {
        try {
            if (FirebaseAuth.getInstance().currentUser != null) {
                val auth: FirebaseAuth = FirebaseAuth.getInstance()
                val firestore = FirebaseFirestore.getInstance()
                val uid = auth.currentUser!!.uid
                Log.e("uid", uid)
                firestore.collection("UserData").document(uid).get().addOnSuccessListener { document ->
                    if (document.data?.get("WorkoutInfo") != null) {
                        // The WorkoutInfo value is cast to HashMap; a value of another type throws
                        // inside the listener.
                        val map = document.data!!["WorkoutInfo"] as HashMap<String, Any>
                        // WorkoutType is compared exactly and with case; a value other than the
                        // three strings writes nothing.
                        if (WorkoutType == "easy") {                    // EASY WORKOUT INFO
                            var add = true
                            var listEasy: ArrayList<HashMap<String, String>> = ArrayList()
                            if (map["MasterTbl_Easy"] != null) {
                                // The list from the snapshot is edited in place and sent back
                                // whole, so rows written by another device between the read and
                                // this write are overwritten.
                                listEasy = map["MasterTbl_Easy"] as ArrayList<java.util.HashMap<String, String>>
                                Log.e("DATA", "" + listEasy)

                                if (listEasy.size > 0) {
                                    // Example: rows [Abs, Legs] and WorkoutName "legs". Row 0
                                    // fails and add stays true; row 1 matches ignoring case, is
                                    // replaced, add becomes false and the loop breaks. With "Arms"
                                    // no row matches, add stays true and the record is appended as
                                    // the third row.
                                    for (i in listEasy.indices) {
                                        if (listEasy[i]["WorkoutName"].toString().equals(WorkoutName, true)) {
                                            listEasy[i] = record
                                            Log.e("", "UPDATE WORKOUT INFO RECORD")
                                            add = false
                                            break
                                        }
                                        // Reset on every row that does not match, so only the
                                        // break can leave add false.
                                        add = true
                                    }
                                }
                                if (add) {
                                    Log.e("", "NEW RECEIPES WORKOUTINFO INSERTED")
                                    // Adding at index size appends to the end of the list.
                                    listEasy.add(listEasy.size, record)
                                }
                            } else {
                                // WorkoutInfo exists but this table does not: the list starts with
                                // the record alone.
                                listEasy.add(record)
                            }
                            val finalMap: MutableMap<String, Any> = HashMap()
                            // Only this table goes in the payload, so merge keeps MasterTbl_Medium
                            // and MasterTbl_Hard as stored, while this array replaces the stored
                            // one.
                            finalMap["MasterTbl_Easy"] = listEasy

                            val finalMap2: MutableMap<String, Any> = HashMap()
                            finalMap2["WorkoutInfo"] = finalMap

                            firestore.collection("UserData").document(uid).set(finalMap2, SetOptions.merge())
                                    .addOnSuccessListener { Log.e("DietDetailActivity", "FAV SUCCESS") }
                                    .addOnFailureListener { Log.e("DietDetailActivity", "FAV FAIL") }
                            // Logged as soon as the write is queued, before its outcome is known.
                            Log.e("DietDetailActivity", "RECEIPE FAV SUCCESS")
                        } else if (WorkoutType == "medium") {                    // MEDIUM WORKOUT INFO
                            var add = true
                            var listMedium: ArrayList<HashMap<String, String>> = ArrayList()
                            if (map["MasterTbl_Medium"] != null) {
                                // Same upsert as the easy branch, on MasterTbl_Medium.
                                listMedium = map["MasterTbl_Medium"] as ArrayList<java.util.HashMap<String, String>>
                                Log.e("DATA", "" + listMedium)

                                if (listMedium.size > 0) {
                                    for (i in listMedium.indices) {
                                        // The match uses WorkoutName alone, ignoring case, as in
                                        // the easy branch.
                                        if (listMedium[i]["WorkoutName"].toString().equals(WorkoutName, true)) {
                                            listMedium[i] = record
                                            Log.e("", "UPDATE WORKOUT INFO RECORD")
                                            add = false
                                            break
                                        }
                                        add = true
                                    }
                                }
                                if (add) {
                                    Log.e("", "NEW RECEIPES WORKOUTINFO INSERTED")
                                    listMedium.add(listMedium.size, record)
                                }
                            } else {
                                listMedium.add(record)
                            }
                            val finalMap: MutableMap<String, Any> = HashMap()
                            finalMap["MasterTbl_Medium"] = listMedium

                            val finalMap2: MutableMap<String, Any> = HashMap()
                            finalMap2["WorkoutInfo"] = finalMap

                            firestore.collection("UserData").document(uid).set(finalMap2, SetOptions.merge())
                                    .addOnSuccessListener { Log.e("DietDetailActivity", "FAV SUCCESS") }
                                    .addOnFailureListener { Log.e("DietDetailActivity", "FAV FAIL") }
                            Log.e("DietDetailActivity", "RECEIPE FAV SUCCESS")
                        } else if (WorkoutType == "hard") {                    // HARD WORKOUT INFO
                            var add = true
                            var listHard: ArrayList<HashMap<String, String>> = ArrayList()
                            if (map["MasterTbl_Hard"] != null) {
                                // Same upsert as the easy branch, on MasterTbl_Hard.
                                listHard = map["MasterTbl_Hard"] as ArrayList<java.util.HashMap<String, String>>
                                Log.e("DATA", "" + listHard)

                                if (listHard.size > 0) {
                                    for (i in listHard.indices) {
                                        if (listHard[i]["WorkoutName"].toString().equals(WorkoutName, true)) {
                                            listHard[i] = record
                                            Log.e("", "UPDATE WORKOUT INFO RECORD")
                                            add = false
                                            break
                                        }
                                        add = true
                                    }
                                }
                                if (add) {
                                    Log.e("", "NEW RECEIPES WORKOUTINFO INSERTED")
                                    listHard.add(listHard.size, record)
                                }
                            } else {
                                listHard.add(record)
                            }
                            val finalMap: MutableMap<String, Any> = HashMap()
                            finalMap["MasterTbl_Hard"] = listHard

                            val finalMap2: MutableMap<String, Any> = HashMap()
                            finalMap2["WorkoutInfo"] = finalMap

                            firestore.collection("UserData").document(uid).set(finalMap2, SetOptions.merge())
                                    .addOnSuccessListener { Log.e("Activity", "SUCCESS") }
                                    .addOnFailureListener { Log.e("Activity", "FAIL") }
                        }
                    } else {
                        // No WorkoutInfo field yet: this one-row list, despite its name, is stored
                        // under whichever table WorkoutType names.
                        val listEasy = ArrayList<HashMap<String, String>>()
                        listEasy.add(record)
                        if (WorkoutType == "easy") {                    // EASY WORKOUT INFO
                            val finalMap: MutableMap<String, Any> = HashMap()
                            finalMap["MasterTbl_Easy"] = listEasy
                            val finalMap2: MutableMap<String, Any> = HashMap()
                            finalMap2["WorkoutInfo"] = finalMap

                            firestore.collection("UserData").document(uid).set(finalMap2, SetOptions.merge())
                                    .addOnSuccessListener { Log.e("", "SUCCESS") }
                                    .addOnFailureListener { Log.e("", "FAIL") }
                            Log.e("DietDetailActivity", "RECEIPE FAV SUCCESS")
                        } else if (WorkoutType == "medium") {                    // MEDIUM WORKOUT INFO
                            val finalMap: MutableMap<String, Any> = HashMap()
                            // The same one-row list goes under MasterTbl_Medium.
                            finalMap["MasterTbl_Medium"] = listEasy
                            val finalMap2: MutableMap<String, Any> = HashMap()
                            finalMap2["WorkoutInfo"] = finalMap

                            firestore.collection("UserData").document(uid).set(finalMap2, SetOptions.merge())
                                    .addOnSuccessListener { Log.e("", "SUCCESS") }
                                    .addOnFailureListener { Log.e("", "FAIL") }
                            Log.e("DietDetailActivity", "RECEIPE FAV SUCCESS")
                        } else if (WorkoutType == "hard") {                    // HARD WORKOUT INFO
                            val finalMap: MutableMap<String, Any> = HashMap()
                            // The same one-row list goes under MasterTbl_Hard.
                            finalMap["MasterTbl_Hard"] = listEasy
                            val finalMap2: MutableMap<String, Any> = HashMap()
                            finalMap2["WorkoutInfo"] = finalMap

                            firestore.collection("UserData").document(uid).set(finalMap2, SetOptions.merge())
                                    .addOnSuccessListener { Log.e("DietDetailActivity", "FAV SUCCESS") }
                                    .addOnFailureListener { Log.e("DietDetailActivity", "FAV FAIL") }
                            Log.e("DietDetailActivity", "RECEIPE FAV SUCCESS")
                        }
                    }
                }.addOnFailureListener { e -> Log.e("DietDetailActivity", "FAV FAIL") }
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
            // ex.message can be null; toString then logs the text "null".
            Log.e("error", ex.message.toString())
        }
    }

    /**
     * Copies each row of the three Workout lists into the local database through
     * helper.updateWorkoutCompleteDay. Each call gets the CompDay as an Int, the Exe_Level, the
     * level string and the CompTime.
     */
    fun readWorkoutDetailFromFireStore() {
        // The helper is built on every call, even when no user is signed in.
        val helper = DatabaseHelper(mContext)
        try {
            if (FirebaseAuth.getInstance().currentUser != null) {
                val uid = FirebaseAuth.getInstance().currentUser!!.uid
                val firestore = FirebaseFirestore.getInstance()
                val docRef = firestore.collection("UserData").document(uid)
                docRef.get().addOnSuccessListener { document ->
                    if (document.exists()) {

                        val map = document.get("Workout")
                        if (map != null) {
                            // Keys other than the three table names are skipped.
                            val myMap = map as Map<String, Any>
                            for ((key, value) in myMap) {
                                if (key == "MasterTbl_Easy") {                    // EASY WORKOUT
                                    val listEasy = value as List<Map<String, Any>>
                                    for (cMap in listEasy) {
                                        // CompDay must parse as Int or the listener throws and
                                        // stops. A missing Exe_Level or CompTime is passed on as
                                        // the text "null".
                                        helper.updateWorkoutCompleteDay(cMap["CompDay"].toString().toInt(), cMap["Exe_Level"].toString(), "easy", cMap["CompTime"].toString())
                                    }
                                }
                                if (key == "MasterTbl_Hard") {                    // Hard WORKOUT
                                    val listHard = value as List<Map<String, Any>>
                                    for (cMap in listHard) {
                                        // Same conversion as the easy rows, with level "hard".
                                        helper.updateWorkoutCompleteDay(cMap["CompDay"].toString().toInt(), cMap["Exe_Level"].toString(), "hard", cMap["CompTime"].toString())
                                    }
                                }

                                if (key == "MasterTbl_Medium") {                    // Medium WORKOUT
                                    val listMedium = value as List<Map<String, Any>>
                                    for (cMap in listMedium) {
                                        // Same conversion as the easy rows, with level "medium".
                                        helper.updateWorkoutCompleteDay(cMap["CompDay"].toString().toInt(), cMap["Exe_Level"].toString(), "medium", cMap["CompTime"].toString())
                                    }
                                }
                            }
                        }
                    }

                }.addOnFailureListener { exception ->
                    Log.v("firestore", "Error adding document", exception)
                }
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Upserts one record into the Workout list that WorkoutType names, keyed on two fields. A row
     * matches when its Exe_Level equals WorkoutName and its CompDay equals dayNo, both ignoring
     * case. The first such row is replaced, otherwise the record is appended, and the list is
     * written back under Workout with merge.
     */
    fun WriteWorkoutDetailFirebase(context: Context, record: HashMap<String, String>, WorkoutType: String, WorkoutName: String, dayNo: String) {
        try {
            if (FirebaseAuth.getInstance().currentUser != null) {
                val auth: FirebaseAuth = FirebaseAuth.getInstance()
                val firestore = FirebaseFirestore.getInstance()
                val uid = auth.currentUser!!.uid

                firestore.collection("UserData").document(uid).get().addOnSuccessListener { document ->
                    if (document.data?.get("Workout") != null) {
                        // The Workout value is cast to HashMap; a value of another type throws
                        // inside the listener.
                        val map = document.data!!["Workout"] as HashMap<String, Any>
                        if (WorkoutType == "easy") {                    // EASY WORKOUT
                            var add = true
                            var listEasy: ArrayList<HashMap<String, String>> = ArrayList()
                            if (map["MasterTbl_Easy"] != null) {
                                listEasy = map["MasterTbl_Easy"] as ArrayList<java.util.HashMap<String, String>>
                                Log.e("DATA", "" + listEasy)

                                if (listEasy.size > 0) {
                                    for (i in listEasy.indices) {
                                        // Example: rows (Beginner, "1") and (Beginner, "2") with
                                        // WorkoutName "beginner" and dayNo "2". Row 0 fails on
                                        // CompDay and row 1 is replaced. With dayNo "3" nothing
                                        // matches and the record is appended as a third row.
                                        if ((listEasy[i]["Exe_Level"].toString().equals(WorkoutName, true)) && listEasy[i]["CompDay"].toString().equals(dayNo, true)) {
                                            listEasy[i] = record
                                            Log.e("", "UPDATE WORKOUT RECORD")
                                            add = false
                                            break
                                        }
                                        // Reset on every row that does not match, so only the
                                        // break can leave add false.
                                        add = true
                                    }
                                }
                                if (add) {
                                    Log.e("", "NEW  WORKOUT INSERTED")
                                    // Adding at index size appends to the end of the list.
                                    listEasy.add(listEasy.size, record)
                                }
                            } else {
                                // Workout exists without this table: the list starts with the
                                // record alone.
                                listEasy.add(record)
                            }
                            val finalMap: MutableMap<String, Any> = HashMap()
                            // Only this table goes in the payload; merge keeps the other two
                            // tables under Workout, and this array replaces the stored one.
                            finalMap["MasterTbl_Easy"] = listEasy

                            val finalMap2: MutableMap<String, Any> = HashMap()
                            finalMap2["Workout"] = finalMap

                            Log.e("already added", finalMap2.toString())
                            firestore.collection("UserData").document(uid).set(finalMap2, SetOptions.merge())
                                    .addOnSuccessListener { Log.e("DietDetailActivity", "FAV SUCCESS") }
                                    .addOnFailureListener { Log.e("DietDetailActivity", "FAV FAIL") }
                            // Logged as soon as the write is queued, before its outcome is known.
                            Log.e("DietDetailActivity", "RECEIPE FAV SUCCESS")
                        } else if (WorkoutType == "medium") {                    // MEDIUM WORKOUT
                            var add = true
                            var listMedium: ArrayList<HashMap<String, String>> = ArrayList()
                            if (map["MasterTbl_Medium"] != null) {
                                listMedium = map["MasterTbl_Medium"] as ArrayList<java.util.HashMap<String, String>>
                                Log.e("DATA", "" + listMedium)

                                if (listMedium.size > 0) {
                                    for (i in listMedium.indices) {
                                        // Same two-field match as the easy branch, on
                                        // MasterTbl_Medium.
                                        if (listMedium[i]["Exe_Level"].toString().equals(WorkoutName, true) &&  listMedium[i]["CompDay"].toString().equals(dayNo, true)) {
                                            listMedium[i] = record
                                            Log.e("", "UPDATE WORKOUT  RECORD")
                                            add = false
                                            break
                                        }
                                        add = true
                                    }
                                }
                                if (add) {
                                    Log.e("", "NEW  WORKOUT INSERTED")
                                    listMedium.add(listMedium.size, record)
                                }
                            } else {
                                listMedium.add(record)
                            }
                            val finalMap: MutableMap<String, Any> = HashMap()
                            finalMap["MasterTbl_Medium"] = listMedium

                            val finalMap2: MutableMap<String, Any> = HashMap()
                            finalMap2["Workout"] = finalMap

                            firestore.collection("UserData").document(uid).set(finalMap2, SetOptions.merge())
                                    .addOnSuccessListener { Log.e("DietDetailActivity", "FAV SUCCESS") }
                                    .addOnFailureListener { Log.e("DietDetailActivity", "FAV FAIL") }
                            Log.e("DietDetailActivity", "RECEIPE FAV SUCCESS")
                        } else if (WorkoutType == "hard") {                    // HARD WORKOUT
                            var add = true
                            var listHard: ArrayList<HashMap<String, String>> = ArrayList()
                            if (map["MasterTbl_Hard"] != null) {
                                listHard = map["MasterTbl_Hard"] as ArrayList<java.util.HashMap<String, String>>
                                Log.e("DATA", "" + listHard)

                                if (listHard.size > 0) {
                                    for (i in listHard.indices) {
                                        // Same two-field match as the easy branch, on
                                        // MasterTbl_Hard.
                                        if (listHard[i]["Exe_Level"].toString().equals(WorkoutName, true) &&listHard[i]["CompDay"].toString().equals(dayNo, true)) {
                                            listHard[i] = record
                                            Log.e("", "UPDATE WORKOUT  RECORD")
                                            add = false
                                            break
                                        }
                                        add = true
                                    }
                                }
                                if (add) {
                                    Log.e("", "NEW RECEIPES WORKOUT INSERTED")
                                    listHard.add(listHard.size, record)
                                }
                            } else {
                                listHard.add(record)
                            }
                            val finalMap: MutableMap<String, Any> = HashMap()
                            finalMap["MasterTbl_Hard"] = listHard

                            val finalMap2: MutableMap<String, Any> = HashMap()
                            finalMap2["Workout"] = finalMap

                            firestore.collection("UserData").document(uid).set(finalMap2, SetOptions.merge())
                                    .addOnSuccessListener { Log.e("Activity", "SUCCESS") }
                                    .addOnFailureListener { Log.e("Activity", "FAIL") }
                        }
                    } else {
                        // No Workout field yet: this one-row list, despite its name, is stored
                        // under whichever table WorkoutType names.
                        val listEasy = ArrayList<HashMap<String, String>>()
                        listEasy.add(record)
                        if (WorkoutType == "easy") {                    // EASY WORKOUT
                            val finalMap: MutableMap<String, Any> = HashMap()
                            finalMap["MasterTbl_Easy"] = listEasy
                            val finalMap2: MutableMap<String, Any> = HashMap()
                            finalMap2["Workout"] = finalMap

                            Log.e("easymapeasymap", finalMap2.toString())
                            firestore.collection("UserData").document(uid).set(finalMap2, SetOptions.merge())
                                    .addOnSuccessListener { Log.e("", "SUCCESS") }
                                    .addOnFailureListener { Log.e("", "FAIL") }
                            Log.e("DietDetailActivity", "RECEIPE FAV SUCCESS")
                        } else if (WorkoutType == "medium") {                    // MEDIUM WORKOUT
                            val finalMap: MutableMap<String, Any> = HashMap()
                            // The same one-row list goes under MasterTbl_Medium.
                            finalMap["MasterTbl_Medium"] = listEasy
                            val finalMap2: MutableMap<String, Any> = HashMap()
                            finalMap2["Workout"] = finalMap

                            firestore.collection("UserData").document(uid).set(finalMap2, SetOptions.merge())
                                    .addOnSuccessListener { Log.e("", "SUCCESS") }
                                    .addOnFailureListener { Log.e("", "FAIL") }
                            Log.e("DietDetailActivity", "RECEIPE FAV SUCCESS")
                        } else if (WorkoutType == "hard") {                    // HARD WORKOUT
                            val finalMap: MutableMap<String, Any> = HashMap()
                            // The same one-row list goes under MasterTbl_Hard.
                            finalMap["MasterTbl_Hard"] = listEasy
                            val finalMap2: MutableMap<String, Any> = HashMap()
                            finalMap2["Workout"] = finalMap

                            firestore.collection("UserData").document(uid).set(finalMap2, SetOptions.merge())
                                    .addOnSuccessListener { Log.e("DietDetailActivity", "FAV SUCCESS") }
                                    .addOnFailureListener { Log.e("DietDetailActivity", "FAV FAIL") }
                            Log.e("DietDetailActivity", "RECEIPE FAV SUCCESS")
                        }
                    }
                }.addOnFailureListener { e -> Log.e("DietDetailActivity", "FAV FAIL") }
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
            Log.e("error", ex.message.toString())
        }
    }

    /**
     * Replaces every row of the chosen Workout list whose Exe_Level matches WorkoutName, ignoring
     * case, with the contents of record. Each replaced row keeps its own CompDay. When the
     * document has no Workout field at all, nothing is written.
     */
    fun ResetWorkoutFirebase(context: Context, record: HashMap<String, String>, WorkoutType: String, WorkoutName: String) {
        try {
            if (FirebaseAuth.getInstance().currentUser != null) {
                val auth: FirebaseAuth = FirebaseAuth.getInstance()
                val firestore = FirebaseFirestore.getInstance()
                val uid = auth.currentUser!!.uid

                firestore.collection("UserData").document(uid).get().addOnSuccessListener { document ->
                    if (document.data?.get("Workout") != null) {
                        // The Workout value is cast to HashMap; a value of another type throws
                        // inside the listener.
                        val map = document.data!!["Workout"] as HashMap<String, Any>
                        if (WorkoutType == "easy") {                    // EASY WORKOUT
                            var listEasy: ArrayList<HashMap<String, String>> = ArrayList()
                            if (map["MasterTbl_Easy"] != null) {
                                listEasy = map["MasterTbl_Easy"] as ArrayList<java.util.HashMap<String, String>>
                                Log.e("DATA", "" + listEasy)

                                if (listEasy.size > 0) {
                                    // There is no break, so every matching row is reset; rows that
                                    // do not match stay as they were.
                                    for (i in listEasy.indices) {
                                        if (listEasy[i]["Exe_Level"].toString().equals(WorkoutName, true)) {
                                            // The caller's record is changed in place; after the
                                            // loop its CompDay holds the value from the last
                                            // matching row.
                                            record["CompDay"]=listEasy[i]["CompDay"].toString()
                                            // A copy is stored because record keeps changing on
                                            // later matches. Without the copy all reset rows would
                                            // share one map and end with the last CompDay.
                                            // Example: matches with CompDay "1" and "4" keep "1"
                                            // and "4".
                                            listEasy[i] = HashMap(record)
                                            Log.e("", "UPDATE WORKOUT RECORD")
                                        }
                                    }
                                }
                            } else {
                                // Workout exists without this table: the record is added as is,
                                // CompDay included.
                                listEasy.add(record)
                            }
                            val finalMap: MutableMap<String, Any> = HashMap()
                            // Only this table goes in the payload; merge leaves the other two
                            // tables under Workout as stored.
                            finalMap["MasterTbl_Easy"] = listEasy

                            val finalMap2: MutableMap<String, Any> = HashMap()
                            finalMap2["Workout"] = finalMap

                            Log.e("already added", finalMap2.toString())
                            firestore.collection("UserData").document(uid).set(finalMap2, SetOptions.merge())
                                    .addOnSuccessListener { Log.e("DietDetailActivity", "FAV SUCCESS") }
                                    .addOnFailureListener { Log.e("DietDetailActivity", "FAV FAIL") }
                            Log.e("DietDetailActivity", "RECEIPE FAV SUCCESS")
                        } else if (WorkoutType == "medium") {                    // MEDIUM WORKOUT
                            var listMedium: ArrayList<HashMap<String, String>> = ArrayList()
                            if (map["MasterTbl_Medium"] != null) {
                                listMedium = map["MasterTbl_Medium"] as ArrayList<java.util.HashMap<String, String>>
                                Log.e("DATA", "" + listMedium)

                                if (listMedium.size > 0) {
                                    for (i in listMedium.indices) {
                                        // Same reset as the easy branch: all matching rows, each
                                        // keeping its own CompDay.
                                        if (listMedium[i]["Exe_Level"].toString().equals(WorkoutName, true)) {
                                            record["CompDay"]=listMedium[i]["CompDay"].toString()
                                            // Copied for the same reason as in the easy branch, so
                                            // each row holds its own CompDay.
                                            listMedium[i] = HashMap(record)
                                            Log.e("", "UPDATE WORKOUT  RECORD")
                                        }
                                    }
                                }
                            } else {
                                listMedium.add(record)
                            }
                            val finalMap: MutableMap<String, Any> = HashMap()
                            finalMap["MasterTbl_Medium"] = listMedium

                            val finalMap2: MutableMap<String, Any> = HashMap()
                            finalMap2["Workout"] = finalMap

                            firestore.collection("UserData").document(uid).set(finalMap2, SetOptions.merge())
                                    .addOnSuccessListener { Log.e("DietDetailActivity", "FAV SUCCESS") }
                                    .addOnFailureListener { Log.e("DietDetailActivity", "FAV FAIL") }
                            Log.e("DietDetailActivity", "RECEIPE FAV SUCCESS")
                        } else if (WorkoutType == "hard") {                    // HARD WORKOUT
                            var listHard: ArrayList<HashMap<String, String>> = ArrayList()
                            if (map["MasterTbl_Hard"] != null) {
                                listHard = map["MasterTbl_Hard"] as ArrayList<java.util.HashMap<String, String>>
                                Log.e("DATA", "" + listHard)

                                if (listHard.size > 0) {
                                    for (i in listHard.indices) {
                                        // Same reset as the easy branch, on MasterTbl_Hard.
                                        if (listHard[i]["Exe_Level"].toString().equals(WorkoutName, true) ) {
                                            record["CompDay"]=listHard[i]["CompDay"].toString()
                                            // Copied so the rows do not share the one map that
                                            // keeps changing.
                                            listHard[i] = HashMap(record)
                                            Log.e("", "UPDATE WORKOUT  RECORD")
                                        }
                                    }
                                }
                            } else {
                                listHard.add(record)
                            }
                            val finalMap: MutableMap<String, Any> = HashMap()
                            finalMap["MasterTbl_Hard"] = listHard

                            val finalMap2: MutableMap<String, Any> = HashMap()
                            finalMap2["Workout"] = finalMap

                            // Written with merge, so MasterTbl_Easy and MasterTbl_Medium under
                            // Workout stay as stored.
                            firestore.collection("UserData").document(uid).set(finalMap2, SetOptions.merge())
                                    .addOnSuccessListener { Log.e("Activity", "SUCCESS") }
                                    .addOnFailureListener { Log.e("Activity", "FAIL") }
                        }
                    }
                }.addOnFailureListener { e -> Log.e("DietDetailActivity", "FAV FAIL") }
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
            Log.e("error", ex.message.toString())
        }
    }
}
