/*
 * Keeps a signed-in user's Firestore document, stored in the UserData collection under the user's
 * uid, in step with local state held in Prefs and DatabaseHelper. Most methods look up the current
 * FirebaseAuth user, do nothing when there is none, read the document, and then either copy fields
 * into pref or the local database, or write changed nested maps and arrays back under keys such as
 * Progress, Food, SignUp, Workout and WorkoutInfo. All Firestore work is asynchronous. The methods
 * return once the listeners are registered, and the pref changes and follow-up writes happen later
 * inside the success callbacks. Writes use either a dot-path update with arrayRemove and
 * arrayUnion, or a set with SetOptions.merge so that sibling keys survive.
 */
package com.obnedor.flattummy.utility

import android.content.Context
import android.util.Log
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.obnedor.flattummy.DatabaseHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Holds only a context and a Prefs built from it. Each method fetches the FirebaseAuth and
 * FirebaseFirestore instances again on every call, so no Firestore handle or listener registration
 * is kept in fields.
 */
class UpdateFirebaseField (context: Context) {

    /**
     * The context given at construction; it is also used to build a new DatabaseHelper inside each
     * method that copies remote data into the local database.
     */
    val mContext: Context = context
    /**
     * Shared by every callback in this class; all flags and purchase values read from Firestore
     * are written here, usually long after the calling method has returned.
     */
    val pref = Prefs(mContext)

