/*
 * Lets the user view and change four recipe filters: meal type, diet, calorie range and
 * preparation time. Each is stored in Prefs as a fixed English key and shown on screen as a string
 * resource. The launching intent's "RecipeType" extra picks which set of Prefs fields is used:
 * "AllRecp" uses dietType, diet, calories and prepareTime, and anything else, including a missing
 * extra, uses the fav-prefixed fields. onCreate turns stored keys into display text, each row tap
 * opens FilterRecipeSelectionActivity, onActivityResult writes the chosen text into that row, and
 * Apply turns the shown text back into keys and saves them.
 */
package com.obnedor.flattummy.food

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageButton
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import com.obnedor.flattummy.R
import com.obnedor.flattummy.utility.FuturaTextview
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.utility.SFProTextView
import com.obnedor.flattummy.utility.SwipeBackGesture

import java.util.Locale

/**
 * Between launches the screen keeps no filter values of its own; each onCreate refills the four
 * rows from Prefs, so any row edits made without pressing Apply are gone once Back closes the
 * screen.
 */
class FilterRecipeActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before onClicklistener runs. onClicklistener uses it at once, so
     * swapping those two calls would throw an uninitialized-lateinit error.
     */
    lateinit var imbtnBack: ImageButton
    /**
     * Null until onCreate creates it, and every use goes through !!. This holds because all reads
     * happen either in onCreate after the assignment or in click handlers that can only fire after
     * onCreate returns.
     */
    var pref: Prefs? = null

    /**
     * Fills each row by matching the stored Prefs key, ignoring case, against a fixed list. Any
     * key not in the list, such as "Any", shows R.string.any. For example, a stored calories value
     * of "Between 200 and 300 kcal" selects R.string.abovebelow.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filterrecipe)
       
        // The !! throws if the current theme provides no support action bar.
        supportActionBar!!.hide()

        imbtnBack = findViewById(R.id.imbtnBack)
        // Runs before pref is assigned on the next line. This works because the listeners read
        // pref only when clicked, which is after onCreate has finished.
        onClicklistener()
        pref = Prefs(this@FilterRecipeActivity)

        // Kotlin's nullable String.equals returns false for a null receiver, so a missing
        // "RecipeType" extra falls through to the favourites branch below.
        if (intent.getStringExtra("RecipeType").equals("AllRecp")) {
            // The meal-type text shown here comes from the resources ending in 1 (breckfast1,
            // morningsnack1, lunch1, eveningsnacks1, dinner1). Apply matches against breckfast,
            // morningsnack, lunch, eveningsnacks and dinner, so a shown value saves back only when
            // the paired resources compare equal ignoring case.
            if (pref!!.dietType.equals("Breakfast", true)) {
                findViewById<SFProTextView>(R.id.tv_diettype).text = resources.getString(R.string.breckfast1)
            } else if (pref!!.dietType.equals("Morning Snack", true)) {
                findViewById<SFProTextView>(R.id.tv_diettype).text = resources.getString(R.string.morningsnack1)
            } else if (pref!!.dietType.equals("Lunch", true)) {
                findViewById<SFProTextView>(R.id.tv_diettype).text = resources.getString(R.string.lunch1)
            } else if (pref!!.dietType.equals("Evening Snack", true)) {
                findViewById<SFProTextView>(R.id.tv_diettype).text = resources.getString(R.string.eveningsnacks1)
            } else if (pref!!.dietType.equals("Dinner", true)) {
                findViewById<SFProTextView>(R.id.tv_diettype).text = resources.getString(R.string.dinner1)
            } else {
                findViewById<SFProTextView>(R.id.tv_diettype).text = resources.getString(R.string.any)
            }

            // Apply stores diet keys in lowercase, such as "keto", and the ignoreCase match here
            // still finds them. In this branch the shown text is also lowercased with Locale.US.
            // Apply compares ignoring case, so lowercased R.string.keto still maps back to "keto".
            if (pref!!.diet.equals("Keto", true)) {
                findViewById<SFProTextView>(R.id.tv_diet).text = resources.getString(R.string.keto).lowercase(Locale.US)
            } else if (pref!!.diet.equals("Standard", true)) {
                findViewById<SFProTextView>(R.id.tv_diet).text = resources.getString(R.string.standard).lowercase(Locale.US)
            } else if (pref!!.diet.equals("Vegetarian", true)) {
                findViewById<SFProTextView>(R.id.tv_diet).text = resources.getString(R.string.vegetarian).lowercase(Locale.US)
            } else if (pref!!.diet.equals("Vegan", true)) {
                findViewById<SFProTextView>(R.id.tv_diet).text = resources.getString(R.string.vegan).lowercase(Locale.US)
            } else if (pref!!.diet.equals("Paleo", true)) {
                findViewById<SFProTextView>(R.id.tv_diet).text = resources.getString(R.string.paleo).lowercase(Locale.US)
            } else if (pref!!.diet.equals("16:08", true)) {
                findViewById<SFProTextView>(R.id.tv_diet).text = resources.getString(R.string.sixteen).lowercase(Locale.US)
            } else {
                findViewById<SFProTextView>(R.id.tv_diet).text = resources.getString(R.string.any)
            }

            // The three calorie keys map one-to-one to below200, above300 and abovebelow. They are
            // stored with their exact English wording, so the strings here and the strings written
            // by Apply must stay identical.
            if (pref!!.calories.equals("Below 200 kcal", true)) {
                findViewById<SFProTextView>(R.id.tv_calories).text = resources.getString(R.string.below200)
            } else if (pref!!.calories.equals("Above 300 kcal", true)) {
                findViewById<SFProTextView>(R.id.tv_calories).text = resources.getString(R.string.above300)
            } else if (pref!!.calories.equals("Between 200 and 300 kcal", true)) {
                findViewById<SFProTextView>(R.id.tv_calories).text = resources.getString(R.string.abovebelow)
            } else {
                findViewById<SFProTextView>(R.id.tv_calories).text = resources.getString(R.string.any)
            }

            // Five preparation-time caps, from 5 to 60 minutes. A stored key not in this list, for
            // example "Max 10 Minutes", falls through to R.string.any.
            if (pref!!.prepareTime.equals("Max 5 Minutes", true)) {
                findViewById<SFProTextView>(R.id.tv_preparationtime).text = resources.getString(R.string.max5)
            } else if (pref!!.prepareTime.equals("Max 15 Minutes", true)) {
                findViewById<SFProTextView>(R.id.tv_preparationtime).text = resources.getString(R.string.max15)
            } else if (pref!!.prepareTime.equals("Max 30 Minutes", true)) {
                findViewById<SFProTextView>(R.id.tv_preparationtime).text = resources.getString(R.string.max30)
            } else if (pref!!.prepareTime.equals("Max 45 Minutes", true)) {
                findViewById<SFProTextView>(R.id.tv_preparationtime).text = resources.getString(R.string.max45)
            } else if (pref!!.prepareTime.equals("Max 60 Minutes", true)) {
                findViewById<SFProTextView>(R.id.tv_preparationtime).text = resources.getString(R.string.max60)
            } else {
                findViewById<SFProTextView>(R.id.tv_preparationtime).text = resources.getString(R.string.any)
            }

        } else {
            // Logs the stored favourites meal type at error level each time the screen opens in
            // favourites mode.
            Log.e("pref!!.favDietType", pref!!.favDietType)
            if (pref!!.favDietType.equals("Breakfast", true)) {
                findViewById<SFProTextView>(R.id.tv_diettype).text = resources.getString(R.string.breckfast1)
            } else if (pref!!.favDietType.equals("Morning Snack", true)) {
                findViewById<SFProTextView>(R.id.tv_diettype).text = resources.getString(R.string.morningsnack1)
            } else if (pref!!.favDietType.equals("Lunch", true)) {
                findViewById<SFProTextView>(R.id.tv_diettype).text = resources.getString(R.string.lunch1)
            } else if (pref!!.favDietType.equals("Evening Snack", true)) {
                findViewById<SFProTextView>(R.id.tv_diettype).text = resources.getString(R.string.eveningsnacks1)
            } else if (pref!!.favDietType.equals("Dinner", true)) {
                findViewById<SFProTextView>(R.id.tv_diettype).text = resources.getString(R.string.dinner1)
            } else {
                findViewById<SFProTextView>(R.id.tv_diettype).text = resources.getString(R.string.any)
            }

            // Unlike the all-recipes branch, the favourites diet text is not lowercased, so
            // R.string.keto appears exactly as defined in resources. Apply's ignoreCase match
            // handles both forms.
            if (pref!!.favDiet.equals("Keto", true)) {
                findViewById<SFProTextView>(R.id.tv_diet).text = resources.getString(R.string.keto)
            } else if (pref!!.favDiet.equals("Standard", true)) {
                findViewById<SFProTextView>(R.id.tv_diet).text = resources.getString(R.string.standard)
            } else if (pref!!.favDiet.equals("Vegetarian", true)) {
                findViewById<SFProTextView>(R.id.tv_diet).text = resources.getString(R.string.vegetarian)
            } else if (pref!!.favDiet.equals("Vegan", true)) {
                findViewById<SFProTextView>(R.id.tv_diet).text = resources.getString(R.string.vegan)
            } else if (pref!!.favDiet.equals("Paleo", true)) {
                findViewById<SFProTextView>(R.id.tv_diet).text = resources.getString(R.string.paleo)
            } else if (pref!!.favDiet.equals("16:08", true)) {
                findViewById<SFProTextView>(R.id.tv_diet).text = resources.getString(R.string.sixteen)
            } else {
                findViewById<SFProTextView>(R.id.tv_diet).text = resources.getString(R.string.any)
            }

            if (pref!!.favCalories.equals("Below 200 kcal", true)) {
                findViewById<SFProTextView>(R.id.tv_calories).text = resources.getString(R.string.below200)
            } else if (pref!!.favCalories.equals("Above 300 kcal", true)) {
                findViewById<SFProTextView>(R.id.tv_calories).text = resources.getString(R.string.above300)
            } else if (pref!!.favCalories.equals("Between 200 and 300 kcal", true)) {
                findViewById<SFProTextView>(R.id.tv_calories).text = resources.getString(R.string.abovebelow)
            } else {
                findViewById<SFProTextView>(R.id.tv_calories).text = resources.getString(R.string.any)
            }

            if (pref!!.favPrepareTime.equals("Max 5 Minutes", true)) {
                findViewById<SFProTextView>(R.id.tv_preparationtime).text = resources.getString(R.string.max5)
            } else if (pref!!.favPrepareTime.equals("Max 15 Minutes", true)) {
                findViewById<SFProTextView>(R.id.tv_preparationtime).text = resources.getString(R.string.max15)
            } else if (pref!!.favPrepareTime.equals("Max 30 Minutes", true)) {
                findViewById<SFProTextView>(R.id.tv_preparationtime).text = resources.getString(R.string.max30)
            } else if (pref!!.favPrepareTime.equals("Max 45 Minutes", true)) {
                findViewById<SFProTextView>(R.id.tv_preparationtime).text = resources.getString(R.string.max45)
            } else if (pref!!.favPrepareTime.equals("Max 60 Minutes", true)) {
                findViewById<SFProTextView>(R.id.tv_preparationtime).text = resources.getString(R.string.max60)
            } else {
                findViewById<SFProTextView>(R.id.tv_preparationtime).text = resources.getString(R.string.any)
            }

        }

        // Created only after every row has its text. The returned object is not kept in a field.
        SwipeBackGesture(this, false)

    }

    /**
     * Attaches every click handler on this screen. Each row handler sends the row's current text
     * as "selected_str" with its own request code: 1 for meal type, 2 for diet, 3 for preparation
     * time and 4 for calories. onActivityResult uses that code to route the answer back to the
     * same row.
     */
    fun onClicklistener() {
        imbtnBack.setOnClickListener {
            // Leaves Prefs untouched, so row changes that were not applied are discarded.
            finish()
        }

        findViewById<RelativeLayout>(R.id.rel_type).setOnClickListener {
            // Inside this lambda the local val named intent hides the activity's own launching
            // intent.
            val intent = Intent(this, FilterRecipeSelectionActivity::class.java)
            // Each row sends a different "type" value to the selection screen: "type", "diet",
            // "time" or "calories".
            intent.putExtra("type", "type")
            intent.putExtra("selected_str", findViewById<SFProTextView>(R.id.tv_diettype).text.toString())
            startActivityForResult(intent, 1)
        }
        findViewById<RelativeLayout>(R.id.rel_diet).setOnClickListener {
            val intent = Intent(this, FilterRecipeSelectionActivity::class.java)
            intent.putExtra("type", "diet")
            intent.putExtra("selected_str", findViewById<SFProTextView>(R.id.tv_diet).text.toString())
            startActivityForResult(intent, 2)
        }
        findViewById<RelativeLayout>(R.id.rel_preparationtime).setOnClickListener {
            val intent = Intent(this, FilterRecipeSelectionActivity::class.java)
            intent.putExtra("type", "time")
            intent.putExtra("selected_str", findViewById<SFProTextView>(R.id.tv_preparationtime).text.toString())
            startActivityForResult(intent, 3)
        }
        findViewById<RelativeLayout>(R.id.rel_calories).setOnClickListener {
            val intent = Intent(this, FilterRecipeSelectionActivity::class.java)
            intent.putExtra("type", "calories")
            intent.putExtra("selected_str", findViewById<SFProTextView>(R.id.tv_calories).text.toString())
            startActivityForResult(intent, 4)
        }

        // Saves the four rows into Prefs, then closes the screen. Each shown text is compared,
        // ignoring case, with the string resources that stand for each key. Here intent is the
        // activity's launching intent, so the same "RecipeType" test as in onCreate decides which
        // set of fields is written.
        findViewById<FuturaTextview>(R.id.btnapply).setOnClickListener {


                    if (intent.getStringExtra("RecipeType").equals("AllRecp")) {

                        Log.e("APPPLY DIAET type", findViewById<SFProTextView>(R.id.tv_diettype).text.toString())
                        // Meal type has no final else. A shown text that matches none of the five
                        // resources, and does not equal R.string.any in the case-sensitive check,
                        // leaves dietType at its previous value.
                        if (findViewById<SFProTextView>(R.id.tv_diettype).text.toString().equals(resources.getString(R.string.breckfast), true)) {
                            pref!!.dietType = "Breakfast"
                        } else if (findViewById<SFProTextView>(R.id.tv_diettype).text.toString().equals(resources.getString(R.string.morningsnack), true)) {
                            pref!!.dietType = "Morning Snack"
                        } else if (findViewById<SFProTextView>(R.id.tv_diettype).text.toString().equals(resources.getString(R.string.lunch), true)) {
                            pref!!.dietType = "Lunch"
                        } else if (findViewById<SFProTextView>(R.id.tv_diettype).text.toString().equals(resources.getString(R.string.eveningsnacks), true)) {
                            pref!!.dietType = "Evening Snack"
                        } else if (findViewById<SFProTextView>(R.id.tv_diettype).text.toString().equals(resources.getString(R.string.dinner), true)) {
                            pref!!.dietType= "Dinner"
                        } else if (findViewById<SFProTextView>(R.id.tv_diettype).text.toString().equals(resources.getString(R.string.any))) {
                            pref!!.dietType= "Any"
                        }

                        Log.e("APPPLY DIAET ", findViewById<SFProTextView>(R.id.tv_diet).text.toString())
                        if (findViewById<SFProTextView>(R.id.tv_diet).text.toString().equals(resources.getString(R.string.keto), true)) {
                            // Diet keys are stored in lowercase ("keto", "standard" and so on).
                            // onCreate compares them ignoring case, so either form reads back.
                            pref!!.diet = "keto"
                        } else if (findViewById<SFProTextView>(R.id.tv_diet).text.toString().equals(resources.getString(R.string.standard), true)) {
                            pref!!.diet = "standard"
                        } else if (findViewById<SFProTextView>(R.id.tv_diet).text.toString().equals(resources.getString(R.string.vegetarian), true)) {
                            pref!!.diet = "vegetarian"
                        } else if (findViewById<SFProTextView>(R.id.tv_diet).text.toString().equals(resources.getString(R.string.vegan), true)) {
                            pref!!.diet = "vegan"
                        } else if (findViewById<SFProTextView>(R.id.tv_diet).text.toString().equals(resources.getString(R.string.paleo), true)) {
                            pref!!.diet = "paleo"
                        } else if (findViewById<SFProTextView>(R.id.tv_diet).text.toString().equals(resources.getString(R.string.sixteen), true)) {
                            pref!!.diet = "16:08"
                        } else {
                            // Anything unmatched, including R.string.any, is saved as "Any".
                            // onCreate in turn shows "Any" as R.string.any.
                            pref!!.diet = "Any"
                        }


                        Log.e("APPPLY CALORIES ", findViewById<SFProTextView>(R.id.tv_calories).text.toString())
                        // Worked example: a row showing R.string.above300 stores "Above 300 kcal".
                        // On the next open onCreate matches that key and shows R.string.above300
                        // again.
                        if (findViewById<SFProTextView>(R.id.tv_calories).text.toString().equals(resources.getString(R.string.below200), true)) {
                            pref!!.calories = "Below 200 kcal"
                        } else if (findViewById<SFProTextView>(R.id.tv_calories).text.toString().equals(resources.getString(R.string.above300), true)) {
                            pref!!.calories = "Above 300 kcal"
                        } else if (findViewById<SFProTextView>(R.id.tv_calories).text.toString().equals(resources.getString(R.string.abovebelow), true)) {
                            pref!!.calories = "Between 200 and 300 kcal"
                        } else {
                            // An empty row, for instance after a selection result with no "result"
                            // extra, also lands here and saves "Any".
                            pref!!.calories = "Any"
                        }


                        Log.e("APPPLY PREAP ", findViewById<SFProTextView>(R.id.tv_preparationtime).text.toString())
                        // A row showing R.string.max45 stores "Max 45 Minutes", the exact key
                        // onCreate checks for. Unmatched text, including R.string.any, becomes
                        // "Any".
                        if (findViewById<SFProTextView>(R.id.tv_preparationtime).text.toString().equals(resources.getString(R.string.max5), true)) {
                            pref!!.prepareTime = "Max 5 Minutes"
                        } else if (findViewById<SFProTextView>(R.id.tv_preparationtime).text.toString().equals(resources.getString(R.string.max15), true)) {
                            pref!!.prepareTime = "Max 15 Minutes"
                        } else if (findViewById<SFProTextView>(R.id.tv_preparationtime).text.toString().equals(resources.getString(R.string.max30), true)) {
                            pref!!.prepareTime  = "Max 30 Minutes"
                        } else if (findViewById<SFProTextView>(R.id.tv_preparationtime).text.toString().equals(resources.getString(R.string.max45), true)) {
                            pref!!.prepareTime  = "Max 45 Minutes"
                        } else if (findViewById<SFProTextView>(R.id.tv_preparationtime).text.toString().equals(resources.getString(R.string.max60), true)) {
                            pref!!.prepareTime  = "Max 60 Minutes"
                        } else {
                            pref!!.prepareTime  = "Any"
                        }

                        // Reads the four values back from Prefs after the writes above, so the log
                        // shows what was actually stored.
                        Log.e("pref!!.dietType", pref!!.dietType)
                        Log.e("pref!!.diet", pref!!.diet)
                        Log.e("pref!!.calories", pref!!.calories)
                        Log.e("pref!!.prepareTimee", pref!!.prepareTime)

                    } else {

                        // Mirrors the all-recipes block but writes the fav-prefixed fields. The
                        // same no-else rule applies, so an unmatched meal type leaves favDietType
                        // unchanged.
                        if (findViewById<SFProTextView>(R.id.tv_diettype).text.toString().equals(resources.getString(R.string.breckfast), true)) {
                            pref!!.favDietType= "Breakfast"
                        } else if (findViewById<SFProTextView>(R.id.tv_diettype).text.toString().equals(resources.getString(R.string.morningsnack), true)) {
                            pref!!.favDietType= "Morning Snack"
                        } else if (findViewById<SFProTextView>(R.id.tv_diettype).text.toString().equals(resources.getString(R.string.lunch), true)) {
                            pref!!.favDietType= "Lunch"
                        } else if (findViewById<SFProTextView>(R.id.tv_diettype).text.toString().equals(resources.getString(R.string.eveningsnacks), true)) {
                            pref!!.favDietType= "Evening Snack"
                        } else if (findViewById<SFProTextView>(R.id.tv_diettype).text.toString().equals(resources.getString(R.string.dinner), true)) {
                            pref!!.favDietType= "Dinner"
                        } else if (findViewById<SFProTextView>(R.id.tv_diettype).text.toString().equals(resources.getString(R.string.any))) {
                            pref!!.favDietType= "Any"
                        }


                        Log.e("APPPLY DIAET ", findViewById<SFProTextView>(R.id.tv_diet).text.toString())
                        if (findViewById<SFProTextView>(R.id.tv_diet).text.toString().equals(resources.getString(R.string.keto), true)) {
                            // Stored in lowercase, like the all-recipes diet keys, and read back
                            // by onCreate's ignoreCase match.
                            pref!!.favDiet = "keto"
                        } else if (findViewById<SFProTextView>(R.id.tv_diet).text.toString().equals(resources.getString(R.string.standard), true)) {
                            pref!!.favDiet = "standard"
                        } else if (findViewById<SFProTextView>(R.id.tv_diet).text.toString().equals(resources.getString(R.string.vegetarian), true)) {
                            pref!!.favDiet = "vegetarian"
                        } else if (findViewById<SFProTextView>(R.id.tv_diet).text.toString().equals(resources.getString(R.string.vegan), true)) {
                            pref!!.favDiet = "vegan"
                        } else if (findViewById<SFProTextView>(R.id.tv_diet).text.toString().equals(resources.getString(R.string.paleo), true)) {
                            pref!!.favDiet = "paleo"
                        } else if (findViewById<SFProTextView>(R.id.tv_diet).text.toString().equals(resources.getString(R.string.sixteen), true)) {
                            pref!!.favDiet = "16:08"
                        } else {
                            pref!!.favDiet = "Any"
                        }


                        Log.e("APPPLY CALORIES ", findViewById<SFProTextView>(R.id.tv_calories).text.toString())
                        if (findViewById<SFProTextView>(R.id.tv_calories).text.toString().equals(resources.getString(R.string.below200), true)) {
                            // The favourites calorie keys use the same three English strings as
                            // the all-recipes keys, so both sets of Prefs fields share one
                            // vocabulary.
                            pref!!.favCalories = "Below 200 kcal"
                        } else if (findViewById<SFProTextView>(R.id.tv_calories).text.toString().equals(resources.getString(R.string.above300), true)) {
                            pref!!.favCalories = "Above 300 kcal"
                        } else if (findViewById<SFProTextView>(R.id.tv_calories).text.toString().equals(resources.getString(R.string.abovebelow), true)) {
                            pref!!.favCalories = "Between 200 and 300 kcal"
                        } else {
                            pref!!.favCalories = "Any"
                        }


                        Log.e("APPPLY PREAP ", findViewById<SFProTextView>(R.id.tv_preparationtime).text.toString())
                        if (findViewById<SFProTextView>(R.id.tv_preparationtime).text.toString().equals(resources.getString(R.string.max5), true)) {
                            // Same five caps as the all-recipes branch; anything else saves "Any".
                            pref!!.favPrepareTime = "Max 5 Minutes"
                        } else if (findViewById<SFProTextView>(R.id.tv_preparationtime).text.toString().equals(resources.getString(R.string.max15), true)) {
                            pref!!.favPrepareTime = "Max 15 Minutes"
                        } else if (findViewById<SFProTextView>(R.id.tv_preparationtime).text.toString().equals(resources.getString(R.string.max30), true)) {
                            pref!!.favPrepareTime = "Max 30 Minutes"
                        } else if (findViewById<SFProTextView>(R.id.tv_preparationtime).text.toString().equals(resources.getString(R.string.max45), true)) {
                            pref!!.favPrepareTime = "Max 45 Minutes"
                        } else if (findViewById<SFProTextView>(R.id.tv_preparationtime).text.toString().equals(resources.getString(R.string.max60), true)) {
                            pref!!.favPrepareTime = "Max 60 Minutes"
                        } else {
                            pref!!.favPrepareTime = "Any"
                        }

                    }


            // Runs after either branch, so Apply closes the screen even when some rows matched
            // nothing. No result is set, so a caller waiting for one gets the default
            // RESULT_CANCELED.
            finish()
        }

        // Resets only the shown text to R.string.any. Prefs change only if Apply follows. Then
        // diet, calories and time become "Any", and meal type becomes "Any" through its exact
        // R.string.any match.
        findViewById<FuturaTextview>(R.id.btnclear).setOnClickListener {
            findViewById<SFProTextView>(R.id.tv_diettype).text = resources.getString(R.string.any)
            findViewById<SFProTextView>(R.id.tv_diet).text = resources.getString(R.string.any)
            findViewById<SFProTextView>(R.id.tv_preparationtime).text = resources.getString(R.string.any)
            findViewById<SFProTextView>(R.id.tv_calories).text = resources.getString(R.string.any)
        }
    }

    /**
     * Routes the selection screen's answer to the row that launched it, using the request code. A
     * result other than RESULT_OK leaves the row unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // With RESULT_OK the returned intent must carry extras, or the !! calls throw. A
            // missing "result" key gives null, and the row then shows empty text.
            val res = data!!.extras!!.getString("result")
            findViewById<SFProTextView>(R.id.tv_diettype).text = res
        }
        // Request code 2 belongs to the diet row.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            val res = data!!.extras!!.getString("result")
            findViewById<SFProTextView>(R.id.tv_diet).text = res
        }
        // Code 3 is preparation time and code 4 is calories. This follows the order of the
        // listeners in onClicklistener, not the order in which onCreate fills the rows.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            val res = data!!.extras!!.getString("result")
            findViewById<SFProTextView>(R.id.tv_preparationtime).text = res
        }
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            val res = data!!.extras!!.getString("result")
            findViewById<SFProTextView>(R.id.tv_calories).text = res
        }
    }
}
