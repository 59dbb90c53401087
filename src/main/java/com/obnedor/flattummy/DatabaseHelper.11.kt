package com.obnedor.flattummy

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import com.obnedor.flattummy.setting.Notification
import com.obnedor.flattummy.setting.Tip
import com.obnedor.flattummy.shopify.model.CartItem
import com.obnedor.flattummy.workout.model.Workout
import java.math.BigDecimal
import java.text.DecimalFormat
import java.util.ArrayList

/**
 * Wraps the bundled "smile_abs.sqlite" database and keeps one handle in db for every query and
 * update.
 */
class DatabaseHelper : SQLiteOpenHelper {

    private var acontext: Context

    companion object {

        private val DB_TABLE_DAILYTIPS = "Tbl_Tips"
        private val DB_TABLE_PLANRECIPE = "PlanRecipeTbl"
        private val DB_TABLE_COMPLETEDAY = "Tbl_Completeday"
        private val DB_TABLE_WEIGHT = "tbl_weight"
        private val MasterTbl_Easy = "Tbl_WorkoutLevel10MinuteEasy"
        private val MasterTbl_Medium = "Tbl_WorkoutLevel10MinuteMedium"
        private val MasterTbl_Hard = "Tbl_WorkoutLevel10MinuteHard"
        private val DB_TABLE_NOTIFICATION = "Tbl_Notification"
        private val DB_TABLE_MEAL_PLAN_NEW = "tbl_meal_plan_new"

        private val TABLE_CART = "tbl_shopify_cart"
        private val KEY_PRODUCT_ID = "ProductId"
        private val KEY_VARIANT_ID = "VariantId"
        private val KEY_PRODUCT_TITLE = "ProductTitle"
        private val KEY_VARIANT_TITLE = "VariantTitle"
        private val KEY_PRICE = "Price"
        private val KEY_OLD_PRICE = "oldPrice"
        private val KEY_QUANTITY = "Quantity"
        private val KEY_SKU = "Sku"
    }

    private var db: SQLiteDatabase? = null

    constructor(context: Context,isCreateFromAssets:Boolean) : super(context, "smile_abs.sqlite", null, DATABASE_VERSION) {
        acontext = context
        if (isCreateFromAssets) {
            // The writable handle is opened only on this path; with isCreateFromAssets false, db
            // stays null and every method below fails on its db!! access.
            db = writableDatabase
            createDBFromAsset(context)
        }
    }

    /** Cart table  */
    fun deleteAllCart() {
        // Removes every cart row.
        db!!.delete(TABLE_CART, null, null)
    }

    fun addCartItem(cartItem: CartItem) {

        // The insert and the success mark run in one transaction, so a failed insertOrThrow leaves
        // the table unchanged; the error is only logged and the caller is not told.
        db!!.beginTransaction()
        try {
            val values = ContentValues()
            values.put(KEY_PRODUCT_ID, cartItem.productId)
            values.put(KEY_PRODUCT_TITLE, cartItem.productTitle)
            values.put(KEY_VARIANT_ID, cartItem.productVariantId)
            values.put(KEY_VARIANT_TITLE, cartItem.variantTitle)
            values.put(KEY_OLD_PRICE, cartItem.oldPrice.toDouble())
            values.put(KEY_PRICE, cartItem.price.toDouble())
            values.put(KEY_QUANTITY, cartItem.quantity)
            values.put(KEY_SKU, cartItem.sku)

            Log.d("database_helper", " insert weight " + db!!.insertOrThrow(TABLE_CART,
                null,
                values
            ))
            db!!.setTransactionSuccessful()
        } catch (e: Exception) {
            Log.d("database_helper", "Error while trying to add post to database")
            Log.e("database_helper", "exception", e);
        } finally {
            db!!.endTransaction()
        }
    }