    /**
     * Rewrites every element of the Progress.Weight array so that it carries the unit currently
     * held in pref.weightType. The document is read once. Then, for each stored element, two
     * separate updates are sent: an arrayRemove of a date, month and weight copy, and an
     * arrayUnion of the same values plus unit. Nothing is awaited.
     */
    fun getUnitTypeUpdateWeight(){
        try {
            var UserId = ""

            // With no signed-in user nothing is read or written, and the attempt flag below stays
            // as it was.
            if (FirebaseAuth.getInstance().currentUser != null) {
                UserId = FirebaseAuth.getInstance().currentUser!!.uid
                val db = FirebaseFirestore.getInstance()
                // userDoc is captured by the callback and reused for every update, so all writes
                // go to the same uid that was read.
                val userDoc = db.collection("UserData").document(UserId)
                userDoc.get()
                    .addOnSuccessListener { document ->
                        if (document.exists()) {
                            // Set as soon as the document exists and before any record is looked
                            // at. It is therefore true even when Progress or Weight is absent or
                            // empty. A missing document or a failed read leaves it unchanged.
                            pref.weightUnitAttempt = true
                            // Progress is read as a map of named lists. Only the Weight key is
                            // acted on, and every other key in the loop is passed over.
                            if (document.get("Progress") != null) {
                                val progress: Map<String, Any> =
                                    document.get("Progress") as Map<String, Any>

                                for ((key, value) in progress) {
                                    if (key == "Weight") {
                                        // Each Weight element is treated as a map, and every value
                                        // is read through toString. For example, a stored number
                                        // 72.5 becomes the string "72.5" in both copies built
                                        // below.
                                        var listOfRecord = value as List<Map<String, Any>>
                                        val cRecord: Int = listOfRecord.size
                                        // An empty Weight list skips the loop, so no update is
                                        // sent.
                                        if (cRecord > 0) {

                                            for (i in 0 until cRecord) {
                                                var jRecordWeight = listOfRecord[i]

                                                // Replace each weight entry with a copy tagged with the current unit
                                                var itemWeightRemove =  hashMapOf(
                                                    "date" to jRecordWeight["date"].toString(),
                                                    "month" to jRecordWeight["month"].toString(),
                                                    "weight" to jRecordWeight["weight"].toString()
                                                    )

                                                // arrayRemove deletes only elements equal to this
                                                // exact three-key map, string values included. A
                                                // stored element that already has a unit key, or
                                                // that holds a number rather than a string, does not
                                                // match and stays in the array.
                                                userDoc.update("Progress.Weight",FieldValue.arrayRemove(itemWeightRemove))



                                                    // arrayUnion appends the map only when no equal
                                                    // element is already present. Example: a stored
                                                    // element {date d, month m, weight w} with
                                                    // pref.weightType kg leads to a removal of the
                                                    // three-key map and an addition of the four-key map
                                                    // with unit kg. Two stored elements therefore lead
                                                    // to four updates.
                                                    var itemWeight =  hashMapOf(
                                                        "date" to jRecordWeight["date"].toString(),
                                                        "month" to jRecordWeight["month"].toString(),
                                                        "weight" to jRecordWeight["weight"].toString(),
                                                        "unit" to pref.weightType
                                                    )

                                                    userDoc.update("Progress.Weight", FieldValue.arrayUnion(itemWeight))

                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    .addOnFailureListener { e ->
                        Log.v("firestore", "Error adding document", e)
                    }

            }
        } catch (ex: Exception) {
            // This catch covers the synchronous setup up to the registration of the listeners. The
            // code inside the listeners runs later, outside this try.
            ex.printStackTrace()
        }
    }

    /**
     * Copies favourite flags from the Food map of the user document into the local database, and
     * only while pref.foodAttemptOnUpgrade is false. Plan elements go through
     * setFavouriteStatusInPlanFromFirebase with their day, diet type and fitness goal. Recipes
     * elements go through setFavouriteStatusInPlanOrRecipes with the fixed table name Recipes.
     */
    fun readFoodInfoFromFireStore() {
        // The helper is created before the guard, so it is built even when the flag makes the
        // method do nothing.
        val mDbHelper = DatabaseHelper(mContext)

        try {
            // Once the flag is true this method reads nothing. The flag is set only in the success
            // listener, so a failed read, or a call with no signed-in user, leaves it false and a
            // later call tries again.
            if(!pref.foodAttemptOnUpgrade) {
                Log.e("readFoodInfoFromFireStore", "readFoodInfoFromFireStore")
                var UserId = ""

                if (FirebaseAuth.getInstance().currentUser != null) {
                    UserId = FirebaseAuth.getInstance().currentUser!!.uid
                    val db = FirebaseFirestore.getInstance()
                    // The document reference is not kept, because this method only reads and never
                    // writes back to Firestore.
                    db.collection("UserData").document(UserId).get()
                        .addOnSuccessListener { document ->
                            if (document.exists()) {
                                if (document.get("Food") != null) {
                                    val food: Map<String, Any> =
                                        document.get("Food") as Map<String, Any>

                                    // Plan and Recipes are checked with two separate ifs inside
                                    // the same loop, so both lists are applied when both keys are
                                    // present; any other key under Food is ignored.
                                    for ((key, value) in food) {
                                        if (key == "Plan") {
                                            var listOfPlan = value as List<Map<String, Any>>

                                            for (item in listOfPlan) {
                                                // Fav and Day must have text that parses as an
                                                // integer, so a stored 1 or "1" both give 1 through
                                                // toString().toInt(). RecipeName, DietType and
                                                // FitnessGoal are passed as their string form.
                                                mDbHelper.setFavouriteStatusInPlanFromFirebase(
                                                    item["Fav"].toString().toInt(),
                                                    item["RecipeName"].toString(),
                                                    item["Day"].toString().toInt(),
                                                    item["DietType"].toString(), item["FitnessGoal"].toString()
                                                )
                                            }
                                        }


                                        // The title key in stored Recipes elements is spelled
                                        // ReceipeTitle. Reading must use that exact key, or every
                                        // title comes back as the text null.
                                        if (key == "Recipes") {
                                            var listOfPlan = value as List<Map<String, Any>>

                                            for (item in listOfPlan) {
                                                // Recipes rows carry no day, diet type or fitness
                                                // goal, so 0 and two empty strings fill those
                                                // arguments, next to the literal table name Recipes.
                                                mDbHelper.setFavouriteStatusInPlanOrRecipes(
                                                    item["Fav"].toString().toInt(),
                                                    "Recipes",
                                                    item["ReceipeTitle"].toString(),
                                                    0, "", ""
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                            // Set after every successful read, even when the document, Food, Plan
                            // or Recipes is missing. An account with no stored food data is
                            // therefore not fetched again.
                            pref.foodAttemptOnUpgrade = true
                        }
                        .addOnFailureListener { e ->
                            Log.v("firestore", "Error adding document", e)
                        }

                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Rewrites each Food.Plan element so that it also carries pref.dietTypeMealPlan and
     * pref.fitnessGoalMealPlan. It uses the same remove-then-union pattern as
     * getUnitTypeUpdateWeight: one read, then two updates per element.
     */
    fun UpdateMealPlan(){
        // The attempt flag is set before anything else. It is true even when no user is signed in,
        // the read fails or the document has no plan.
        pref.foodAttempt = true
        try {
            var UserId = ""

            if (FirebaseAuth.getInstance().currentUser != null) {
                UserId = FirebaseAuth.getInstance().currentUser!!.uid
                val db = FirebaseFirestore.getInstance()
                val userDoc = db.collection("UserData").document(UserId)
                userDoc.get()
                    .addOnSuccessListener { document ->
                        if (document.exists()) {
                            if (document.get("Food") != null) {
                                val food: Map<String, Any> = document.get("Food") as Map<String, Any>
                                // Only the Plan key under Food is rewritten; Recipes and any other
                                // key keep their stored values because no write touches them.
                                for ((key, value) in food) {
                                    if (key == "Plan") {

                                        // Values are typed Any? here. A missing key reads as null,
                                        // and its toString gives the text null, which goes into
                                        // both the removal map and the new element.
                                        var listOfPlan = value as List<Map<String, Any?>>

                                        val cPlan: Int = listOfPlan.size
                                        if (cPlan > 0) {
                                            for (i in 0 until cPlan) {
                                                var jplan = listOfPlan[i]

                                                // Replace each plan entry with a copy carrying diet type and fitness goal
                                                var Planitem = hashMapOf(
                                                    "Day" to jplan["Day"].toString(),
                                                    "Fav" to jplan["Fav"].toString(),
                                                    "MealType" to jplan["MealType"].toString(),
                                                    "RecipeName" to jplan["RecipeName"].toString()
                                                )

                                                // The removal needs an exact match with this
                                                // four-key map of strings. An element holding any
                                                // further key or a non-string value is not equal to
                                                // it and is left in the array.
                                                userDoc.update("Food.Plan",FieldValue.arrayRemove(Planitem))
                                                    // Example: a plan element {Day 2, Fav 0, MealType
                                                    // lunch, RecipeName r}, with diet type d and goal g,
                                                    // is removed as the four-key map and added back as
                                                    // the six-key map. n plan elements produce 2n
                                                    // updates.
                                                    var PlanitemUpdated = hashMapOf(
                                                        "Day" to jplan["Day"].toString(),
                                                        "Fav" to jplan["Fav"].toString(),
                                                        "MealType" to jplan["MealType"].toString(),
                                                        "RecipeName" to jplan["RecipeName"].toString(),
                                                        "DietType" to pref.dietTypeMealPlan,
                                                        "FitnessGoal" to pref.fitnessGoalMealPlan
                                                    )
                                                    userDoc.update("Food.Plan",FieldValue.arrayUnion(PlanitemUpdated))

                                            }
                                        }

                                    }




                                }
                            }
                        }
                    }
                    .addOnFailureListener { e ->
                        Log.v("firestore", "Error adding document", e)
                    }

            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Decides from SignUp.Premium_Version, Premium_start_date and Premium_Day whether a
     * time-limited premium grant is active. It mirrors the answer into pref.isPromo, pref.purchase
     * and pref.promoExpiryDate, and the decision is made inside the read's success listener.
     */
    fun getPremiumVersion():Boolean{
        var isPremium_ver: Boolean = false
        try {
            var UserId = ""

            if (FirebaseAuth.getInstance().currentUser != null) {
                UserId = FirebaseAuth.getInstance().currentUser!!.uid
                val db = FirebaseFirestore.getInstance()
                val userDoc = db.collection("UserData").document(UserId)
                userDoc.get()
                    .addOnSuccessListener { document ->
                        if (document.exists()) {
                            if (document["SignUp"] != null) {
                                // SignUp is cast to HashMap, so the stored field must be a map.
                                val user: HashMap<String, Any> = document["SignUp"] as HashMap<String, Any>

                                if(user["Premium_Version"] != null){
                                    // Only the exact text YES, matched with case, enters the grant
                                    // logic. Any other value, or a missing Premium_Version, leaves
                                    // all three pref values as they were.
                                    if(user["Premium_Version"].toString() == "YES"){
                                        val calendar = Calendar.getInstance()
                                        // A blank start date means the grant has not been started
                                        // yet. The else branch starts it from the current moment
                                        // and records the start.
                                        if(user["Premium_start_date"].toString() != ""){

                                            // The stored start is parsed with the pattern dd MMM
                                            // yyyy and English month abbreviations from Locale.US.
                                            // It gives midnight of that day in the device time
                                            // zone.
                                            val sdf = SimpleDateFormat("dd MMM yyyy", Locale.US)
                                            val mParsedDate = sdf.parse(user["Premium_start_date"].toString())
                                            calendar.time = mParsedDate!!

                                            // The expiry is the start plus Premium_Day calendar
                                            // days; for example, Premium_Day 30 moves the calendar
                                            // to 30 days after the start's midnight. Premium_Day
                                            // must parse as an integer.
                                            calendar.add(Calendar.DATE, user["Premium_Day"].toString().toInt()) // number of days to add

                                            val cc = Calendar.getInstance()
                                            // The grant is active only when now is strictly after
                                            // the start instant and strictly before the expiry.
                                            // With 30 days granted, a check on day 10 sets all
                                            // three pref values and stores the expiry in
                                            // milliseconds. A check on day 31 clears them to
                                            // false, false and 0.
                                            if(cc.timeInMillis < calendar.timeInMillis && cc.timeInMillis > sdf.parse(user["Premium_start_date"].toString())!!.time){
                                                isPremium_ver = true
                                                pref.isPromo = true
                                                pref.purchase = true
                                                pref.promoExpiryDate = calendar.timeInMillis
                                            }else{
                                                isPremium_ver = false
                                                pref.isPromo = false
                                                pref.purchase = false
                                                pref.promoExpiryDate = 0
                                            }
                                        }else{
                                            // Here the grant counts from the current moment rather
                                            // than from the start of a day, so the expiry is now
                                            // plus Premium_Day days.
                                            calendar.time = Date()
                                            calendar.add(Calendar.DATE, user["Premium_Day"].toString().toInt()) // number of days to add
                                            isPremium_ver = true
                                            pref.isPromo = true
                                            pref.purchase = true
                                            pref.promoExpiryDate = calendar.timeInMillis

                                            // The start is written back so that the next call
                                            // takes the parse branch and counts from a fixed day.
                                            // The merge set keeps every other SignUp field.
                                            var mpremimum = hashMapOf(
                                                "Premium_start_date" to SimpleDateFormat("dd MMMM yyyy", Locale.US).format(Date())
                                            )
                                            val userMap: MutableMap<String, Any> = HashMap()
                                            userMap["SignUp"] = mpremimum
                                            db.collection("UserData").document(UserId).set(userMap, SetOptions.merge())

                                        }
                                    }
                                }
                            }
                        }
                    }
                    .addOnFailureListener { e ->
                        Log.v("firestore", "Error adding document", e)
                        isPremium_ver = false
                    }
                return isPremium_ver
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return isPremium_ver
    }

    /**
     * Resets the premium grant in SignUp to Premium_Version NO, Premium_Day 0 and an empty start
     * date. SetOptions.merge leaves every other SignUp and document field untouched. After this
     * write, getPremiumVersion takes no branch, because the version no longer reads YES.
     */
    fun updatePremiumVersionInSignUp(){
        try {
            var UserId = ""

            if (FirebaseAuth.getInstance().currentUser != null) {
                UserId = FirebaseAuth.getInstance().currentUser!!.uid
                val db = FirebaseFirestore.getInstance()

                var mp = hashMapOf(
                    "Premium_Version" to "NO",
                    "Premium_Day" to "0",
                    "Premium_start_date" to ""
                )

                val userMap: MutableMap<String, Any> = HashMap()
                userMap["SignUp"] = mp
                db.collection("UserData").document(UserId).set(userMap, SetOptions.merge())
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Replaces the three arrays under Workout with the lists passed in. The document is read
     * first, but its contents are not used. The write is sent from the read's success callback, so
     * a failed read means nothing is written.
     */
    fun WorkoutSaveInFirebase(arrEasy:ArrayList<HashMap<String, String>>,arrMed:ArrayList<HashMap<String, String>>,arrHard:ArrayList<HashMap<String, String>>){



        if(FirebaseAuth.getInstance().currentUser != null){
            val mAuth = FirebaseAuth.getInstance()
            val db = FirebaseFirestore.getInstance()
            val UserId = mAuth.currentUser!!.uid
            db.collection("UserData").document(UserId).get()
                .addOnSuccessListener {

                    // With SetOptions.merge, the nested Workout map is merged key by key, and
                    // other keys under Workout keep their values. Each of these three arrays,
                    // however, is overwritten as a whole, not element by element.
                    val userMap1: MutableMap<String, Any> = HashMap()
                    userMap1["MasterTbl_Easy"] = arrEasy

                    userMap1["MasterTbl_Hard"] = arrHard

                    userMap1["MasterTbl_Medium"] = arrMed

                    val userMap: MutableMap<String, Any> = HashMap()
                    userMap["Workout"] = userMap1

                    db.collection("UserData").document(UserId).set(userMap, SetOptions.merge()).addOnSuccessListener {
                        Log.e("Workout Success","WORKOUT SUCCESS")
                    }.addOnFailureListener{
                        Log.e("Workout Fail","WORKOUT FAIL")
                    }

                }
        }
    }

    /**
     * Does the same as WorkoutSaveInFirebase but targets WorkoutInfo. It also sets
     * pref.workoutAttempt, but only when the write succeeds.
     */
    fun WorkoutInfoSaveInFirebase(arrInfoEasy:ArrayList<HashMap<String, String>>,arrInfoMed:ArrayList<HashMap<String, String>>,arrInfoHard:ArrayList<HashMap<String, String>>){

        try {
            if (FirebaseAuth.getInstance().currentUser != null) {
                val mAuth = FirebaseAuth.getInstance()
                val db = FirebaseFirestore.getInstance()
                val UserId = mAuth.currentUser!!.uid
                db.collection("UserData").document(UserId).get()
                    .addOnSuccessListener {

                        val userMap1: MutableMap<String, Any> = HashMap()
                        userMap1["MasterTbl_Easy"] = arrInfoEasy

                        userMap1["MasterTbl_Hard"] = arrInfoHard

                        userMap1["MasterTbl_Medium"] = arrInfoMed

                        val userMap: MutableMap<String, Any> = HashMap()
                        userMap["WorkoutInfo"] = userMap1

                        db.collection("UserData").document(UserId).set(userMap, SetOptions.merge()).addOnSuccessListener {
                            Log.e("Workout Success", "WORKOUT SUCCESS")
                            // Set only inside the write's success callback, so a failed read or a
                            // failed write leaves the flag as it was.
                            pref.workoutAttempt = true
                        }.addOnFailureListener {
                            Log.e("Workout Fail", "WORKOUT FAIL")
                        }

                    }
            }
        }catch (ex:Exception){
            ex.printStackTrace()
            Log.e("error",ex.message.toString())
        }
    }

    /**
     * Pulls WorkoutInfo from the user document into the local database. Every element of
     * MasterTbl_Easy, MasterTbl_Medium and MasterTbl_Hard becomes one updateCompleteDay call, with
     * its CompDay, its WorkoutName and the level string easy, medium or hard.
     */
    fun readWorkoutInfoFromFireStore() {

        val mDbHelper = DatabaseHelper(mContext)
        try {
            var UserId = ""

            if (FirebaseAuth.getInstance().currentUser != null) {
                UserId = FirebaseAuth.getInstance().currentUser!!.uid
                val db = FirebaseFirestore.getInstance()
                db.collection("UserData").document(UserId).get()
                    .addOnSuccessListener { document ->
                        if (document.exists()) {
                            if (document["WorkoutInfo"] != null) {
                                val workoutInfo: Map<String, Any> = document["WorkoutInfo"] as Map<String, Any>

                                // Keys other than the three table names are skipped. Each table is
                                // handled on its own, so a missing table simply adds no calls.
                                for ((key, value) in workoutInfo) {
                                    if (key == "MasterTbl_Easy") {
                                        var listOfPlan = value as List<Map<String, Any>>
                                        Log.e("listlist",listOfPlan.size.toString())
                                        for (item in listOfPlan) {
                                            // CompDay must parse as an integer, so "4" gives 4.
                                            // WorkoutName is passed as its string form, and a
                                            // missing one becomes the text null.
                                            mDbHelper.updateCompleteDay(item["CompDay"].toString().toInt(),item["WorkoutName"].toString(),"easy")
                                        }
                                    }


                                    if (key == "MasterTbl_Hard") {
                                        var listOfPlan = value as List<Map<String, Any>>

                                        for (item in listOfPlan) {
                                            mDbHelper.updateCompleteDay(item["CompDay"].toString().toInt(),item["WorkoutName"].toString(),"hard")
                                        }

                                    }


                                    if (key == "MasterTbl_Medium") {
                                        var listOfPlan = value as List<Map<String, Any>>

                                        for (item in listOfPlan) {
                                            mDbHelper.updateCompleteDay(item["CompDay"].toString().toInt(),item["WorkoutName"].toString(),"medium")
                                        }
                                    }
                                }
                            }
                        }
                    }
                    .addOnFailureListener { e ->
                        Log.v("firestore", "Error adding document", e)
                    }

            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Upserts one record into WorkoutInfo.MasterTbl_ for the given level, keyed by WorkoutName and
     * compared without case. The document is read, the matching list is edited in memory, and the
     * whole edited list is written back with a merge set. The stored array is therefore replaced
     * by the edited copy.
     */
    fun WriteWorkoutInfoFirebase(context: Context,record:HashMap<String, String>,WorkoutType:String,WorkoutName:String,isFromReset:Boolean){

        try {
            if(FirebaseAuth.getInstance().currentUser != null){
                val mAuth = FirebaseAuth.getInstance()
                val db = FirebaseFirestore.getInstance()
                val UserId = mAuth.currentUser!!.uid
                Log.e("uid",UserId)
                db.collection("UserData").document(UserId).get()
                    .addOnSuccessListener {

                        Log.e("it.data!!", it.data?.get("WorkoutInfo").toString())
                        // When WorkoutInfo is absent, the else branch below creates it with a
                        // one-element list for the given level.
                        if (it.data?.get("WorkoutInfo") != null) {  //WORKOUT TABLE EXISTANCE CHECK
                            // The nested map and its lists are edited in place. Nothing is saved
                            // until the set call at the end of the chosen branch.
                            var map = it.data!!.get("WorkoutInfo") as HashMap<String,Any>
                            Log.e("WorkoutType",WorkoutType)
                            // WorkoutType is compared with case. Any value other than easy, medium
                            // or hard matches no branch, so nothing is written.
                            if(WorkoutType == "easy") {
                                var arrFirebaseInfo = ArrayList<HashMap<String, String>>()
                                if (map["MasterTbl_Easy"] != null) {  //MasterTbl_Easy TABLE EXISTANCE CHECK
                                    arrFirebaseInfo = map["MasterTbl_Easy"] as ArrayList<HashMap<String, String>>
                                    Log.e("arrFirebaseInfo",arrFirebaseInfo.size.toString())
                                    var recordFound = false
                                    for (i in 0 until arrFirebaseInfo.size) {
                                        // Only the first name match counts, because the break
                                        // stops the scan there.
                                        if (arrFirebaseInfo[i]["WorkoutName"].toString().equals(WorkoutName, ignoreCase = true)) {
                                            recordFound = true
                                            // During a reset the stored record is always replaced,
                                            // which lets CompDay go down.
                                            if (isFromReset) {
                                                arrFirebaseInfo[i] = record
                                            } else {
                                                // Outside a reset, the stored record is replaced
                                                // only when the new CompDay is larger. Stored 3 and
                                                // new 5 gives a replacement. Stored 5 and new 3, or
                                                // equal values, keep the stored record.
                                                if (arrFirebaseInfo[i]["CompDay"]!!.toInt() < record["CompDay"]!!.toInt()) {
                                                    arrFirebaseInfo[i] = record
                                                }
                                            }
                                            break
                                        }
                                    }

                                    if (!recordFound) {
                                        // Adding at index size appends the record to the end of
                                        // the list.
                                        arrFirebaseInfo.add(arrFirebaseInfo.size,record)
                                        Log.e("","NEW RECEIPES WORKOUTINFO INSERTED")
                                    }

                                } else {
                                    // With no list for this level yet, the new list holds just the
                                    // incoming record.
                                    arrFirebaseInfo.add(record)
                                }



                                // Only the edited level goes under WorkoutInfo, so the merge keeps
                                // the other two level arrays as stored.
                                val userMap1: MutableMap<String, Any> = HashMap()
                                userMap1["MasterTbl_Easy"] = arrFirebaseInfo



                                val userMap: MutableMap<String, Any> = HashMap()
                                userMap["WorkoutInfo"] = userMap1
                                db.collection("UserData").document(UserId).set(userMap, SetOptions.merge()).addOnSuccessListener {
                                    Log.e("DietDetailActivity", "FAV SUCCESS")
                                }.addOnFailureListener{
                                    Log.e("DietDetailActivity", "FAV FAIL")
                                }


                            }else if(WorkoutType == "medium"){
                                var arrFirebaseInfo = ArrayList<HashMap<String, String>>()
                                if (map["MasterTbl_Medium"] != null) {  //MasterTbl_Medium TABLE EXISTANCE CHECK
                                    arrFirebaseInfo = map["MasterTbl_Medium"] as ArrayList<HashMap<String, String>>
                                    var recordFound = false
                                    for (i in 0 until arrFirebaseInfo.size) {
                                        if (arrFirebaseInfo[i]["WorkoutName"].toString().equals(WorkoutName, ignoreCase = true)) {
                                            recordFound = true
                                            // This applies the easy-branch rule in one condition:
                                            // a reset, or a strictly larger CompDay, replaces the
                                            // stored record.
                                            if (isFromReset || arrFirebaseInfo[i]["CompDay"]!!.toInt() < record["CompDay"]!!.toInt()) {
                                                arrFirebaseInfo[i] = record
                                                Log.e("","UPDATE WORKOUT INFO RECORD")
                                            }
                                            break
                                        }
                                    }

                                if(!recordFound){
                                    arrFirebaseInfo.add(arrFirebaseInfo.size,record)
                                    Log.e("","NEW RECEIPES WORKOUTINFO INSERTED")
                                }
                                } else {
                                    arrFirebaseInfo.add(record)
                                }

                                // Only MasterTbl_Medium goes under WorkoutInfo, so the merge keeps
                                // the easy and hard arrays.
                                val userMap1: MutableMap<String, Any> = HashMap()
                                userMap1["MasterTbl_Medium"] = arrFirebaseInfo

                                val userMap: MutableMap<String, Any> = HashMap()
                                userMap["WorkoutInfo"] = userMap1
                                db.collection("UserData").document(UserId).set(userMap, SetOptions.merge()).addOnSuccessListener {
                                    Log.e("DietDetailActivity", "FAV SUCCESS")
                                }.addOnFailureListener{
                                    Log.e("DietDetailActivity", "FAV FAIL")
                                }

                                Log.e("DietDetailActivity", "RECEIPE FAV SUCCESS")

                            }else if(WorkoutType == "hard"){
                                var arrFirebaseInfo = ArrayList<HashMap<String, String>>()
                                if (map["MasterTbl_Hard"] != null) {  //MasterTbl_Hard TABLE EXISTANCE CHECK

                                    arrFirebaseInfo = map["MasterTbl_Hard"] as ArrayList<HashMap<String, String>>
                                    Log.e("DATA", arrFirebaseInfo.toString())
                                    var recordFound = false
                                    for (i in 0 until arrFirebaseInfo.size) {
                                        if (arrFirebaseInfo[i]["WorkoutName"].toString().equals(WorkoutName, ignoreCase = true)) {
                                            recordFound = true
                                            // This uses the same replacement rule as the medium
                                            // branch: a reset or a strictly larger CompDay wins,
                                            // and a smaller or equal CompDay keeps the stored
                                            // record.
                                            if (isFromReset || arrFirebaseInfo[i]["CompDay"]!!.toInt() < record["CompDay"]!!.toInt()) {
                                                arrFirebaseInfo[i] = record
                                                Log.e("","UPDATE WORKOUT INFO RECORD")
                                            }
                                            break
                                        }
                                    }

                                    if (!recordFound) {
                                        arrFirebaseInfo.add(arrFirebaseInfo.size,record)
                                        Log.e("","NEW RECEIPES WORKOUTINFO INSERTED")
                                    }


                                } else {
                                    arrFirebaseInfo.add(record)
                                }

                                // Only MasterTbl_Hard goes under WorkoutInfo, so the merge keeps
                                // the easy and medium arrays.
                                val userMap1: MutableMap<String, Any> = HashMap()
                                userMap1["MasterTbl_Hard"] = arrFirebaseInfo

                                val userMap: MutableMap<String, Any> = HashMap()
                                userMap["WorkoutInfo"] = userMap1
                                db.collection("UserData").document(UserId).set(userMap, SetOptions.merge()).addOnSuccessListener {
                                    Log.e("Activity", "SUCCESS")
                                }.addOnFailureListener{
                                    Log.e("Activity", "FAIL")
                                }

                            }
                        }else{

                            // With no WorkoutInfo map, the record becomes the only element of its
                            // level's list. The list is built before the type check, so an unknown
                            // WorkoutType builds it but writes nothing.
                            val arrFirebaseInfo = ArrayList<HashMap<String, String>>()
                            arrFirebaseInfo.add(record)
                            if(WorkoutType == "easy") {
                                val userMap1: MutableMap<String, Any> = HashMap()
                                userMap1["MasterTbl_Easy"] = arrFirebaseInfo

                                val userMap: MutableMap<String, Any> = HashMap()
                                userMap["WorkoutInfo"] = userMap1
                                db.collection("UserData").document(UserId).set(userMap, SetOptions.merge()).addOnSuccessListener {
                                    Log.e("", "SUCCESS")

                                }.addOnFailureListener{
                                    Log.e("", "FAIL")

                                }
                            }
                            else if(WorkoutType == "medium"){
                                val userMap1: MutableMap<String, Any> = HashMap()
                                userMap1["MasterTbl_Medium"] = arrFirebaseInfo

                                val userMap: MutableMap<String, Any> = HashMap()
                                userMap["WorkoutInfo"] = userMap1
                                db.collection("UserData").document(UserId).set(userMap, SetOptions.merge()).addOnSuccessListener {
                                    Log.e("", "SUCCESS")

                                }.addOnFailureListener{
                                    Log.e("", "FAIL")

                                }

                                Log.e("DietDetailActivity", "RECEIPE FAV SUCCESS")
                            }else if(WorkoutType == "hard"){
                                val userMap1: MutableMap<String, Any> = HashMap()
                                userMap1["MasterTbl_Hard"] = arrFirebaseInfo

                                val userMap: MutableMap<String, Any> = HashMap()
                                userMap["WorkoutInfo"] = userMap1
                                db.collection("UserData").document(UserId).set(userMap, SetOptions.merge()).addOnSuccessListener {
                                    Log.e("DietDetailActivity", "FAV SUCCESS")
                                }.addOnFailureListener{
                                    Log.e("DietDetailActivity", "FAV FAIL")
                                }

                                Log.e("DietDetailActivity", "RECEIPE FAV SUCCESS")
                            }


                        }

                    }.addOnFailureListener{
                        Log.e("DietDetailActivity", "FAV FAIL")
                    }

            }

        }catch (ex:Exception){
            ex.printStackTrace()
            Log.e("error",ex.message.toString())
        }

    }

    /**
     * Loads per-day workout progress from the Workout map into the local database. Each stored
     * element becomes one updateWorkoutCompleteDay call with CompDay as an integer, Exe_Level, the
     * level string and CompTime as text.
     */
    fun readWorkoutDetailFromFireStore() {

        val mDbHelper = DatabaseHelper(mContext)
        try {
            var UserId = ""

            if (FirebaseAuth.getInstance().currentUser != null) {
                UserId = FirebaseAuth.getInstance().currentUser!!.uid
                val db = FirebaseFirestore.getInstance()
                db.collection("UserData").document(UserId).get()
                    .addOnSuccessListener { document ->
                        if (document.exists()) {
                            if (document["Workout"] != null) {
                                val workout: Map<String, Any> = document["Workout"] as Map<String, Any>

                                // Every key is tested against all three table names, so each level
                                // is applied independently. A document holding only MasterTbl_Hard
                                // updates only the hard rows.
                                for ((key, value) in workout) {
                                    if (key == "MasterTbl_Easy") {
                                        var listOfPlan = value as List<Map<String, Any>>

                                        for (item in listOfPlan) {
                                            // A missing CompTime becomes the text null through
                                            // toString. A missing or non-numeric CompDay makes
                                            // toInt throw a NumberFormatException.
                                            mDbHelper.updateWorkoutCompleteDay(item["CompDay"].toString().toInt(),item["Exe_Level"].toString(),"easy",item["CompTime"].toString())
                                        }
                                    }


                                    if (key == "MasterTbl_Hard") {
                                        var listOfPlan = value as List<Map<String, Any>>

                                        for (item in listOfPlan) {
                                            mDbHelper.updateWorkoutCompleteDay(item["CompDay"].toString().toInt(),item["Exe_Level"].toString(),"hard",item["CompTime"].toString())
                                        }

                                    }


                                    if (key == "MasterTbl_Medium") {
                                        var listOfPlan = value as List<Map<String, Any>>

                                        for (item in listOfPlan) {
                                            mDbHelper.updateWorkoutCompleteDay(item["CompDay"].toString().toInt(),item["Exe_Level"].toString(),"medium",item["CompTime"].toString())
                                        }
                                    }
                                }
                            }
                        }
                    }
                    .addOnFailureListener { e ->
                        Log.v("firestore", "Error adding document", e)
                    }

            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Upserts a single day's record into Workout.MasterTbl_ for the given level. An element
     * matches when its Exe_Level equals WorkoutName and its CompDay equals dayNo, both compared
     * without case, and a match is replaced unconditionally. Without a match the record is
     * appended, and the whole edited list is written back with a merge set.
     */
    fun WriteWorkoutDetailFirebase(context: Context,record:HashMap<String, String>,WorkoutType:String,WorkoutName:String,dayNo:String){

        try {
            if(FirebaseAuth.getInstance().currentUser != null){
                val mAuth = FirebaseAuth.getInstance()
                val db = FirebaseFirestore.getInstance()
                val UserId = mAuth.currentUser!!.uid
                db.collection("UserData").document(UserId).get()
                    .addOnSuccessListener {

                        if (it.data?.get("Workout") != null) {

                            // The map read here is edited in place and only written back by the
                            // set call in the chosen level branch.
                            var map = it.data!!.get("Workout") as HashMap<String,Any>

                            // WorkoutType must be exactly easy, medium or hard. Any other value
                            // writes nothing.
                            if(WorkoutType == "easy") {
                                var arrFirebaseInfo = ArrayList<HashMap<String, String>>()
                                if (map["MasterTbl_Easy"] != null) {  //MasterTbl_Easy TABLE EXISTANCE CHECK
                                    arrFirebaseInfo = map["MasterTbl_Easy"] as ArrayList<HashMap<String, String>>
                                    Log.e("DATA", arrFirebaseInfo.toString())
                                    var recordFound = false
                                    for (i in 0 until arrFirebaseInfo.size) {
                                        Log.e("JINALEASY", arrFirebaseInfo[i]["Exe_Level"].toString())
                                        Log.e("JINALEASYCOMPLDAY", arrFirebaseInfo[i]["CompDay"].toString())
                                        Log.e("abc ", dayNo)
                                        Log.e("WorkoutName ", WorkoutName)
                                        // Example: a stored list holding Exe_Level A for CompDay 1
                                        // and 2, called with WorkoutName a and dayNo 2, has only
                                        // its second element replaced. A call with dayNo 3 appends
                                        // a third element.
                                        if (arrFirebaseInfo[i]["Exe_Level"].toString().equals(WorkoutName, ignoreCase = true) && arrFirebaseInfo[i]["CompDay"].toString().equals(dayNo,ignoreCase = true)) {
                                            Log.e("DAYDAYDAY", dayNo)
                                            arrFirebaseInfo[i] = record
                                            recordFound = true
                                            Log.e("","UPDATE WORKOUT RECORD")
                                            break
                                        }
                                    }

                                    Log.e("isNewRecordWORKOUT",(!recordFound).toString())
                                    if(!recordFound){
                                        Log.e("","NEW  WORKOUT INSERTED")
                                        arrFirebaseInfo.add(arrFirebaseInfo.size,record)
                                    }

                                } else {
                                    // With no list for this level yet, the new list holds just the
                                    // incoming record.
                                    arrFirebaseInfo.add(record)
                                }
                                // Only MasterTbl_Easy goes under Workout, so the merge keeps the
                                // medium and hard arrays as stored.
                                val userMap1: MutableMap<String, Any> = HashMap()
                                userMap1["MasterTbl_Easy"] = arrFirebaseInfo



                                val userMap: MutableMap<String, Any> = HashMap()
                                userMap["Workout"] = userMap1
                                Log.e("already added", userMap.toString())
                                db.collection("UserData").document(UserId).set(userMap, SetOptions.merge()).addOnSuccessListener {
                                    Log.e("DietDetailActivity", "FAV SUCCESS")
                                }.addOnFailureListener{
                                    Log.e("DietDetailActivity", "FAV FAIL")
                                }

                                Log.e("DietDetailActivity", "RECEIPE FAV SUCCESS")

                            }else if(WorkoutType == "medium"){
                                var arrFirebaseInfo = ArrayList<HashMap<String, String>>()
                                if (map["MasterTbl_Medium"] != null) {  //MasterTbl_Medium TABLE EXISTANCE CHECK
                                    arrFirebaseInfo = map["MasterTbl_Medium"] as ArrayList<HashMap<String, String>>
                                    Log.e("DATA", arrFirebaseInfo.toString())
                                    var recordFound = false
                                    for (i in 0 until arrFirebaseInfo.size) {
                                        // This uses the same two-part match as the easy branch,
                                        // and the first match is replaced whatever its CompDay.
                                        if (arrFirebaseInfo[i]["Exe_Level"].toString().equals(WorkoutName, ignoreCase = true)&& arrFirebaseInfo[i]["CompDay"].toString().equals(dayNo,ignoreCase = true)) {
                                            arrFirebaseInfo[i] = record
                                            recordFound = true
                                            Log.e("","UPDATE WORKOUT  RECORD")
                                            break
                                        }
                                    }

                                    if (!recordFound){
                                        Log.e("","NEW  WORKOUT INSERTED")
                                        arrFirebaseInfo.add(arrFirebaseInfo.size,record)
                                    }
                                } else {
                                    arrFirebaseInfo.add(record)
                                }

                                // Only MasterTbl_Medium goes under Workout, so the other two
                                // arrays keep their stored values.
                                val userMap1: MutableMap<String, Any> = HashMap()
                                userMap1["MasterTbl_Medium"] = arrFirebaseInfo

                                val userMap: MutableMap<String, Any> = HashMap()
                                userMap["Workout"] = userMap1
                                db.collection("UserData").document(UserId).set(userMap, SetOptions.merge()).addOnSuccessListener {
                                    Log.e("DietDetailActivity", "FAV SUCCESS")
                                }.addOnFailureListener{
                                    Log.e("DietDetailActivity", "FAV FAIL")
                                }

                                Log.e("DietDetailActivity", "RECEIPE FAV SUCCESS")

                            }else if(WorkoutType == "hard"){
                                var arrFirebaseInfo = ArrayList<HashMap<String, String>>()

                                if (map["MasterTbl_Hard"] != null) {  //MasterTbl_Hard TABLE EXISTANCE CHECK

                                    arrFirebaseInfo = map["MasterTbl_Hard"] as ArrayList<HashMap<String, String>>
                                    Log.e("DATA", arrFirebaseInfo.toString())
                                    var recordFound = false
                                    for (i in 0 until arrFirebaseInfo.size) {
                                        // This uses the same two-part match as the other levels.
                                        // There is no CompDay comparison here, so an earlier value
                                        // can overwrite a later one.
                                        if (arrFirebaseInfo[i]["Exe_Level"].toString().equals(WorkoutName, ignoreCase = true)&& arrFirebaseInfo[i]["CompDay"].toString().equals(dayNo,ignoreCase = true)) {
                                            arrFirebaseInfo[i] = record
                                            recordFound = true
                                            Log.e("","UPDATE WORKOUT  RECORD")
                                            break
                                        }
                                    }

                                    if (!recordFound){
                                        Log.e("","NEW RECEIPES WORKOUT INSERTED")
                                        arrFirebaseInfo.add(arrFirebaseInfo.size,record)
                                    }


                                } else {
                                    arrFirebaseInfo.add(record)
                                }

                                // Only MasterTbl_Hard goes under Workout, so the easy and medium
                                // arrays keep their stored values.
                                val userMap1: MutableMap<String, Any> = HashMap()
                                userMap1["MasterTbl_Hard"] = arrFirebaseInfo

                                val userMap: MutableMap<String, Any> = HashMap()
                                userMap["Workout"] = userMap1
                                db.collection("UserData").document(UserId).set(userMap, SetOptions.merge()).addOnSuccessListener {
                                    Log.e("Activity", "SUCCESS")
                                }.addOnFailureListener{
                                    Log.e("Activity", "FAIL")
                                }

                            }
                        }else{

                            // With no Workout map yet, the level's array is created holding just
                            // this record. It is built before the type check, so an unknown type
                            // builds it but writes nothing.
                            val arrFirebaseInfo = ArrayList<HashMap<String, String>>()
                            arrFirebaseInfo.add(record)

                            if(WorkoutType == "easy") {
                                val userMap1: MutableMap<String, Any> = HashMap()
                                userMap1["MasterTbl_Easy"] = arrFirebaseInfo
                                val userMap: MutableMap<String, Any> = HashMap()
                                userMap["Workout"] = userMap1
                                Log.e("easymapeasymap", userMap.toString())
                                db.collection("UserData").document(UserId).set(userMap, SetOptions.merge()).addOnSuccessListener {
                                    Log.e("", "SUCCESS")
                                }.addOnFailureListener{
                                    Log.e("", "FAIL")
                                }

                                Log.e("DietDetailActivity", "RECEIPE FAV SUCCESS")

                            }
                            else if(WorkoutType == "medium"){
                                val userMap1: MutableMap<String, Any> = HashMap()
                                userMap1["MasterTbl_Medium"] = arrFirebaseInfo

                                val userMap: MutableMap<String, Any> = HashMap()
                                userMap["Workout"] = userMap1
                                db.collection("UserData").document(UserId).set(userMap, SetOptions.merge()).addOnSuccessListener {
                                    Log.e("", "SUCCESS")

                                }.addOnFailureListener{
                                    Log.e("", "FAIL")

                                }

                                Log.e("DietDetailActivity", "RECEIPE FAV SUCCESS")
                            }else if(WorkoutType == "hard"){
                                val userMap1: MutableMap<String, Any> = HashMap()
                                userMap1["MasterTbl_Hard"] = arrFirebaseInfo

                                val userMap: MutableMap<String, Any> = HashMap()
                                userMap["Workout"] = userMap1
                                db.collection("UserData").document(UserId).set(userMap, SetOptions.merge()).addOnSuccessListener {
                                    Log.e("DietDetailActivity", "FAV SUCCESS")
                                }.addOnFailureListener{
                                    Log.e("DietDetailActivity", "FAV FAIL")
                                }

                                Log.e("DietDetailActivity", "RECEIPE FAV SUCCESS")
                            }

                        }

                    }.addOnFailureListener{
                        Log.e("DietDetailActivity", "FAV FAIL")
                    }

            }

        }catch (ex:Exception){
            ex.printStackTrace()
            Log.e("error",ex.message.toString())
        }

    }

    /**
     * Removes from Workout.MasterTbl_ for the given level every element whose Exe_Level equals
     * WorkoutName, compared without case. It sends one arrayRemove update per matching element and
     * does not rewrite the whole list the way the write methods do.
     */
    fun ResetWorkoutFirebase(context: Context,WorkoutType:String,WorkoutName:String){
        try {
            if(FirebaseAuth.getInstance().currentUser != null){
                val mAuth = FirebaseAuth.getInstance()
                val db = FirebaseFirestore.getInstance()
                val UserId = mAuth.currentUser!!.uid

                db.collection("UserData").document(UserId).get()
                    .addOnSuccessListener {

                        // With no Workout map there is nothing to remove, and no write is sent.
                        if (it.data?.get("Workout") != null) {

                            var map = it.data!!.get("Workout") as HashMap<String,Any>

                            if(WorkoutType == "easy")
                            {
                                if (map["MasterTbl_Easy"] != null) {  //MasterTbl_Easy TABLE EXISTANCE CHECK
                                    val arrFirebaseInfo = map["MasterTbl_Easy"] as ArrayList<HashMap<String, String>>
                                    Log.e("DATA", arrFirebaseInfo.toString())
                                    for (i in 0 until arrFirebaseInfo.size) {
                                        // The loop does not break, so every day stored for that
                                        // exercise level is removed, with one update each.
                                        // Example: three matching days produce three updates.
                                        if (arrFirebaseInfo[i]["Exe_Level"].toString().equals(WorkoutName, ignoreCase = true)) {
                                            // The removal value is rebuilt from four keys as
                                            // strings. arrayRemove deletes a stored element only
                                            // when it equals this map exactly, so an element with
                                            // extra keys or non-string values stays.
                                            var item = hashMapOf(
                                                "CompDay" to arrFirebaseInfo[i]["CompDay"].toString(),
                                                "CompTime" to arrFirebaseInfo[i]["CompTime"].toString(),
                                                "Exe_Level" to arrFirebaseInfo[i]["Exe_Level"].toString(),
                                                "isComplete" to arrFirebaseInfo[i]["isComplete"].toString())
                                            // The update uses a dot path into the Workout map, so
                                            // only this array field changes and the other levels
                                            // are untouched.
                                            db.collection("UserData").document(UserId).update("Workout.MasterTbl_Easy",FieldValue.arrayRemove(item))
                                        }
                                    }
                                }

                            }
                            else if(WorkoutType == "medium"){

                                if (map["MasterTbl_Medium"] != null) {  //MasterTbl_Medium TABLE EXISTANCE CHECK
                                    val arrFirebaseInfo = map["MasterTbl_Medium"] as ArrayList<HashMap<String, String>>
                                    Log.e("DATA", arrFirebaseInfo.toString())
                                    for (i in 0 until arrFirebaseInfo.size) {
                                        // This uses the same name match and per-element removal as
                                        // the easy branch, applied to the medium array.
                                        if (arrFirebaseInfo[i]["Exe_Level"].toString().equals(WorkoutName, ignoreCase = true)) {
                                            var item = hashMapOf(
                                                "CompDay" to arrFirebaseInfo[i]["CompDay"].toString(),
                                                "CompTime" to arrFirebaseInfo[i]["CompTime"].toString(),
                                                "Exe_Level" to arrFirebaseInfo[i]["Exe_Level"].toString(),
                                                "isComplete" to arrFirebaseInfo[i]["isComplete"].toString())
                                            db.collection("UserData").document(UserId).update("Workout.MasterTbl_Medium",FieldValue.arrayRemove(item))
                                        }
                                    }

                                }


                            }else if(WorkoutType == "hard"){

                                if (map["MasterTbl_Hard"] != null) {  //MasterTbl_Hard TABLE EXISTANCE CHECK

                                    val arrFirebaseInfo = map["MasterTbl_Hard"] as ArrayList<HashMap<String, String>>
                                    Log.e("DATA", arrFirebaseInfo.toString())
                                    for (i in 0 until arrFirebaseInfo.size) {
                                        // This uses the same name match and per-element removal as
                                        // the easy branch, applied to the hard array.
                                        if (arrFirebaseInfo[i]["Exe_Level"].toString().equals(WorkoutName, ignoreCase = true)) {
                                            var item = hashMapOf(
                                                "CompDay" to arrFirebaseInfo[i]["CompDay"].toString(),
                                                "CompTime" to arrFirebaseInfo[i]["CompTime"].toString(),
                                                "Exe_Level" to arrFirebaseInfo[i]["Exe_Level"].toString(),
                                                "isComplete" to arrFirebaseInfo[i]["isComplete"].toString())
                                            db.collection("UserData").document(UserId).update("Workout.MasterTbl_Hard",FieldValue.arrayRemove(item))
                                        }
                                    }

                                }


                            }



                        }

                    }.addOnFailureListener{
                        Log.e("DietDetailActivity", "FAV FAIL")
                    }

            }

        }catch (ex:Exception){
            ex.printStackTrace()
        }

    }

    /**
     * Mirrors the web purchase state stored in SignUp into pref. A purchase counts as web-made
     * only when IsAWebPurchase reads YES, compared without case; otherwise the web_purchase fields
     * are cleared. For a web purchase, the purchase flag comes from an explicit Subscription field
     * when one is present, and from stripeSubscriptionStatus otherwise.
     */
    fun getWebPurchaseDataResume() {
        try {
            var userId = ""
            if (FirebaseAuth.getInstance().currentUser != null) {
                userId = FirebaseAuth.getInstance().currentUser!!.uid
            }

            val db = FirebaseFirestore.getInstance()
            val userDoc = db.collection("UserData").document(userId)
            userDoc.get().addOnSuccessListener { document ->
                if (document.exists()) {
                    if (document["SignUp"] != null) {
                        val user: Map<String, Any> = document["SignUp"] as Map<String, Any>

                        // Both a missing IsAWebPurchase key and a value other than YES clear the
                        // same six web fields. purchase itself is not changed on either path.
                        if (user.containsKey("IsAWebPurchase")) {
                            Log.e("IsAWebPurchase", user["IsAWebPurchase"].toString())
                            Log.e("stripeSubscriptionStatus", user["stripeSubscriptionStatus"].toString())
                            if (user["IsAWebPurchase"].toString().equals("YES", true)) {

                                // If stripeSubscriptionStatus is absent, only web_purchase is set,
                                // and purchase, subscriptionOnce and the other fields keep their
                                // earlier values.
                                if (user.containsKey("stripeSubscriptionStatus")) {
                                    // The raw status is stored as read, before any of the branches
                                    // below decide purchase.
                                    pref.web_purchase_sub_status = user["stripeSubscriptionStatus"].toString()
                                    // An explicit Subscription field overrides the status. NO, in
                                    // any case, clears purchase, and any other value sets it.
                                    // subscriptionOnce and the payment status are not touched on
                                    // this path.
                                    if (user.containsKey("Subscription")) {
                                        Log.e("Subscriptionbotaammm1111", user["Subscription"].toString())
                                        if (user["Subscription"].toString().equals(("NO"), true)) {
                                            Log.e("1111111", user["Subscription"].toString())
                                            pref.purchase = false
                                        } else {
                                            Log.e("2222222", user["Subscription"].toString())
                                            pref.purchase = true
                                        }
                                    } else {
                                        // active and trialing, compared without case, both set
                                        // purchase and subscriptionOnce and store
                                        // stripePaymentStatus as text.
                                        if (user["stripeSubscriptionStatus"].toString().equals(("active"), true) || user["stripeSubscriptionStatus"].toString().equals(("trialing"), true)) {
                                            pref.purchase = true
                                            pref.subscriptionOnce = true
                                            pref.web_purchase_payment_status = user["stripePaymentStatus"].toString()


                                        } else {
                                            // A canceled status sets subscriptionOnce. Without
                                            // SubscriptionEndsOn, purchase keeps its earlier
                                            // value.
                                            if (user["stripeSubscriptionStatus"].toString().equals(("canceled"), true)) {
                                                pref.subscriptionOnce = true
                                                if (user.containsKey("SubscriptionEndsOn")) {
                                                    // The stored end timestamp is reformatted from the
                                                    // pattern with milliseconds and a literal Z into dd
                                                    // MMM,yyyy. purchase then follows
                                                    // DateUtils.CheckDates on today's date and that end
                                                    // date, and the reformatted end date is stored.
                                                    val dateString = DateUtils.formatDate("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM,yyyy", user["SubscriptionEndsOn"].toString())
                                                    val currentDate = DateUtils.getCurruntDateformat()
                                                    if (DateUtils.CheckDates(currentDate, dateString)) {
                                                        pref.purchase = true
                                                    } else {
                                                        pref.purchase = false
                                                    }

                                                    pref.web_purchase_payment_end_date = dateString
                                                }
                                            } else {
                                                // Any status other than active, trialing or canceled
                                                // clears both purchase and subscriptionOnce.
                                                pref.purchase = false
                                                pref.subscriptionOnce = false
                                            }

                                        }

                                    }

                                }
                                // web_purchase is set in every YES case, whatever the status
                                // fields held.
                                pref.web_purchase = true
                            } else {

                                // This clears the same six fields as the missing-key path below,
                                // so both non-web cases leave pref in one state.
                                pref.web_purchase = false
                                pref.web_purchase_payment_status = ""
                                pref.web_purchase_sub_status = ""
                                pref.web_purchase_payment_end_date = ""
                                pref.web_purchase_link = ""
                                pref.web_purchase_SubId = ""

                            }

                        } else {
                            pref.web_purchase = false
                            pref.web_purchase_payment_status = ""
                            pref.web_purchase_sub_status = ""
                            pref.web_purchase_payment_end_date = ""
                            pref.web_purchase_link = ""
                            pref.web_purchase_SubId = ""

                        }

                    }
                }

            }.addOnFailureListener { }
        } catch (ex: Exception) {

        }
    }







}
