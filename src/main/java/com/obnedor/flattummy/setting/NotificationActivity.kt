/*
 * Lets the user switch two reminders on or off and pick a time for each: the main one under the
 * key "Notify" and the tips one under "tipNotify". Each reminder has a flag in Prefs, where 1
 * means a time is set, and a saved hour and minute. WrappedAlarmManager is asked to schedule or
 * remove the alarm for that key. A toggle switched on opens no alarm until a time is chosen in a
 * TimePickerDialog, whose listener saves the time, sets the flag and schedules. At start-up init
 * restores the screen from Prefs before attaching the toggle listeners, and on some devices it
 * offers a jump to the vendor's autostart screen.
 */
package com.obnedor.flattummy.setting

import android.app.TimePickerDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.TimePicker
import android.widget.ToggleButton
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.obnedor.flattummy.R
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.utility.SwipeBackGesture
import java.util.Calendar
import java.util.Locale

/**
 * The activity is the click listener for both time texts and the back button, and onClick routes
 * each click by view id.
 */
class NotificationActivity : AppCompatActivity(), View.OnClickListener {

    lateinit var tvTime: TextView
    lateinit var tvTimeTips: TextView
    lateinit var lblTime: TextView
    lateinit var lblTimeTips: TextView
    lateinit var toggleNotification: ToggleButton
    lateinit var toggleTipsNotification: ToggleButton

    /**
     * Set in init and used with !! everywhere, so every method here assumes init has already run.
     */
    var mAlarmManager: WrappedAlarmManager? = null
    var pref: Prefs? = null

    /**
     * These are the start values of both pickers. They are set once in init to the current clock
     * time, with the hour from 0 to 23, and picked times never update them, so a picker opens at
     * the time the screen was created rather than the saved time.
     */
    var hour: Int = 0
    var min: Int = 0

