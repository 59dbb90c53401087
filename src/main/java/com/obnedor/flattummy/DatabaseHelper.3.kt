package com.obnedor.flattummy

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.obnedor.flattummy.progress.model.Weight
import com.obnedor.flattummy.utility.Prefs
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DatabaseHelper(context: Context) {

    private var acontext: Context? = null
    private var db: SQLiteDatabase? = null

    // Weight table: checking for stored weights by date, reading the lowest date,
    // selecting weights and their maximum, updating and deleting rows, and filling in missing dates.
    fun isDataWeight(start: Long): Boolean {
        // The date is compared for exact equality, so this only finds a row stored at exactly this
        // millisecond value. The rows are day entries written at 01:01:01.001 local time.
        val query = String.format(
            "SELECT * FROM %s WHERE %s = %s ORDER BY %s ASC",
            DB_TABLE_WEIGHT, KEY_WEIGHT_DATE, start, KEY_WEIGHT_DATE)
        val db = this.db!!
        val cursor = db.rawQuery(query, null)
        var result = false
        try {

            if (cursor.moveToFirst()) {
                result = true
            }
        } catch (e: Exception) {
            Log.d("database_helper", "Error while trying to get posts from database")
            Log.e("database_helper", "exception", e)
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
        return result
    }

    /**
     * Reads every stored date and reports whether any falls within start..end, both ends
     * inclusive. It returns false on an empty table.
     */
    fun isDataWeight(start: Long, end: Long): Boolean {
        val query = "SELECT * From $DB_TABLE_WEIGHT"
        val dwList = ArrayList<String>()
        val db = this.db!!
        val cursor = db.rawQuery(query, null)
        try {

            if (cursor.moveToFirst()) {
                do {
                    dwList.add(cursor.getString(cursor.getColumnIndex(KEY_WEIGHT_DATE)))
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            Log.d("database_helper", "Error while trying to get posts from database")
            Log.e("database_helper", "exception", e)
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
        var flag=false
        if (dwList.size > 0) {
            var i = 0
            while (i >= 0 && i < dwList.size) {
                // Dates are stored as epoch-millisecond strings, so each one is parsed back to
                // Long before the range test.
                if (dwList[i].toLong() >= start && dwList[i].toLong() <= end) {
                    flag = true
                    break
                }
                i++
            }
        }
        return flag
    }

    /**
     * Returns the earliest stored date as a millisecond string, or "" when the table is empty.
     */
    fun getLowestDate(): String {
        val query = "SELECT * From " + DB_TABLE_WEIGHT+" ORDER BY "+ KEY_WEIGHT_DATE+" ASC"
        var sched =""
        val db = this.db!!
        val cursor = db.rawQuery(query, null)
        try {

            if (cursor.moveToFirst()) {
                sched = cursor.getString(cursor.getColumnIndex(KEY_WEIGHT_DATE))
            }
        } catch (e: Exception) {
            Log.d("database_helper", "Error while trying to get posts from database")
            Log.e("database_helper", "exception", e)
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
        return sched
    }


    // Returns the month of the first weighed date at or after start, or -1 if there is none
    fun isDataNextWeight(start: Long): Int {
        // Rows whose weight is -1 are skipped, so they never count as a weighed day.
        val query = String.format(
            "SELECT * FROM %s WHERE %s >= %s AND %s != -1 ORDER BY %s ASC",
            DB_TABLE_WEIGHT, KEY_WEIGHT_DATE, start, KEY_WEIGHT,KEY_WEIGHT_DATE
        )
        val db = this.db!!
        val cursor = db.rawQuery(query, null)
        var result = -1
        try {

            if (cursor.moveToFirst()) {
                val calendar = Calendar.getInstance()
                var strCal=cursor.getString(cursor.getColumnIndex(KEY_WEIGHT_DATE))
                calendar.time= Date(strCal.toLong())
                // Calendar.MONTH is zero-based, so a January date yields 0. A result of -1
                // therefore always means no match, never a month.
                result= calendar.get(Calendar.MONTH)
                Log.v("next",result.toString()+"")
                val sdf = SimpleDateFormat("MMMM dd, yyyy", Locale.US)
                val strDate = sdf.format(calendar.time)
                Log.v("insert",strDate)
            }
        } catch (e: Exception) {
            Log.d("database_helper", "Error while trying to get posts from database")
            Log.e("database_helper", "exception", e)
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
        return result
    }

    // Returns the month of the earliest weighed date at or before end, or -1 if there is none
    fun isDataPrevWeight(end: Long): Int {
        // Because the sort is ascending and only the first row is read, this picks the oldest
        // qualifying date, not the one nearest to end.
        val query = String.format(
            "SELECT * FROM %s WHERE %s <= %s AND %s != -1 ORDER BY %s ASC",
            DB_TABLE_WEIGHT, KEY_WEIGHT_DATE, end, KEY_WEIGHT,KEY_WEIGHT_DATE
        )
        val db = this.db!!
        val cursor = db.rawQuery(query, null)
        var result = -1
        try {

            if (cursor.moveToFirst()) {
                val calendar = Calendar.getInstance()
                var strCal=cursor.getString(cursor.getColumnIndex(KEY_WEIGHT_DATE))
                calendar.time= Date(strCal.toLong())
                result= calendar.get(Calendar.MONTH)
                Log.v("next",result.toString()+"")
            }
        } catch (e: Exception) {
            Log.d("database_helper", "Error while trying to get posts from database")
            Log.e("database_helper", "exception", e)
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
        return result
    }

    fun getAllWeight(start: Long, end: Long): List<Weight> {
        val list = ArrayList<Weight>()

        val selectQuery = String.format(
            "SELECT * FROM %s WHERE %s >= %s AND %s <= %s ORDER BY %s ASC",
            DB_TABLE_WEIGHT,
            KEY_WEIGHT_DATE,
            start,
            KEY_WEIGHT_DATE,
            end,
            KEY_WEIGHT_DATE
        )
        val db = this.db!!
        val c = db.rawQuery(selectQuery, null)
        try {

            if (c.moveToFirst()) {
                do {
                    val debt = Weight()
                    debt.id = c.getInt(c.getColumnIndex(KEY_WEIGHT_ID)).toString()
                    debt.date = c.getString(c.getColumnIndex(KEY_WEIGHT_DATE))
                    debt.weight= c.getString(c.getColumnIndex(KEY_WEIGHT))
                    debt.weightType= c.getString(c.getColumnIndex(KEY_WEIGHT_TYPE))
                    list.add(debt)
                } while (c.moveToNext())
            }
        } catch (e: Exception) {
            Log.d("database_helper", "Error while trying to get posts from database")
            Log.e("database_helper", "exception", e)
        } finally {
            if (c != null && !c.isClosed) {
                c.close()
            }
        }
        return list
    }

    /**
     * The aggregate yields a single row. MAX over no matching rows gives SQL NULL, so result stays
     * null for an empty range.
     */
    fun getMaxWeight(start: Long, end: Long): String? {
        var result: String ?= null
        val selectQuery = String.format(
            "SELECT MAX(%s) FROM %s WHERE %s >= %s AND %s <= %s AND %s != -1 ORDER BY %s ASC",
            KEY_WEIGHT,
            DB_TABLE_WEIGHT,
            KEY_WEIGHT_DATE,
            start,
            KEY_WEIGHT_DATE,
            end,
            KEY_WEIGHT,
            KEY_WEIGHT_DATE
        )
        val db = this.db!!

        val c = db.rawQuery(selectQuery, null)
        try {

            if (c.moveToFirst()) {
                do {
                    result=c.getString(0)
                    Log.v("weight",result!!+"")
                } while (c.moveToNext())
            }
        } catch (e: Exception) {
            Log.d("database_helper", "Error while trying to get posts from database")
            Log.e("database_helper", "exception", e)
        } finally {
            if (c != null && !c.isClosed) {
                c.close()
            }
        }

        return result
    }


    /**
     * Updating weight by id
     */
    fun updateWeight(weight: Weight): Int {
        val values = ContentValues()
        values.put(KEY_WEIGHT_TYPE, weight.weightType)
        values.put(KEY_WEIGHT, weight.weight)
        values.put(KEY_WEIGHT_DATE, weight.date)
        Log.e("date", weight.date!!)
        // updating row
        return db!!.update(
            DB_TABLE_WEIGHT, values, "$KEY_WEIGHT_ID=?",
            arrayOf(weight.id!!))
    }

    /**
     * Matches on the exact date string, so every row with that date gets the new weight and type.
     * The date itself is left unchanged.
     */
    fun updateByDateWeight(weight: Weight): Int {

        val values = ContentValues()
        values.put(KEY_WEIGHT, weight.weight)
        values.put(KEY_WEIGHT_TYPE, weight.weightType)
        Log.e("date", weight.date!!)
        // updating row
        return db!!.update(
            DB_TABLE_WEIGHT, values, "$KEY_WEIGHT_DATE=?",
            arrayOf(weight.date!!))
    }

    fun deletWeight(id: String) {
        val db = this.db!!
        val res = db.delete(DB_TABLE_WEIGHT, "$KEY_WEIGHT_ID = ?", arrayOf(id))
        Log.v("query", "delete res:$res")
    }

    // Adds an entry for every day missing since the last stored weight (or since the start of the month)
    // and converts today's entry when the weight unit has changed
    fun updateData(wtype:String): List<Weight> {
        pref=Prefs(acontext)
        var list: MutableList<Weight> = ArrayList()
        var startCal: Calendar
        val localCal2 = Calendar.getInstance()
        localCal2.time= Date()
        startCal=localCal2
        startCal.set(Calendar.DAY_OF_MONTH, 1)
        startCal.set(Calendar.HOUR_OF_DAY, 1)
        startCal.set(Calendar.MINUTE, 1)
        var today = Calendar.getInstance()
        today.time= Date()
        var todaydate= today.get(Calendar.DAY_OF_MONTH)
        Log.v("today",todaydate.toString())
        val met=getLastWeightByDate()
        Log.v("today",list.size.toString()+"")
        // With no stored weight, this fills day 1 through today of the current month. Today gets
        // the weight saved in Prefs and earlier days get "0".
        if(met==null)
        {
            for(x in 1..todaydate)
            {
                var startCal= Calendar.getInstance()
                startCal.time= Date()
                startCal.set(Calendar.DAY_OF_MONTH, x)
                startCal.set(Calendar.HOUR_OF_DAY,1 )
                startCal.set(Calendar.MINUTE, 1)
                startCal.set(Calendar.SECOND, 1)
                startCal.set(Calendar.MILLISECOND, 1)
                var newWeight=Weight()
                newWeight.weightType=wtype
                if(x==todaydate)
                {
                    newWeight.weight=pref!!.weight
                }
                else{
                    newWeight.weight="0"
                }
                newWeight.date=startCal.time.time.toString()+""
                addWeight(newWeight)
                if(x==todaydate)
                {
                    break
                }
            }
        }
        else
        {
            var cal1=Calendar.getInstance()
            cal1.time= Date(met!!.date!!.toLong())
            val sdf = SimpleDateFormat("MMMM dd, yyyy HH:mm:ss",Locale.US)
            val strDate = sdf.format(cal1.time)
            Log.v("last date",strDate+"")
            var cal2= Calendar.getInstance()
            cal2.time= Date()
            cal2.set(Calendar.HOUR_OF_DAY,1 )
            cal2.set(Calendar.MINUTE, 1)
            cal2.set(Calendar.SECOND, 1)
            cal2.set(Calendar.MILLISECOND, 1)
            val strDate2 = sdf.format(cal2.time)
            Log.v("today date",strDate2+"")
            // This steps one day at a time from the last stored date until it reaches today at
            // 01:01:01.001. Only the entry that lands exactly on cal2 gets the saved weight. If
            // the last stored date is already today, the loop does not run.
            while (cal1.before(cal2))
            {
                cal1.add(Calendar.DATE,1)
                cal1.set(Calendar.HOUR_OF_DAY,1 )
                cal1.set(Calendar.MINUTE, 1)
                cal1.set(Calendar.SECOND, 1)
                cal1.set(Calendar.MILLISECOND, 1)
                Log.v("cal1",cal1.time.time.toString()+"")
                Log.v("cal2",cal2.time.time.toString()+"")
                Log.v("cal1",sdf.format(cal1.time).toString())
                Log.v("cal2",sdf.format(cal2.time).toString())
                var newWeight=Weight()
                newWeight.weightType=wtype
                if(cal1==cal2)
                {
                    newWeight.weight=pref!!.weight
                }
                else{
                    newWeight.weight="0"
                }
                newWeight.date=cal1.time.time.toString()+""
                addWeight(newWeight)

            }
            // This is true both after the gap was filled and when the last stored entry was
            // already today's. In either case the unit check applies to met, the last stored
            // entry.
            if(cal1==cal2)
            {
                // When the unit has changed, only this one entry is converted. Older rows keep
                // their original unit and weight.
                if(!met.weightType.equals(wtype, ignoreCase = true))
                {
                    if(met.weightType.equals("Lbs", ignoreCase = true))
                    {
                        if (met.weight!!.contains("45,4"))
                            met.weight =
                                met.weight!!.replace("45,4", "45.4")

                            if(met.weight!=null && met.weight!="null")
                            {
                                val mlbs = met.weight.toString().toDouble()
                                val res =
                                    String.format(Locale.ENGLISH, "%.1f", mlbs * 0.453592)
                                met.weight = res
                            }

                        met.weightType="kg"
                    }
                    else
                    {
                        if (met.weight!!.contains("45,4"))
                            met.weight =
                                met.weight!!.replace("45,4", "45.4")

                        if(met.weight!=null && met.weight !="null")
                        {
                            val mlbs = met.weight.toString().toDouble()
                            // 1 kg = 2.20462 lbs, so 45.4 kg becomes "100.1".
                            val res =
                                String.format(Locale.ENGLISH, "%.1f", mlbs * 2.20462)
                            met.weight = res
                        }

                        met.weightType="lbs"
                    }
                    // The row is located by met.date, so it is the stored entry itself that gets
                    // overwritten.
                    updateByDateWeight(met)
                }
            }
        }
        return list
    }

    // Adds a zero weight for every day of the given month that has no entry yet
    fun updateOtherMonthData(wtype:String, currentMonth:Int) {
        pref=Prefs(acontext)
        var startCal: Calendar
        val localCal2 = Calendar.getInstance()
        localCal2.time= Date()
        startCal=localCal2
        startCal.set(Calendar.MONTH, currentMonth)
        // getActualMaximum is evaluated after the month is set, so it gives that month's length,
        // for example 29 for February in a leap year.
        startCal.set(Calendar.DATE, startCal.getActualMaximum(Calendar.DATE))
        startCal.set(Calendar.HOUR_OF_DAY, 1)
        startCal.set(Calendar.MINUTE, 1)
        var today = Calendar.getInstance()
        today.time= Date()
        today.set(Calendar.MONTH, currentMonth)
        today.set(Calendar.DATE,1)
        today.set(Calendar.HOUR_OF_DAY, 1)
        today.set(Calendar.MINUTE, 1)
        today.set(Calendar.SECOND, 1)
        today.set(Calendar.MILLISECOND, 1)


        // The equality arm makes the range inclusive. Each step resets the time to 01:01:01.001,
        // so the millisecond value matches rows written by updateData.
        while (today.before(startCal) || today==startCal) {
            today.set(Calendar.HOUR_OF_DAY,1 )
            today.set(Calendar.MINUTE, 1)
            today.set(Calendar.SECOND, 1)
            today.set(Calendar.MILLISECOND, 1)
            val sdf = SimpleDateFormat("MMMM dd, yyyy HH:mm:ss",Locale.US)
            Log.v("cal1",sdf.format(today.time).toString())
            Log.v("cal2",sdf.format(startCal.time).toString())
            var startCal1=today.time.time.toString()
            // Existence is checked by exact millisecond string, so a row for the same day stored
            // at another time of day does not count.
            val exist=isDateInWeightTBL(startCal1)
            if(!exist)
            {
                var newWeight=Weight()
                newWeight.weightType=wtype
                newWeight.weight="0"
                newWeight.date=startCal1+""
                addWeight(newWeight)
            }
            today.add(Calendar.DATE, 1)
        }
    }
}