    fun getAllCart(): List<CartItem> {
        val cartItems = ArrayList<CartItem>()


        val CART_SELECT_QUERY =
            String.format(
                "SELECT * FROM %s ",
                TABLE_CART)
        val cursor = db!!.rawQuery(CART_SELECT_QUERY, null)
        try {
            if (cursor.moveToFirst()) {
                do {

                    val productId = cursor.getString(cursor.getColumnIndex(KEY_PRODUCT_ID))
                    val variantId = cursor.getString(cursor.getColumnIndex(KEY_VARIANT_ID))
                    val productTitle = cursor.getString(cursor.getColumnIndex(KEY_PRODUCT_TITLE))
                    val variantTitle = cursor.getString(cursor.getColumnIndex(KEY_VARIANT_TITLE))
                    // The stored double is formatted to two decimals before becoming a BigDecimal,
                    // so 12.5 reads back as 12.50, not as the long binary expansion of the double.
                    val priceTemp = DecimalFormat("##.00")
                        .format(cursor.getDouble(cursor.getColumnIndex(KEY_PRICE))).toBigDecimal()

                    val oldPriceTemp = DecimalFormat("##.00")
                        .format(cursor.getDouble(cursor.getColumnIndex(KEY_OLD_PRICE)))
                        .toBigDecimal()

                    val sku = cursor.getString(cursor.getColumnIndex(KEY_SKU))
                    val qty = cursor.getInt(cursor.getColumnIndex(KEY_QUANTITY))

                    val item = CartItem(
                        productId,
                        variantId,
                        productTitle,
                        variantTitle,
                        priceTemp,
                        oldPriceTemp,
                        sku,
                        qty
                    )

                    cartItems.add(item)
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            Log.d("database_helper", "Error while trying to get posts from database")
            Log.e("database_helper", "exception", e);
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
        return cartItems
    }

    fun getCart(productVariantId: String): CartItem? {
        var item: CartItem? = null
        val CART_SELECT_QUERY =
            String.format(
                "SELECT * FROM %s WHERE %s = ?",
                TABLE_CART,
                KEY_VARIANT_ID
            )
        val cursor = db!!.rawQuery(CART_SELECT_QUERY, arrayOf(productVariantId))
        try {
            // If several rows share the variant id, the loop keeps overwriting item, so the last
            // row read is the one returned; null means no row matched or reading failed.
            if (cursor.moveToFirst()) {
                do {

                    val productId = cursor.getString(cursor.getColumnIndex(KEY_PRODUCT_ID))
                    val variantId = cursor.getString(cursor.getColumnIndex(KEY_VARIANT_ID))
                    val productTitle = cursor.getString(cursor.getColumnIndex(KEY_PRODUCT_TITLE))
                    val variantTitle = cursor.getString(cursor.getColumnIndex(KEY_VARIANT_TITLE))
                    // Unlike getAllCart, this builds the BigDecimal straight from the double, so
                    // 0.1 carries its full binary expansion and the scale differs from
                    // getAllCart's result for the same row.
                    val priceTemp =
                        BigDecimal(cursor.getDouble(cursor.getColumnIndex(KEY_PRICE)))

                    val oldPriceTemp =
                        BigDecimal(cursor.getDouble(cursor.getColumnIndex(KEY_OLD_PRICE)))

                    val sku = cursor.getString(cursor.getColumnIndex(KEY_SKU))
                    val qty = cursor.getInt(cursor.getColumnIndex(KEY_QUANTITY))

                    item = CartItem(
                        productId,
                        variantId,
                        productTitle,
                        variantTitle,
                        priceTemp,
                        oldPriceTemp,
                        sku,
                        qty
                    )

                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            Log.d("database_helper", "Error while trying to get posts from database")
            Log.e("database_helper", "exception", e);
            item = null
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
        return item
    }

    /**
     * Only the quantity is updated; the result is the number of rows whose variant id matched.
     */
    fun updateCart(cartItem: CartItem): Int {
        val values = ContentValues()
        values.put(KEY_QUANTITY, cartItem.quantity)
        // updating row
        return db!!.update(
            TABLE_CART, values, "$KEY_VARIANT_ID=?",
            arrayOf(cartItem.productVariantId)
        )
    }

    /**
     * Deletes every row with this variant id; res is the count removed, 0 when none matched.
     */
    fun deletCartItem(productVariantId: String) {
        val res = db!!.delete(
            TABLE_CART, "$KEY_VARIANT_ID = ?",
            arrayOf(productVariantId)
        )
        Log.v("query", "delete res:$res")
    }



    fun getDailyTip(): ArrayList<Tip>? {
        val arrayList = ArrayList<Tip>()
        try {
            val queryStr =
                "SELECT * FROM $DB_TABLE_DAILYTIPS Where Tips_IsToday = 0 ORDER BY RANDOM()"

            val cur = db!!.rawQuery(queryStr, null)
            // Only the first row of the randomly ordered result is used, so the list holds at most
            // one unshown tip; it is empty when every tip is already marked, and resetDailyTip
            // clears the marks.
            if (cur.count > 0) {
                cur.moveToFirst()
                arrayList.add(
                    Tip(
                        cur.getInt(cur.getColumnIndex("Tips_No")),
                        cur.getString(cur.getColumnIndex("Tips_Title")),
                        cur.getString(cur.getColumnIndex("Tips_Desc"))
                    )
                )
                // The cursor is closed only when rows were found.
                cur.close()
            }
            return arrayList
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return null
    }

    fun updateDailyTip(tipno: Int) {
        try {
            // tipno is an Int, so splicing it into the SQL cannot carry quoted text.
            val queryStr = "Update $DB_TABLE_DAILYTIPS SET Tips_IsToday = 1 Where Tips_No = $tipno"

            db!!.execSQL(queryStr)
            Log.e("update successfully", "true")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("not update", "false")
        }

    }

    fun resetDailyTip() {
        try {
            val queryStr = "Update $DB_TABLE_DAILYTIPS SET Tips_IsToday = 0"
            Log.e("query", queryStr)
            db!!.execSQL(queryStr)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    fun getNotification(): ArrayList<Notification>? {
        val arrayList = ArrayList<Notification>()
        try {
            val queryStr =
                "SELECT * FROM $DB_TABLE_NOTIFICATION Where Notification_Status = 0 ORDER BY RANDOM()"

            val cur = db!!.rawQuery(queryStr, null)
            // As with tips, at most one random notification with status 0 is returned, and an
            // empty list means all have been used until resetNotification runs.
            if (cur.count > 0) {
                cur.moveToFirst()
                arrayList.add(
                    Notification(
                        cur.getInt(cur.getColumnIndex("Notification_Num")),
                        cur.getString(cur.getColumnIndex("Notification_Msg"))
                    )
                )
                cur.close()
            }
            return arrayList
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return null
    }

    fun updateNotification(notino: Int) {
        try {
            val queryStr =
                "Update $DB_TABLE_NOTIFICATION SET Notification_Status = 1 Where Notification_Num = $notino"

            db!!.execSQL(queryStr)
            Log.e("update successfully", "true")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("not update", "false")
        }

    }

    fun resetNotification() {
        try {
            val queryStr = "Update $DB_TABLE_NOTIFICATION SET Notification_Status = 0"
            Log.e("query", queryStr)
            db!!.execSQL(queryStr)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    fun getExerciseNameFromLevel(challenge: String, level: String): ArrayList<String> {

        val exerciseNameList = ArrayList<String>()
        try {
            // Any level other than "easy" or "medium" falls through to the hard table.
            val llvlName =
                if (level == "easy") MasterTbl_Easy else if (level == "medium") MasterTbl_Medium else MasterTbl_Hard
            // The localized challenge name is mapped to the English value stored in
            // Exercise_Level; an unmatched name gives "", which matches no row and so returns an
            // empty list.
            val challNameEng =
                if (challenge == acontext.resources.getString(R.string.fullbody)) "Full Body" else if (
                    challenge == acontext.resources.getString(
                        R.string.abs
                    )
                ) "Core" else if (
                    challenge == acontext.resources.getString(
                        R.string.squat
                    )
                ) "Squat" else if (
                    challenge == acontext.resources.getString(
                        R.string.butt
                    )
                ) "Lower Body" else if (
                    challenge == acontext.resources.getString(
                        R.string.arm
                    )
                ) "Upper Body" else ""

            // Rows whose name is '0' or 'BRIDGE' are excluded, and Distinct keeps each name once
            // even when it repeats across days.
            val queryStr =
                "Select Distinct Exercise_Nm From $llvlName Where Exercise_Level = '$challNameEng' and Exercise_Nm != '0' and Exercise_Nm != 'BRIDGE'"

            val cursor = db!!.rawQuery(queryStr, null)

            if (cursor.count > 0) {
                cursor.moveToFirst()
                do {
                    exerciseNameList.add(cursor.getString(cursor.getColumnIndex("Exercise_Nm")))
                } while (cursor.moveToNext())
            }
            cursor.close()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return exerciseNameList
    }

    fun getFavCountRecipe(): Int {
        var cntfav = 0
        try {
            val queryStr = "select * From $DB_TABLE_MEAL_PLAN_NEW Where Fav = 1"
            var cursor = db!!.rawQuery(queryStr, null)
            // Counts favourites across both recipe tables; the per-row loop only logs names and
            // does not change the count.
            cntfav += cursor.count

            if (cursor.count > 0) {
                cursor.moveToFirst()
                do {
                    Log.e("recipename", cursor.getString(cursor.getColumnIndex("RecipeName")))
                } while (cursor.moveToNext())
                cursor.close()
            }

            val queryStr1 = "select * From $DB_TABLE_PLANRECIPE Where Fav = 1"
            cursor = db!!.rawQuery(queryStr1, null)
            cntfav += cursor.count

            if (cursor.count > 0) {
                cursor.moveToFirst()
                do {
                    Log.e("recipename", cursor.getString(cursor.getColumnIndex("RecipeName")))
                } while (cursor.moveToNext())
                cursor.close()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            // Any failure in either query returns 0 rather than a partial count.
            return 0
        }

        return cntfav
    }

    fun getWorkoutForFirbase(): ArrayList<Workout> {
        val workoutList = ArrayList<Workout>()
        val uploadList = ArrayList<Workout>()
        try {
            val queryStr = "SELECT * From $DB_TABLE_COMPLETEDAY"
            Log.e("getWorkoutForFirbase", queryStr)
            val cursor = db!!.rawQuery(queryStr, null)
            if (cursor.count > 0) {
                cursor.moveToFirst()
                do {
                    val workoutChallenge: String = cursor.getString(cursor.getColumnIndex("Workout_Challenge"));
                    val workoutLvlName: String = cursor.getString(cursor.getColumnIndex("Workout_lvlName"));
                    val completeDay: String = cursor.getString(cursor.getColumnIndex("Complete_Day"));

                    // Complete_Day is read as text and parsed, so a non-numeric value throws, and
                    // the catch then returns an empty upload list.
                    workoutList.add(Workout(workoutChallenge,workoutLvlName,Integer.parseInt(completeDay)))
                } while (cursor.moveToNext())
                cursor.close()
            }

            // One upload record per completed day of each workout
            for (workout in workoutList) {
                // Yields one record per day from 1 through completeDay, so a workout with
                // completeDay 3 gives days "1", "2" and "3"; an empty range at 0 adds nothing.
                for (i in 1..workout.completeDay) {
                    uploadList.add(Workout(i.toString(),workout.workoutChallenge,workout.workoutType,"1","0"))
                }
            }
            return uploadList
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return uploadList
    }

    fun getWorkoutInfoForFirebase(): ArrayList<Workout> {
        val workoutList = ArrayList<Workout>()
        try {
            val queryStr = "Select * From $DB_TABLE_COMPLETEDAY"
            val cursor = db!!.rawQuery(queryStr, null)
            Log.e("getWorkoutInfoForFirebase", queryStr)
            if (cursor.count > 0) {
                cursor.moveToFirst()
                do {
                    // Complete_Day is read with getInt here, whereas getWorkoutForFirbase parses
                    // it from a string.
                    val workout = Workout(
                        cursor.getString(cursor.getColumnIndex("Workout_Challenge")),
                        cursor.getString(cursor.getColumnIndex("Workout_lvlName")),
                        cursor.getInt(cursor.getColumnIndex("Complete_Day"))
                    )
                    workoutList.add(workout)
                } while (cursor.moveToNext())
            }
            cursor.close()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return workoutList
    }

    /**
     * Clears weight rows outright but only resets favourites and completed days to 0, keeping the
     * recipe and completion rows themselves.
     */
    fun deleteAllUserData() {
        db!!.delete(DB_TABLE_WEIGHT, null, null)
        val values = ContentValues();
        values.put("Fav", 0)
        db!!.update(
            DB_TABLE_PLANRECIPE, values, null,
            null
        )

        db!!.update(
            DB_TABLE_MEAL_PLAN_NEW, values, null,
            null
        )

        val values2 = ContentValues();
        values2.put("Complete_Day", 0)
        db!!.update(
            DB_TABLE_COMPLETEDAY, values2, null,
            null
        )

    }


    /**
     * Resets completion on all three level tables; a failure partway returns false after earlier
     * tables may already be reset, since no transaction wraps them.
     */
    fun updateAllWorkoutLevel(): Boolean {
        try {
            val queryStr_easy = "Update $MasterTbl_Easy SET Complete = '0' ,Complete_Time ='0'"
            val queryStr_medium = "Update $MasterTbl_Medium SET Complete = '0' ,Complete_Time ='0'"
            val queryStr_hard = "Update $MasterTbl_Hard SET Complete = '0' ,Complete_Time ='0'"
            Log.e("queryStr_easy", queryStr_easy)
            Log.e("queryStr_medium", queryStr_medium)
            Log.e("queryStr_hard", queryStr_hard)
            db!!.execSQL(queryStr_easy)
            db!!.execSQL(queryStr_medium)
            db!!.execSQL(queryStr_hard)
            return true

        } catch (e: Exception) {
            return false
        }

    }
}