    lateinit var imbtnBack: ImageButton
    /**
     * Each open replaces this with a new dialog, so only the latest one is held.
     */
    lateinit var timePickerDialog: TimePickerDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_notification)
        SwipeBackGesture(this, false)

        init()

    }

    private fun init() {
        imbtnBack = findViewById(R.id.imbtnBack)
        toggleTipsNotification = findViewById(R.id.tgbtn_tipsnotification_tips)
        toggleNotification = findViewById(R.id.tgbtn_notification)
        tvTimeTips = findViewById(R.id.tv_time_tips)
        tvTime = findViewById(R.id.tv_time)
        lblTimeTips= findViewById(R.id.lbl_time_tips)
        lblTime = findViewById(R.id.lbl_time)
        tvTime.setOnClickListener(this)
        tvTimeTips.setOnClickListener(this)

        imbtnBack.setOnClickListener(this)

        pref = Prefs(this)
        mAlarmManager = WrappedAlarmManager(this)


        val now = Calendar.getInstance()
        hour = now.get(Calendar.HOUR_OF_DAY)
        min = now.get(Calendar.MINUTE)

        // This must run before checkedChangeListner. Setting isChecked here fires no listener yet,
        // whereas with listeners attached, restoring a checked toggle would reset the saved flag
        // to 0 and remove the alarm.
        setNotificationTime()
        checkedChangeListner()

        // addAutoStartup clears this flag once its check completes, so the prompt is not offered
        // again on later visits.
        if (pref!!.autostartcheck){
            this.addAutoStartup(this)
        }
    }


    // Switching a toggle on clears its flag until a time is picked; cancelling the picker then switches it back off.
    private fun checkedChangeListner() {

        // This is the same view already held in toggleNotification, looked up again by id.
        val toogleNotification =
            findViewById<ToggleButton>(R.id.tgbtn_notification)!!
        toogleNotification.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                tvTime.isClickable = true
                lblTime.setTextColor(ContextCompat.getColor(this, R.color.text_pink))
                mAlarmManager!!.removeRepeatingAlarm(this, "Notify")
                // A flag of 0 after switching on means no time has been chosen yet. The picker's
                // cancel listener reads it to decide whether to switch the toggle back off.
                pref!!.notification = 0

            } else {
                tvTime.isClickable = false
                lblTime.setTextColor(ContextCompat.getColor(this, R.color.textgrey))
                // Turning the toggle off removes the alarm and clears the flag.
                mAlarmManager!!.removeRepeatingAlarm(this, "Notify")
                pref!!.notification = 0
            }
        }

        // The tips toggle mirrors the main one, using the "tipNotify" key and the tipnotification
        // flag.
        toggleTipsNotification.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                tvTimeTips.isClickable = true
                lblTimeTips.setTextColor(ContextCompat.getColor(this, R.color.text_pink))
                mAlarmManager!!.removeRepeatingAlarm(this, "tipNotify")
                pref!!.tipnotification = 0
            } else {
                tvTimeTips.isClickable = false
                lblTimeTips.setTextColor(ContextCompat.getColor(this, R.color.textgrey))
                mAlarmManager!!.removeRepeatingAlarm(this, "tipNotify")
                pref!!.tipnotification = 0
            }
        }

    }

    override fun onClick(v: View?) {
        // v is taken as non-null. A click on a time text opens the matching picker, and back
        // closes the screen.
        when (v!!.id) {
            R.id.tv_time ->
                openTimePickerDialog("Notification")

            R.id.tv_time_tips ->
                openTipTimePickerDialog("TipNotification")

            R.id.imbtnBack ->
                finish()
            R.id.lbl_time ->
                openTimePickerDialog("Notification")

            R.id.lbl_time_tips ->
                openTipTimePickerDialog("TipNotification")
            else ->
                print("x is neither 1 nor 2")
        }
    }



    fun openTimePickerDialog(notify: String) {
        // The final false asks for a 12-hour layout, but onTimeSet still receives hourOfDay from 0
        // to 23, and that is the value stored and shown.
        timePickerDialog = TimePickerDialog(this,TimePickerDialog.THEME_HOLO_LIGHT, timePickerListener, hour, min, false)
        // Cancel fires on back or outside tap, not on a picked time. If the flag is still 0 the
        // toggle was just switched on without a time, so it is turned back off; this re-enters the
        // checked listener, which clears the flag and the alarm.
        timePickerDialog.setOnCancelListener{ di ->

            if (pref!!.notification == 0){
                var toogleNotification =
                    findViewById<ToggleButton>(R.id.tgbtn_notification)!!
                toogleNotification.isChecked = false
                tvTime.isClickable = false
            }

        }
        timePickerDialog.show()
    }

    fun openTipTimePickerDialog(notify: String) {
        // This works like openTimePickerDialog but reports to tiptimePickerListener and checks
        // tipnotification on cancel.
        timePickerDialog = TimePickerDialog(this,TimePickerDialog.THEME_HOLO_LIGHT, tiptimePickerListener, hour, min, false)


        timePickerDialog.setOnCancelListener{ di ->

            if (pref!!.tipnotification == 0){
                var toogleNotification =
                    findViewById<ToggleButton>(R.id.tgbtn_tipsnotification_tips)!!
                toogleNotification.isChecked = false
                tvTimeTips.isClickable = false
            }

        }

        timePickerDialog.show()
    }

    internal var timePickerListener: TimePickerDialog.OnTimeSetListener = object : TimePickerDialog.OnTimeSetListener {
        override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
            tvTime.isClickable = true
            // The hour is never padded and the minute gets a leading zero only below 10. For
            // example, 9 and 5 show as "9:05", and 21 and 30 show as "21:30".
            if (minute < 10)
                tvTime.text = String.format(Locale.US, "%s:0%d", hourOfDay.toString(), minute)
            else
                tvTime.text = String.format(Locale.US, "%s:%d", hourOfDay.toString(), minute)
            // Only the context and a key are passed to scheduleRepeatingAlarm, and the picked time
            // is written to pref just before that call. Setting the flag to 1 also stops a later
            // cancel of the picker from switching the toggle off.
            pref!!.hour = hourOfDay
            pref!!.minute = minute
            pref!!.notification = 1
            mAlarmManager!!.scheduleRepeatingAlarm(this@NotificationActivity, "Notify")
        }

    }

    /**
     * This mirrors timePickerListener, writing the tiphour, tipminute and tipnotification fields
     * and scheduling under "tipNotify".
     */
    internal var tiptimePickerListener: TimePickerDialog.OnTimeSetListener = object : TimePickerDialog.OnTimeSetListener {
        override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
            tvTimeTips.isClickable = true
            if (minute < 10)
                tvTimeTips.text = String.format(Locale.US, "%s:0%d", hourOfDay.toString(), minute)
            else
                tvTimeTips.text = String.format(Locale.US, "%s:%d", hourOfDay.toString(), minute)
            pref!!.tiphour = hourOfDay
            pref!!.tipminute = minute
            pref!!.tipnotification = 1
            mAlarmManager!!.scheduleRepeatingAlarm(this@NotificationActivity, "tipNotify")
        }

    }

    /**
     * This rebuilds the screen from pref. A flag of 1 checks the toggle and shows the saved time,
     * while any other value unchecks it and removes the alarm for that key, which includes a first
     * launch where nothing has been set.
     */
    fun setNotificationTime() {
        if (pref!!.notification == 1) {
            tvTime.isClickable = true
            var toogleNotification =
                findViewById<ToggleButton>(R.id.tgbtn_notification)
            toogleNotification.isChecked = true
            lblTime.setTextColor(ContextCompat.getColor(this, R.color.text_pink))
            // This uses the same padding as the picker listeners, so a stored 14 and 7 read back
            // as "14:07".
            if (pref!!.minute < 10)
                tvTime.text = String.format(Locale.US,"%d:0%d", pref!!.hour, pref!!.minute)
            else
                tvTime.text = String.format(Locale.US,"%d:%d", pref!!.hour, pref!!.minute)
        } else {
            tvTime.isClickable = false
            var toogleNotification =
                findViewById<ToggleButton>(R.id.tgbtn_notification)
            toogleNotification.isChecked = false
            lblTime.setTextColor(ContextCompat.getColor(this, R.color.textgrey))
            mAlarmManager!!.removeRepeatingAlarm(this, "Notify")
        }

        // The tips block repeats the same restore with the tip fields and the "tipNotify" key.
        if (pref!!.tipnotification == 1) {
            tvTimeTips.isClickable = true
            var toogleNotification =
                findViewById<ToggleButton>(R.id.tgbtn_tipsnotification_tips)!!
            toogleNotification.isChecked = true
            lblTimeTips.setTextColor(ContextCompat.getColor(this, R.color.text_pink))
            if (pref!!.tipminute < 10)
                tvTimeTips.text = String.format(Locale.US,"%d:0%d", pref!!.tiphour, pref!!.tipminute)
            else
                tvTimeTips.text = String.format(Locale.US,"%d:%d", pref!!.tiphour, pref!!.tipminute)
        } else {
            tvTimeTips.isClickable = false
            tvTimeTips.setTextColor(ContextCompat.getColor(this, R.color.textgrey))
            mAlarmManager!!.removeRepeatingAlarm(this, "tipNotify")
        }
    }

    // Some vendors block background starts; offer to open their autostart settings screen.
    private fun addAutoStartup(context: Context) {

        // Exceptions thrown here while building and showing the dialog are logged and swallowed.
        // If one occurs before the last line, autostartcheck keeps its value and the check runs
        // again on the next init.
        try {
            val intent = Intent()
            val manufacturer =
                Build.MANUFACTURER
            // The dialog appears only when Build.MANUFACTURER exactly equals one of these five
            // strings. On any other device nothing is shown, but the flag below is still cleared.
            if (manufacturer == "xiaomi" || manufacturer == "oppo" || manufacturer == "vivo" || manufacturer == "Letv" || manufacturer == "Honor") {
                val builder = AlertDialog.Builder(context)
                // With setCancelable(false), OK is the only way to dismiss the dialog, and only
                // then is the vendor activity chosen and started.
                builder.setMessage("For enable notification turn button on from the Autostart list.")
                    .setCancelable(false)
                    .setPositiveButton(
                        "OK"
                    ) { dialog, id ->
                        if ("xiaomi".equals(manufacturer, ignoreCase = true)) {
                            intent.component = ComponentName(
                                "com.miui.securitycenter",
                                "com.miui.permcenter.autostart.AutoStartManagementActivity"
                            )
                        } else if ("oppo".equals(manufacturer, ignoreCase = true)) {
                            intent.component = ComponentName(
                                "com.coloros.safecenter",
                                "com.coloros.safecenter.permission.startup.StartupAppListActivity"
                            )
                        } else if ("vivo".equals(manufacturer, ignoreCase = true)) {
                            intent.component = ComponentName(
                                "com.vivo.permissionmanager",
                                "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"
                            )
                        } else if ("Letv".equals(manufacturer, ignoreCase = true)) {
                            intent.component = ComponentName(
                                "com.letv.android.letvsafe",
                                "com.letv.android.letvsafe.AutobootManageActivity"
                            )
                        } else if ("Honor".equals(manufacturer, ignoreCase = true)) {
                            intent.component = ComponentName(
                                "com.huawei.systemmanager",
                                "com.huawei.systemmanager.optimize.process.ProtectActivity"
                            )
                        }
                        // queryIntentActivities returns an empty list when no installed activity
                        // matches the intent. The size check then skips startActivity rather than
                        // letting it fail with ActivityNotFoundException.
                        val list: List<ResolveInfo> = context.packageManager
                            .queryIntentActivities(
                                intent,
                                PackageManager.MATCH_DEFAULT_ONLY
                            )
                        if (list.size > 0) {
                            context.startActivity(intent)
                        }
                    }
                val alert = builder.create()
                alert.setTitle("Permission For Notification")
                alert.show()
            }
            // The flag is cleared whether or not the dialog was shown, as long as no exception
            // came first.
            pref!!.autostartcheck = false
        } catch (e: Exception) {
            Log.e("exc", e.toString())
        }
    }
}
