/*
 * Shows a weight-tracking tab and a before/after photo tab. Weights live in a local DatabaseHelper
 * store that is mirrored to the Firestore document UserData/<uid>, and photos go to Firebase
 * Storage with their download URLs kept in that same document. Opening the weight tab pulls
 * Firestore weights into the local store; drawGraph then reads one month from that store into both
 * the list adapter and the bar chart, and edits flow back through openDialog, the local store and
 * writeWeightDataInFireStore. Photo picking runs camera or gallery, then the cropper, through
 * onActivityResult, with CHOOSEFLAG and isBeforeImage remembering the target slot. Saving uploads
 * the before image, then the after image, and only then writes their URLs to Firestore.
 */
package com.obnedor.flattummy.progress.Fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.google.firebase.storage.FirebaseStorage
import com.obnedor.flattummy.DatabaseHelper
import com.obnedor.flattummy.R
import com.obnedor.flattummy.progress.HiddenActivity
import com.obnedor.flattummy.progress.adapter.WeightAdapter
import com.obnedor.flattummy.progress.model.Weight
import com.obnedor.flattummy.progress.model.WeightDb
import com.obnedor.flattummy.rateapp.RateActivity
import com.obnedor.flattummy.subscription.SubscriptionActivity
import com.obnedor.flattummy.utility.GotoOtherActivity
import com.obnedor.flattummy.utility.OnSwipeTouchListener
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.utility.ProgressDialogHelper
import com.theartofdev.edmodo.cropper.CropImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ProgressFragment : Fragment() {
    private lateinit var linearWeight: LinearLayout

    private lateinit var linearPhoto: LinearLayout
    private lateinit var layoutweight: LinearLayout
    private lateinit var layoutPhoto: LinearLayout
    private lateinit var viewPhoto: View
    lateinit var rootView: FrameLayout
    lateinit var ivAfter: ImageView
    lateinit var ivBefore: ImageView

    private lateinit var btSave: View
    private lateinit var btShare: View

    /**
     * Both hold zero-based Calendar months. todayMonth is fixed at creation, while currentMonth is
     * the month on screen and can drop below zero when swiping back past January; the lenient
     * Calendar resolves that, so -1 becomes December of the previous year.
     */
    private var todayMonth: Int = 0
    private var currentMonth: Int = 0


    private lateinit var recyclerView: RecyclerView
    private lateinit var tvCmonth: TextView

    /**
     * Scratch Calendar that the month-bound helpers and setData reassign, so its value only holds
     * until the next of those calls.
     */
    private lateinit var cal: Calendar
    private lateinit var databaseHelper: DatabaseHelper
    private lateinit var chart: BarChart
    private lateinit var typeface: Typeface
    /**
     * Rows last fetched for the chart by setData; the list adapter is fed from weightList instead.
     */
    private var graphWeightList: List<Weight>? = null
    private lateinit var tvWeightDate: TextView

    private lateinit var tvWeight: TextView

    private lateinit var viewTodayWeight: View
    private lateinit var viewAddWeight: View

    /**
     * Backing list handed to WeightAdapter once; drawGraph clears and refills it in place so the
     * adapter keeps the same reference.
     */
    private val weightList = ArrayList<Weight>()
    private lateinit var mAdapter: WeightAdapter
    private lateinit var tvtabWeight: TextView
    private lateinit var tvtabPhoto: TextView
    var pref: Prefs? = null
    /**
     * isPhotoAChoose tracks the before slot and isPhotoBChoose the after slot, as set in
     * onActivityResult and readPhotoDataInFireStore; together they decide when the save and share
     * buttons appear.
     */
    private var isPhotoAChoose: Boolean = false
    private var isPhotoBChoose: Boolean = false
    /**
     * Local URIs of the picked and cropped images; a non-null value here is what makes btSave
     * upload that slot.
     */
    private var uriImageAfter: Uri? = null
    private var uriImageBefore: Uri? = null
    /**
     * Firebase Storage download URLs, either read from Firestore or set after an upload;
     * sucessImageUpload writes only the non-null ones.
     */
    var urlImageAfter: String? = null
    var urlImageBefore: String? = null
    lateinit var progressDialogHelper: ProgressDialogHelper
    var mFirebaseAnalytics: FirebaseAnalytics? = null

    /**
     * Slot chosen in imagesPickerShow, 1 for before and 2 for after; it outlives the picker dialog
     * so onActivityResult can route the camera or gallery result.
     */
    var CHOOSEFLAG: Int = 0
    var lockAspectRatio: Boolean = false

    var setBitmapMaxWidthHeight: Boolean = false
    /**
     * Slot the next cropper result belongs to, set when the camera or gallery result arrives and
     * read when the crop result arrives.
     */
    var isBeforeImage: Boolean = true
    /**
     * Becomes false once the storage permission is denied with no rationale left to show, which
     * switches the photo taps from re-requesting to the settings dialog.
     */
    var PERMISSION = true
    /**
     * Set by the upload event loggers; alert offers the rating screen only when it is true.
     */
    var TAKEPHOTO = false
    /**
     * Target of the camera capture and later the cropped output; it is lateinit, so reading it
     * before either has been set throws.
     */
    lateinit var tempFileUri: Uri

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_progress, container, false)
        linearWeight = view.findViewById(R.id.linearWeight)
        linearPhoto = view.findViewById(R.id.linearPhoto)
        layoutweight = view.findViewById(R.id.layout_weight)
        layoutPhoto = view.findViewById(R.id.layout_photo)
        rootView = view.findViewById(R.id.rootView)
        ivAfter = view.findViewById(R.id.iv_after)
        ivBefore = view.findViewById(R.id.iv_before)


        btSave = view.findViewById(R.id.bt_savephoto)
        btShare = view.findViewById(R.id.bt_share)

        viewPhoto = view.findViewById<View>(R.id.view_photo)
        tvtabWeight = view.findViewById(R.id.tvWeight)
        tvtabPhoto = view.findViewById(R.id.tvPhoto)
        // The !! calls assume the fragment is attached, which holds while onCreateView runs.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity!!)

        progressDialogHelper = ProgressDialogHelper(activity!!)
        pref = Prefs(activity!!)


        // Both months start as today's month, so the first graph shows the current month and hides
        // viewTodayWeight.
        cal = Calendar.getInstance()
        cal.time = Date()
        todayMonth = cal.get(Calendar.MONTH)
        currentMonth = todayMonth

        tvWeightDate = view.findViewById(R.id.tv_weight_date)
        tvWeight = view.findViewById(R.id.tv_weight)
        viewAddWeight = view.findViewById(R.id.view_addlbs)
        viewTodayWeight = view.findViewById(R.id.view_todayweight)
        recyclerView = view.findViewById(R.id.weight_recyclerview)
        tvCmonth = view.findViewById(R.id.tv_cmonth)
        // Loaded from assets once and reused for both chart axes on every redraw.
        typeface = Typeface.createFromAsset(context!!.assets, "sf-pro-text-medium.ttf")
        mAdapter = WeightAdapter(context!!, weightList)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = mAdapter
        // Item taps do nothing; only the add action opens the weight picker for that row.
        mAdapter.setOnItemClickListner(object : WeightAdapter.OnItemClickListner {
            override fun onItemClick(position: Int, weight: Weight) {

            }

            override fun onAddClick(position: Int, weight: Weight) {
                openDialog(weight)
            }
        })
        // Only static chart styling is set here; axes, formatters, data and the swipe listener are
        // reapplied on every drawGraph.
        chart = view.findViewById(R.id.chart)
        chart.setDrawBarShadow(false)
        chart.setDrawValueAboveBar(false)
        chart.setPinchZoom(false)
        chart.description.isEnabled = false
        chart.setMaxVisibleValueCount(60)
        chart.setDrawGridBackground(false)
        // Local store behind the list, the chart, today's weight and the Firestore merge.
        databaseHelper = DatabaseHelper(activity!!)
        onClickListener()
        return view
    }
    /**
     * setWeight starts an asynchronous Firestore read that redraws when it returns, while the
     * later steps redraw at once from the local store in the current unit. The screen therefore
     * shows local data first and merged Firestore data afterwards.
     */
    override fun onResume() {
        super.onResume()
        setWeight()
        databaseHelper.updateData(pref!!.weightType.lowercase(Locale.US))
        setTodayDateWeight()
        drawGraph(getMonthStartMillis(), getMonthEndMillis())
    }

    /**
     * Builds the first instant of currentMonth at 00:00:00. Month and day are both set before
     * getTime resolves the fields, so a today of the 31st with currentMonth on a shorter month
     * still lands on the 1st of that month.
     */
    private fun getMonthStartMillis(): Long {
        cal = Calendar.getInstance()
        cal.time = Date()
        cal.set(Calendar.MONTH, currentMonth)
        cal.set(Calendar.DAY_OF_MONTH, 1)
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        return cal.time.time
    }

    /**
     * Returns midnight at the start of the month after currentMonth. The day is set to 1 before
     * getActualMaximum forces a recompute, so a today of the 31st with currentMonth on a 28-day
     * February resolves to February 28. Hour 24 then rolls the lenient Calendar onto March 1 at
     * 00:00:00.
     */
    private fun getMonthEndMillis(): Long {
        cal = Calendar.getInstance()
        cal.time = Date()
        cal.set(Calendar.DAY_OF_MONTH, 1)
        cal.set(Calendar.MONTH, currentMonth)
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH))
        cal.set(Calendar.HOUR_OF_DAY, 24)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        return cal.time.time
    }

    /**
     * Wires the two tabs, the before/after image taps and the save/share buttons. Each tab swaps
     * the visible layout and reloads its data from Firestore.
     */
    fun onClickListener() {
        linearWeight.setOnClickListener() {
            layoutPhoto.visibility = View.GONE
            layoutweight.visibility = View.VISIBLE
            tvtabWeight.setBackgroundResource(R.drawable.shape_btn)
            tvtabPhoto.setBackgroundResource(0)
            tvtabWeight.setTextColor(Color.WHITE)
            tvtabPhoto.setTextColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.text_pink
                )
            )
            // Reselecting the weight tab starts a new Firestore read and local merge.
            setWeight()
        }
        linearPhoto.setOnClickListener() {
            layoutPhoto.visibility = View.VISIBLE
            layoutweight.visibility = View.GONE
            tvtabPhoto.setBackgroundResource(R.drawable.shape_btn)
            tvtabWeight.setBackgroundResource(0)
            tvtabPhoto.setTextColor(Color.WHITE);
            tvtabWeight.setTextColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.text_pink
                )
            )
            setPhoto()
        }
        // A tap on a photo slot is gated first on purchase, then on storage permission. Without
        // permission, checkPermission has already asked again, unless an earlier denial was
        // permanent; in that case the dialog here opens the app's system settings page.
        ivAfter.setOnClickListener {
            if (pref!!.purchase == true) {
                if (checkPermission()) {
                    imagesPickerShow(2)
                } else if (!PERMISSION) {
                    val builder = AlertDialog.Builder(activity)
                    builder.setMessage("Allow permission to access photos, media, and files on your device")
                    builder.setNeutralButton(
                        "OK"
                    ) { di, i ->
                        val intent = Intent()
                        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                        intent.data = Uri.fromParts("package", activity!!.packageName, null)
                        activity!!.startActivity(intent)
                    }
                    builder.create().show()
                }

            } else {
                // Users without a purchase go to the subscription screen instead of the picker.
                GotoOtherActivity().GoTo(activity!!, SubscriptionActivity::class.java)
            }
        }

        ivBefore.setOnClickListener {
            if (pref!!.purchase == true) {
                if (checkPermission()) {
                    imagesPickerShow(1)
                } else if (!PERMISSION) {
                    val builder = AlertDialog.Builder(activity)
                    builder.setMessage("Allow permission to access photos, media, and files on your device")
                    builder.setNeutralButton(
                        "OK"
                    ) { di, i ->
                        val intent = Intent()
                        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                        intent.data = Uri.fromParts("package", activity!!.packageName, null)
                        activity!!.startActivity(intent)
                    }
                    builder.create().show()
                }
            } else {
                GotoOtherActivity().GoTo(activity!!, SubscriptionActivity::class.java)
            }
        }
        // Renders the side-by-side photo view to a JPEG on external storage and has the media
        // scanner index it so it appears in the gallery. uploadBeforeImage continues with the
        // after image itself when uriImageAfter is set, so only one entry point is called here.
        btSave.setOnClickListener {
            MediaScannerConnection.scanFile(
                context,
                arrayOf(store(drawToBitmap(viewPhoto)).absolutePath),
                null
            ) { path, uri ->
                Log.i("ExternalStorage", "Scanned $path:")
                Log.i("ExternalStorage", "-> uri=$uri")
            }
            if (uriImageBefore != null) uploadBeforeImage() else if (uriImageAfter != null) uploadAfterImage()
        }
        // Logs the share event, then writes a fresh JPEG of the photo view and offers it through
        // the share chooser.
        btShare.setOnClickListener {
            sharePicSocialFirebase()
            shareImage(store(drawToBitmap(viewPhoto)))
        }
    }

    /**
     * Both tab loaders only start the Firestore read; the screens are filled from its callbacks.
     */
    fun setWeight() {
        readWeightDataInFireStore()
    }

    fun setPhoto() {
        readPhotoDataInFireStore()
    }

    /**
     * Call this to update Graph
     */
    private fun drawGraph(start: Long, end: Long) {
        // Redraws the list, month label and chart for [start, end] from the local store. Each call
        // also reinstalls the swipe listener and reapplies the axis setup.
        Log.v("start", "" + start)

        // viewTodayWeight is shown only while a month other than today's is on screen.
        if (currentMonth != todayMonth) {
            viewTodayWeight.visibility = View.VISIBLE
        } else {
            viewTodayWeight.visibility = View.GONE
        }

        weightList.clear()
        weightList.addAll(databaseHelper.getAllWeightByDate(start, end))
        mAdapter.notifyDataSetChanged()
        // The label is taken from start, so it names the month on screen, formatted in the default
        // locale.
        tvCmonth.text = SimpleDateFormat("MMM yyyy").format(Date(start))
        chart.clear()
        // Swiping left moves one month forward and swiping right one month back. Each handler
        // first changes currentMonth, then tests the new bounds, and undoes the change if the
        // month is out of range.
        chart.setOnTouchListener(object : OnSwipeTouchListener(context!!) {
            override fun onSwipeLeft() {
                super.onSwipeLeft()
                currentMonth++
                if (getMonthStartMillis() > Calendar.getInstance().timeInMillis) {
                    currentMonth--
                    return
                }
                // For any month other than today's, the local store is refreshed in the current
                // unit before drawing.
                if (currentMonth != todayMonth) {
                    databaseHelper.updateOtherMonthData(
                        pref!!.weightType.lowercase(Locale.US),
                        currentMonth
                    )
                }
                drawGraph(getMonthStartMillis(), getMonthEndMillis())
            }

            override fun onSwipeRight() {
                super.onSwipeRight()
                currentMonth--
                if (getMonthEndMillis() <= databaseHelper.getLowestDate().toLong()) {
                    currentMonth++
                    return
                }

                if (currentMonth != todayMonth) {
                    databaseHelper.updateOtherMonthData(
                        pref!!.weightType.lowercase(Locale.US),
                        currentMonth
                    )
                }
                drawGraph(getMonthStartMillis(), getMonthEndMillis())
            }
        })
        // X values are days of the month, shown two-digit by DayAxisValueFormatter. The axis
        // starts at 1 with granularity 2, so labels step across the month.
        val xAxisFormatter: ValueFormatter = DayAxisValueFormatter(chart)
        val xAxis = chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.typeface = typeface
        xAxis.textSize = 14f
        xAxis.setDrawGridLines(false)
        xAxis.granularity = 2f
        xAxis.labelCount = 8
        xAxis.valueFormatter = xAxisFormatter
        xAxis.textColor = Color.WHITE
        xAxis.axisLineColor = Color.WHITE
        xAxis.axisMinimum = 1f
        xAxis.setAvoidFirstLastClipping(false)
        xAxis.xOffset=10f
        // The left axis starts at zero with six evenly spaced labels, which MyValueFormatter's
        // axis labels print as integers.
        val custom: ValueFormatter = MyValueFormatter("$")
        val leftAxis = chart.axisLeft
        leftAxis.typeface = typeface
        leftAxis.textSize = 14f
        leftAxis.setLabelCount(6, true)
        leftAxis.setGranularity(1f);
        leftAxis.axisMinimum = 0f
        leftAxis.valueFormatter = custom
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
        leftAxis.axisLineWidth = 1f
        leftAxis.textColor = Color.WHITE
        leftAxis.axisLineColor = Color.parseColor("#FF7B93")
        leftAxis.gridColor = Color.WHITE
        leftAxis.xOffset=10f

        // The right axis is disabled, so only the left labels show.
        val rightAxis = chart.axisRight
        rightAxis.isEnabled = false
        chart.setExtraOffsets(15f, 10f, 15f, 20f);
        setData(start, end)
        chart.legend.isEnabled = false
    }

    @SuppressLint("SetTextI18n")
    private fun setTodayDateWeight() {
        // Returns without changes when there is no entry for today. Otherwise it shows the date
        // and the weight with its unit in lower case, so "72.5" with unit "Kg" reads "72.5 kg";
        // the add button then edits that entry.
        val weight = databaseHelper.todayWeight ?: return
        tvWeightDate.text = SimpleDateFormat("MMMM dd, yyyy", Locale.US).format(Date(weight.date!!.toLong()))
        tvWeight.text = String.format(Locale.ENGLISH, "%s %s", weight.weight, pref!!.weightType).lowercase(Locale.US)
        viewAddWeight.setOnClickListener { openDialog(weight) }

    }

    /**
     * Turns each stored weight in [start, end] into a bar at x = day of month and y = weight, so
     * 72.5 on the 5th becomes BarEntry(5, 72.5).
     */
    private fun setData(start: Long, end: Long) {
        val entries = ArrayList<BarEntry>()
        graphWeightList = databaseHelper.getAllWeight(start, end)
        for (weight in graphWeightList!!) {
            Log.v("chart", "notify " + weight.weight)
            cal = Calendar.getInstance()
            cal.time = Date(weight.date!!.toLong())
            // Comma decimals become dots before parsing, so "72,5" becomes "72.5", because toFloat
            // accepts only a dot; the Weight object itself is changed.
            if (weight.weight!!.contains(",")) {
                weight.weight = weight.weight!!.replace(',', '.')
            }
            // Entries whose weight is the text "null" are skipped rather than parsed.
            if (weight.weight != null && weight.weight != "null")
                entries.add(BarEntry(cal.get(Calendar.DAY_OF_MONTH).toFloat(), weight.weight!!.toFloat()))

            Log.e("error Value", weight.weight!!)


        }
        val set1: BarDataSet
        // When the chart already holds a data set, its values are replaced and the chart notified,
        // returning before the new-data styling below.
        if (chart.data != null &&
            chart.data.dataSetCount > 0
        ) {
            set1 = chart.data.getDataSetByIndex(0) as BarDataSet
            set1.values = entries
            chart.data.notifyDataChanged()
            chart.notifyDataSetChanged()
            return
        } else {
            set1 = BarDataSet(entries, "")
            set1.setDrawIcons(false)
            set1.color = Color.WHITE
            set1.setDrawValues(false)
            set1.highLightColor = Color.WHITE
            val dataSets = ArrayList<IBarDataSet>()
            dataSets.add(set1)
            val data = BarData(dataSets)
            data.setValueTextSize(10f)
            data.setValueTypeface(typeface)
            data.barWidth = 0.19f
            chart.data = data
            // With fewer than 7 bars, at least 31 x units stay visible, so a sparse month still
            // spans the full month; with 10 bars the minimum visible range is 10.
            if (entries.size < 7) {
                chart.setVisibleXRangeMinimum(31.toFloat())
            } else {
                chart.setVisibleXRangeMinimum(entries.size.toFloat()
                )
            }
            chart.setFitBars(true)
        }
        chart.invalidate()
        Log.v("chart", "notify")
    }

    /**
     * Opens a bottom sheet with a whole-number picker and a one-digit decimal picker, seeded from
     * the last saved weight in Prefs. On Done it writes the combined value into the given Weight,
     * the local store, the graph and Firestore.
     */
    private fun openDialog(weight: Weight) {

        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dialog_weight, null, false)
        val wholePicker: NumberPicker = view.findViewById(R.id.np_string1)
        // The whole-number range depends on the Prefs unit, compared ignoring case, so "kg" and
        // "Kg" both take the first range.
        if (pref!!.weightType.equals("Kg", true)) {
            wholePicker.minValue = 0
            wholePicker.maxValue = 318
        } else {
            wholePicker.minValue = 0
            wholePicker.maxValue = 702
        }
        wholePicker.wrapSelectorWheel = true
        val decimalPicker: NumberPicker = view.findViewById(R.id.np_string2)
        decimalPicker.minValue = 0
        decimalPicker.maxValue = 9
        decimalPicker.wrapSelectorWheel = true

        // The seed is split on the dot: "72.5" gives whole 72 and decimal 5, while "72" sets only
        // the whole picker and leaves the decimal at 0.
        if (pref!!.weight.contains(".")) {
            val weightArray = pref!!.weight.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            wholePicker.value = weightArray[0].toInt()
            decimalPicker.value = weightArray[1].toInt()
        } else {
            wholePicker.value = pref!!.weight.toInt()
        }

        val dialog = BottomSheetDialog(context!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The window and bottom-sheet backgrounds are made transparent so the layout's own
        // background shows.
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setContentView(view)
        dialog.window!!.findViewById<View>(R.id.design_bottom_sheet)
            .setBackgroundResource(android.R.color.transparent)
        dialog.show()

        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        tvCancel.setOnClickListener { dialog.dismiss() }
        val tvDone = view.findViewById<TextView>(R.id.tv_done)
        // Joins the pickers into a string: 72 and 0 give "72", and 72 and 5 give "72.5". The value
        // is also saved to Prefs as the next seed.
        tvDone.setOnClickListener {
            val whole = wholePicker.value
            val decimal = decimalPicker.value
            if (decimal == 0) {
                weight.weight = "" + whole
            } else {
                weight.weight = "" + whole + "." + decimal
            }
            pref!!.weight = weight.weight.toString()
            weight.weightType = pref!!.weightType
            val count = databaseHelper.updateWeight(weight)
            // A zero count from updateWeight means no row changed; nothing is then redrawn or sent
            // to Firestore.
            if (count != 0) {
                drawGraph(getMonthStartMillis(), getMonthEndMillis())
                setTodayDateWeight()
                writeWeightDataInFireStore(weight)
            }
            dialog.dismiss()
        }
    }

    /**
     * Replaces the same-day entry in the user's Firestore Progress.Weight array. Every stored
     * element whose date string matches this weight's day in "MMM dd,yyyy" form is removed with
     * arrayRemove, and the new element is added with arrayUnion, each merged into the document.
     */
    private fun writeWeightDataInFireStore(weight: Weight) {
        val currentUser = FirebaseAuth.getInstance().currentUser
        // With nobody signed in the weight stays on the device only
        val userUid = currentUser?.uid ?: ""
        val dateFormat = SimpleDateFormat("MMM dd,yyyy", Locale.US)
        val db = FirebaseFirestore.getInstance()

        // Writes happen only for a signed-in user whose document already exists.
        if (userUid != ("")) {
            val dRef = db.collection("UserData").document(userUid)
            dRef.get()
                .addOnSuccessListener { document ->
                    if (document.exists()) {
                        val progressWeightListMap = document["Progress"]
                        if (progressWeightListMap != null) {
                            val progressWeightListMapReadData =
                                progressWeightListMap as MutableMap<String, Any>
                            for ((key, value) in progressWeightListMapReadData) {
                                if (key == "Weight") {
                                    val nestedItems =
                                        value as MutableList<MutableMap<String, Any>>
                                    for (weightListReadData in nestedItems) {
                                        // Remove the stored entry of the same day before adding the new one
                                        if (weightListReadData["date"].toString() == dateFormat.format(
                                                Date(weight.date!!.toLong())
                                            )
                                        ) {
                                            // arrayRemove deletes only elements equal to the whole
                                            // value, so the object is rebuilt from all four stored
                                            // fields, not from the new weight.
                                            val weightDb = WeightDb()
                                            weightDb.date = weightListReadData["date"].toString()
                                            weightDb.weight = weightListReadData["weight"].toString()
                                            weightDb.unit = weightListReadData["unit"].toString()
                                            weightDb.month = weightListReadData["month"].toString()
                                            val datarr = HashMap<String, Any>()
                                            datarr["Weight"] = FieldValue.arrayRemove(weightDb)
                                            val dataInsert = HashMap<String, Any>()
                                            dataInsert["Progress"] = datarr
                                            db.collection("UserData").document(userUid)
                                                .set(dataInsert, SetOptions.merge())

                                        }
                                    }
                                }
                            }
                        }
                        // The new element stores the date string, the value as entered, the Prefs
                        // unit and a "MMMM yyyy" month key.
                        val weightDb = WeightDb()
                        weightDb.date = dateFormat.format(Date(weight.date!!.toLong()))
                        weightDb.weight = weight.weight!!
                        weightDb.unit = pref!!.weightType
                        weightDb.month = (
                            (SimpleDateFormat(
                                "MMMM yyyy",
                                Locale.US
                            )).format(Date(weight.date!!.toLong()))
                        )
                        val data = HashMap<String, Any>()
                        data["Weight"] = FieldValue.arrayUnion(weightDb)
                        val dataInsert = HashMap<String, Any>()
                        dataInsert["Progress"] = data
                        db.collection("UserData").document(userUid)
                            .set(dataInsert, SetOptions.merge())
                    }
                }
                .addOnFailureListener { e -> Log.v("firestore", "Error adding document", e) }
        }
    }

    /**
     * Pulls the user's Firestore weight array into the local store. Each value is converted to the
     * current Prefs unit, new days are inserted and existing ones updated, and the graph and
     * today's weight are redrawn after each entry.
     */
    private fun readWeightDataInFireStore() {
        progressDialogHelper.show()
        var currentUser: String = " "
        // Without a signed-in user, the document id " " is read.
        if (FirebaseAuth.getInstance().currentUser != null) {
            val user = FirebaseAuth.getInstance().currentUser!!
            currentUser = user.uid
        }


        val dateFormat = SimpleDateFormat("MMM dd,yyyy", Locale.US)
        val db = FirebaseFirestore.getInstance()
        val dRef = db.collection("UserData").document(currentUser)
        dRef.get()
            .addOnSuccessListener { document ->
                if (document.exists()) {
                    // Any failure in the loop, such as an unparsable date or a non-numeric weight,
                    // is logged and ends processing of the remaining entries; the dialog is still
                    // dismissed below.
                    try {
                        val progressWeightListMap = document["Progress"]
                        if (progressWeightListMap != null) {
                            val progressWeightListMapReadData =
                                progressWeightListMap as MutableMap<String, Any>
                            for ((key, value) in progressWeightListMapReadData) {
                                if (key == "Weight") {
                                    val nestedItems =
                                        value as MutableList<MutableMap<String, Any>>
                                    for (weightListReadData in nestedItems) {
                                        var cal: Calendar
                                        val date =
                                            dateFormat.parse(weightListReadData["date"].toString())
                                        cal = Calendar.getInstance()
                                        cal.time = date

                                        // Every entry of a day gets the same local time,
                                        // 01:01:01.001. The millisecond value passed to
                                        // isDataWeight and stored as the date is therefore
                                        // identical for that day however often this runs.
                                        cal[Calendar.HOUR_OF_DAY] = 1
                                        cal[Calendar.MINUTE] = 1
                                        cal[Calendar.SECOND] = 1
                                        cal[Calendar.MILLISECOND] = 1
                                        val weight = Weight()
                                        weight.date = cal.time.time.toString()
                                        // Values stored in the other unit are converted and
                                        // rounded to one decimal. 150 Lbs under a Kg setting gives
                                        // 150 × 0.453592 = 68.0388, stored as "68.0"; 70 Kg under
                                        // Lbs gives 70 × 2.20462 = 154.3234, stored as "154.3".
                                        if (!pref!!.weightType.equals(
                                                weightListReadData["unit"].toString(),
                                                true
                                            )
                                        ) {
                                            if (weightListReadData["unit"].toString().equals("Lbs", true)) {
                                                weight.weight = String.format(
                                                    Locale.ENGLISH,
                                                    "%.1f",
                                                    weightListReadData["weight"].toString()
                                                        .toDouble() * 0.453592
                                                )
                                            } else{
                                                weight.weight = String.format(
                                                    Locale.ENGLISH,
                                                    "%.1f",
                                                    weightListReadData["weight"].toString()
                                                        .toDouble() * 2.20462
                                                )
                                            }
                                        } else {
                                            weight.weight = weightListReadData["weight"].toString()
                                        }
                                        weight.weightType = pref!!.weightType.lowercase(Locale.US)

                                        // A day already present is updated in place, otherwise
                                        // added, so repeated reads do not duplicate days.
                                        if (databaseHelper.isDataWeight(cal.time.time)) {
                                            Log.d("TAG", "find data" + databaseHelper.updateByDateWeight(weight))
                                        } else {

                                            databaseHelper.addWeight(weight)
                                            Log.d("TAG", "can't find data")
                                        }
                                        // Redraws once per entry, so the graph and today's weight
                                        // follow the merge as it proceeds.
                                        drawGraph(getMonthStartMillis(), getMonthEndMillis())
                                        setTodayDateWeight()
                                        Log.d("TAG", "" + cal.time.time)
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        Log.e("error", "" + e.message + " err")
                    }
                }
                // The dialog is dismissed on success, on a missing document and on failure alike.
                if (progressDialogHelper.isShowing) {
                    progressDialogHelper.dismiss()
                }
            }
            .addOnFailureListener { e ->
                Log.v("firestore", "Error adding document", e)
                if (progressDialogHelper.isShowing)
                    progressDialogHelper.dismiss()
            }
    }

    /**
     * Loads the newest stored before and after image URLs from Firestore into the two image views.
     */
    private fun readPhotoDataInFireStore() {


        progressDialogHelper.show()
        val currentUser = FirebaseAuth.getInstance().currentUser
        // As for the weight, nobody signed in reads the document id " ", where no photos are expected
        val userUid = currentUser?.uid ?: " "

        val dateFormat = SimpleDateFormat("MMM dd,yyyy", Locale.US)
        val db = FirebaseFirestore.getInstance()
        val dRef = db.collection("UserData").document(userUid)
        dRef.get()
            .addOnSuccessListener { document ->
                if (document.exists()) {
                    val progressWeightListMap = document["Progress"]
                    if (progressWeightListMap != null) {
                        val progressWeightListMapReadData =
                            progressWeightListMap as MutableMap<String, Any>
                        for ((key, value) in progressWeightListMapReadData) {
                            if (key == "Photo") {
                                val nestedItems = value as MutableMap<String, Any>
                                for (weightListReadData in nestedItems) {
                                    // The last element of each list is taken as the newest, since
                                    // uploads append with arrayUnion.
                                    if (weightListReadData.key == "ProgressAfter") {
                                        val data = weightListReadData.value as MutableList<MutableMap<String, Any>>
                                        if (data.size != 0) {
                                            urlImageAfter = data[data.size - 1]["Image"].toString()
                                            // Glide is started only while the host activity is not
                                            // finishing, since this callback can arrive after the
                                            // user has left.
                                            if (!(context as Activity).isFinishing)
                                                Glide.with(activity!!).load(urlImageAfter)
                                                    .into(ivAfter)
                                            isPhotoBChoose = true
                                        }
                                    }
                                    if (weightListReadData.key == "ProgressBefore") {
                                        val data = weightListReadData.value as MutableList<MutableMap<String, Any>>
                                        if (data.size != 0) {
                                            urlImageBefore = data[data.size - 1]["Image"].toString()
                                            if (!(context as Activity).isFinishing)
                                                Glide.with(activity!!).load(urlImageBefore)
                                                    .into(ivBefore)
                                            isPhotoAChoose = true
                                        }
                                    }
                                }
                            }
                        }
                        // Save and share appear here only when both slots have an image, whether
                        // from this read or from an earlier pick.
                        if (isPhotoAChoose && isPhotoBChoose) {
                            btSave.visibility = View.VISIBLE
                            btShare.visibility = View.VISIBLE
                        }

                    }
                }
                if (progressDialogHelper.isShowing) progressDialogHelper.dismiss()
            }
            .addOnFailureListener { e ->
                Log.v("firestore", "Error adding document", e)
                if (progressDialogHelper.isShowing) {
                    progressDialogHelper.dismiss()
                }
            }
    }

    /**
     * Runs once the uploads finish and records each available URL as a dated entry in the
     * Firestore document. It then dismisses the field progress dialog and shows the saved alert.
     */
    private fun sucessImageUpload() {
        val currentUser = FirebaseAuth.getInstance().currentUser
        val userUid = currentUser!!.uid
        val dateFormat = SimpleDateFormat("MMM dd,yyyy", Locale.US)
        val db = FirebaseFirestore.getInstance()
        val dRef = db.collection("UserData").document(userUid)
        dRef.get()
            .addOnSuccessListener({ document ->
                if (document.exists()) {
                    // Each image list gets one {Date, Image} entry through arrayUnion. An
                    // identical entry already stored is not duplicated. A list is written only
                    // when it has a URL: the one uploaded in this session or the one read earlier
                    // from Firestore.
                    val beforePhoto = HashMap<String, Any>()
                    val beforeEntry = HashMap<String, Any?>()
                    beforeEntry["Date"] = dateFormat.format(Date())
                    beforeEntry["Image"] = urlImageBefore
                    beforePhoto["ProgressBefore"] = FieldValue.arrayUnion(beforeEntry)
                    val beforeProgress = HashMap<String, Any>()
                    beforeProgress["Photo"] = beforePhoto
                    val beforeData = HashMap<String, Any>()
                    beforeData["Progress"] = beforeProgress
                    if (urlImageBefore != null) db.collection("UserData").document(userUid).set(beforeData, SetOptions.merge())
                    Log.d("TAG", "" + beforeData)
                    val afterPhoto = HashMap<String, Any>()
                    val afterEntry = HashMap<String, Any?>()
                    afterEntry["Date"] = dateFormat.format(Date())
                    afterEntry["Image"] = urlImageAfter
                    afterPhoto["ProgressAfter"] = FieldValue.arrayUnion(afterEntry)
                    val afterProgress = HashMap<String, Any>()
                    afterProgress["Photo"] = afterPhoto
                    val afterData = HashMap<String, Any>()
                    afterData["Progress"] = afterProgress
                    if (urlImageAfter != null) db.collection("UserData").document(userUid).set(afterData, SetOptions.merge())
                    Log.d("TAG", "" + afterData)
                    progressDialogHelper.dismiss()
                    alert("Wahoo! Your image has been saved to your photos.")
                }
            })
            .addOnFailureListener(OnFailureListener { e ->
                Log.v(
                    "firestore",
                    "Error adding document",
                    e
                )
                if (progressDialogHelper.isShowing) {
                    progressDialogHelper.dismiss()
                }
            })
    }

    /**
     * Non-cancelable error dialog shown when an upload or its URL lookup fails.
     */
    private fun errorInImageSave() {
        val alert = AlertDialog.Builder(context)
            .setTitle("Error!")
            .setCancelable(false)
            .setMessage("Error in saving image.").setPositiveButton(
                "Ok", null
            )
        alert.show()
    }

    /**
     * Decodes uriImageAfter into a Bitmap, compresses it to JPEG at quality 100 and uploads the
     * bytes under progress_Images/AfterImages. The object name holds the user id and a timestamp;
     * the download URL is requested afterwards.
     */
    private fun uploadAfterImage() {
        if (!progressDialogHelper.isShowing)
            progressDialogHelper.show()
        var timeStamp = SimpleDateFormat("dd-MMMM-yyyy-hh:mm:ss", Locale.US).format(Date())
        val currentUser = FirebaseAuth.getInstance().currentUser
        // A signed-in user is required, since currentUser!! throws otherwise.
        val userUid = currentUser!!.uid
        val dateFormat = SimpleDateFormat("MMM dd,yyyy", Locale.US)
        val storageRef = FirebaseStorage.getInstance().reference
        val imagesRef =
            storageRef.child("progress_Images").child("AfterImages").child("$userUid&$timeStamp.png")
        val bm = MediaStore.Images.Media.getBitmap(context!!.contentResolver, uriImageAfter)
        val baos = ByteArrayOutputStream()
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        val data = baos.toByteArray()
        val uploadTask = imagesRef.putBytes(data)
        val urlTask =
            uploadTask.continueWithTask { task ->
                if (!task.isSuccessful) {
                    task.exception?.let {
                        throw it
                    }
                }
                imagesRef.downloadUrl
            }.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // The URL is stored in urlImageAfter before sucessImageUpload reads it.
                    val downloadUri = task.result
                    urlImageAfter = downloadUri.toString()
                    Log.v("url", downloadUri.toString())
                    shareAfterPicFirebase()
                    sucessImageUpload()
                } else {
                    if (progressDialogHelper.isShowing) {
                        progressDialogHelper.dismiss()
                    }
                    Log.e("Exception", task.exception.toString())
                    if (progressDialogHelper.isShowing) {
                        progressDialogHelper.dismiss()
                    }
                    errorInImageSave()

                }
            }
    }

    /**
     * Same flow for the before image under BeforeImages, using a local progress dialog that
     * shadows the field.
     */
    private fun uploadBeforeImage() {
        val progressDialogHelper = ProgressDialogHelper(activity!!)
        progressDialogHelper.show()
        var timeStamp = SimpleDateFormat("dd-MMMM-yyyy-hh:mm:ss", Locale.US).format(Date())
        val currentUser = FirebaseAuth.getInstance().currentUser
        val userUid = currentUser!!.uid
        val dateFormat = SimpleDateFormat("MMM dd,yyyy", Locale.US)
        val storageRef = FirebaseStorage.getInstance().reference
        val imagesRef =
            storageRef.child("progress_Images").child("BeforeImages").child("$userUid&$timeStamp.png")

        val bm =
            MediaStore.Images.Media.getBitmap(activity!!.contentResolver, uriImageBefore)
        val baos = ByteArrayOutputStream()
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        val data = baos.toByteArray()

        val uploadTask = imagesRef.putBytes(data)
        val urlTask =
            uploadTask.continueWithTask { task ->
                if (!task.isSuccessful) {
                    task.exception?.let {
                        throw it
                    }
                }
                imagesRef.downloadUrl
            }.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    if (progressDialogHelper.isShowing) {
                        progressDialogHelper.dismiss()
                    }
                    val downloadUri = task.result
                    urlImageBefore = downloadUri.toString()
                    Log.v("url", downloadUri.toString())
                    // If an after image was also picked, its upload runs next and calls
                    // sucessImageUpload itself, so the Firestore write sees both URLs; otherwise
                    // the write happens here.
                    if (uriImageAfter != null) uploadAfterImage() else {
                        shareBeforePicFirebase()
                        sucessImageUpload()
                    }
                } else {
                    Log.e("Exception", task.exception.toString())
                    if (progressDialogHelper.isShowing) {
                        progressDialogHelper.dismiss()
                    }
                    errorInImageSave()


                }
            }
    }

    /**
     * Copies the view's drawing cache into a new Bitmap before turning the cache off, because
     * disabling the cache releases the cached bitmap.
     */
    private fun drawToBitmap(layout: View): Bitmap {
        layout.isDrawingCacheEnabled = true
        val bitmap = Bitmap.createBitmap(layout.getDrawingCache())
        layout.isDrawingCacheEnabled = false
        return bitmap
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into a folder named after the app on external
     * storage, named by the current time to the second. A write error is only printed, and the
     * File is returned either way.
     */
    private fun store(bm: Bitmap): File {
        val fileName = "compare_" + SimpleDateFormat("yyyyMMdd_HHmmss").format(Date()) + ".jpg"
        val dirPath = Environment.getExternalStorageDirectory()
            .absolutePath + "/" + activity!!.getString(
            R.string.app_name
        )
        val dir = File(dirPath)
        if (!dir.exists()) dir.mkdirs()
        val file = File(dirPath, fileName)
        try {
            val fOut = FileOutputStream(file)
            bm.compress(
                Bitmap.CompressFormat.JPEG,
                100,
                fOut
            )  //100-best quality 50-smaller size in JPEG format
            fOut.flush()
            fOut.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return file
    }

    private fun shareImage(file: File) {
        // The file is shared through a FileProvider content URI with read permission granted to
        // the receiver, since newer Android versions reject file paths passed to other apps.
        val uri = FileProvider.getUriForFile(
            activity!!,
            activity!!.getPackageName() + ".fileprovider",
            file
        )

        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        try {
            activity!!.startActivity(
                Intent.createChooser(
                    intent,
                    "Share Screenshot"
                )
            )
        } catch (e: ActivityNotFoundException) {
            // When no app can handle the chooser, a toast is shown instead of letting the
            // exception escape.
            Toast.makeText(activity, "No App Available", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Shows a camera-or-gallery dialog for one slot, keeping the slot in CHOOSEFLAG for the result
     * handler.
     */
    private fun imagesPickerShow(chooseFlag: Int) {
        CHOOSEFLAG = chooseFlag
        val builder: AlertDialog.Builder = AlertDialog.Builder(context!!)
        val child = (context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.pickup_image_dialog, null)
        builder.setView(child)
        val tvCamera: TextView = child.findViewById(R.id.tv_addcamera)
        val tvGallery: TextView = child.findViewById(R.id.tv_addgallery)
        val dialog = builder.show()
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        tvCamera.setOnClickListener(View.OnClickListener { v: View? ->
            gettingPicFromCamara(
                chooseFlag
            )
            dialog.dismiss()
        })
        tvGallery.setOnClickListener(View.OnClickListener { v: View? ->
            gettingPicFromGallery(
                chooseFlag
            )
            dialog.dismiss()
        })
    }

    /**
     * Starts the camera with EXTRA_OUTPUT pointing at a new timestamped file, using request code
     * 100. Its URI is kept in tempFileUri because the camera returns no URI for the full-size
     * image.
     */
    private fun gettingPicFromCamara(chooseFlag: Int) {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        takePictureIntent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, 0)
        val photoFile = createImageFile()
        photoFile.parentFile.mkdirs()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tempFileUri = FileProvider.getUriForFile(
                activity!!,
                "com.obnedor.flattummy.fileprovider",
                photoFile
            )
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempFileUri)
        } else {
            tempFileUri = Uri.fromFile(photoFile)
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempFileUri)
        }
        (context as Activity?)!!.startActivityForResult(
            takePictureIntent, 100
        )
    }

    /**
     * Uses the same directory and naming as store, so captured photos and saved comparisons sit
     * together.
     */
    private fun createImageFile(): File {
        val fileName = "compare_" + SimpleDateFormat("yyyyMMdd_HHmmss").format(Date()) + ".jpg"
        val dirPath = Environment.getExternalStorageDirectory()
            .absolutePath + "/" + activity!!.getString(
            R.string.app_name
        )
        val dir = File(dirPath)
        if (!dir.exists()) dir.mkdirs()
        return File(dirPath, fileName)
    }


    /**
     * Opens the system image picker with request code 101. On KitKat and above it uses
     * ACTION_OPEN_DOCUMENT and requests a persistable read grant.
     */
    private fun gettingPicFromGallery(chooseFlag: Int) {
        val intent: Intent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.putExtra(
                Intent.EXTRA_ALLOW_MULTIPLE,
                intent.getBooleanExtra(HiddenActivity.ALLOW_MULTIPLE_IMAGES, false)
            )
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
        } else {
            intent = Intent(Intent.ACTION_GET_CONTENT)
        }
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.type = "image/*"
        startActivityForResult(intent, 101)
    }

    //Firebase Event Logging
    fun shareBeforePicFirebase() {
        // Logs an analytics event without parameters and marks that a photo was uploaded, which
        // lets the saved alert offer the rating screen.
        val bundle = Bundle()
        mFirebaseAnalytics!!.logEvent("take_before_photo", bundle)
        TAKEPHOTO = true
    }

    fun shareAfterPicFirebase() {
        val bundle = Bundle()
        mFirebaseAnalytics!!.logEvent("take_after_photo", bundle)
        TAKEPHOTO = true
    }

    fun sharePicSocialFirebase() {
        val bundle = Bundle()
        mFirebaseAnalytics!!.logEvent("share_photo_progress", bundle)
    }

    /**
     * Three results arrive here: camera (100), gallery (101) and the cropper. The first two record
     * the URI for the slot in CHOOSEFLAG, note the slot in isBeforeImage and start the cropper.
     * The crop result then replaces that URI with the cropped file and shows it in the matching
     * view.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (CHOOSEFLAG == 1) {

                when (requestCode) {
                    100 -> {
                        uriImageBefore = tempFileUri
                        isBeforeImage = true
                        cropImage(tempFileUri)

                    }
                    101 -> {
                        uriImageBefore = data?.data
                        isBeforeImage = true
                        // A gallery result without data makes data?.data!! throw.
                        cropImage(data?.data!!)

                    }
                }
                isPhotoAChoose = true
            } else if (CHOOSEFLAG == 2) {
                when (requestCode) {
                    100 -> {
                        uriImageAfter = tempFileUri
                        isBeforeImage = false
                        cropImage(tempFileUri)

                    }
                    101 -> {
                        uriImageAfter = data?.data
                        isBeforeImage = false
                        cropImage(data?.data!!)

                    }
                }
                isPhotoBChoose = true
            }
            // Unlike readPhotoDataInFireStore, a single picked slot is enough to show save and
            // share.
            if (isPhotoAChoose || isPhotoBChoose) {
                btSave.visibility = View.VISIBLE
                btShare.visibility = View.VISIBLE
            }
            // The crop result also arrives with CHOOSEFLAG still set, so the branches above run
            // for it too; their when matches no code, and only the slot flag is set again.
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                val result = CropImage.getActivityResult(data)
                tempFileUri = result.uri
                if (isBeforeImage) {
                    uriImageBefore = tempFileUri

                    Glide.with(activity!!).load(uriImageBefore).into(ivBefore)
                } else {
                    uriImageAfter = tempFileUri
                    Glide.with(activity!!).load(uriImageAfter).into(ivAfter)
                }
            }
        }
    }

    private fun handleUCropResult(data: Intent?) {
        if (data == null) {
            return
        }
        if (isBeforeImage) {
            uriImageBefore = tempFileUri
            Glide.with(activity!!).load(uriImageBefore).into(ivBefore)
        } else {
            uriImageAfter = tempFileUri
            Glide.with(activity!!).load(uriImageAfter).into(ivAfter)
        }

    }

    /**
     * The cropper is started for result from the host activity with
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, the code checked in onActivityResult.
     */
    private fun cropImage(sourceUri: Uri) {

        CropImage.activity(sourceUri).start(activity!!)
    }

    inner class MyValueFormatter(private val suffix: String) : ValueFormatter() {
        private val mFormat: DecimalFormat

        init {
            mFormat = DecimalFormat("##0.0")
        }

        @SuppressLint("DefaultLocale")
        override fun getFormattedValue(value: Float): String {
            Log.v("format", ("" + value))
            return String.format("Value of a: %.1f", value)
        }

        /**
         * Values of 1 or more are truncated to integers, so 72.8 prints "72"; zero prints "0", and
         * values in between keep one decimal, so 0.5 prints "0.5".
         */
        override fun getAxisLabel(value: Float, axis: AxisBase?): String {
            return if (value >= 1f) {
                "" + value.toInt()
            } else if (value == 0f) {
                "0"
            } else {
                String.format("%.1f", value)
            }
        }
    }

    inner class DayAxisValueFormatter(private val chart: BarLineChartBase<*>) : ValueFormatter() {
        /**
         * Pads single-digit days to two characters: 5 gives "05", 12 stays "12" and 0 stays "0".
         */
        override fun getFormattedValue(value: Float): String {
            val gStringValue = "" + value.toInt()
            if (gStringValue.length == 1 && gStringValue != "0")
                return "0$gStringValue"
            return gStringValue
        }

    }

    fun queryName(resolver: ContentResolver, uri: Uri): String {
        val returnCursor = resolver.query(uri, null, null, null, null)
        val nameIndex = returnCursor!!.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        returnCursor.moveToFirst()
        val name = returnCursor.getString(nameIndex)
        returnCursor.close()
        return name
    }

    /**
     * Returns true only if WRITE_EXTERNAL_STORAGE is already granted. Otherwise it requests the
     * permission with code 0 and returns false, so the tap that called it goes no further until
     * the user taps again.
     */
    fun checkPermission(): Boolean {
        if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                0
            )
            return false
        }
        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == 0) {
            // A denial for which the system no longer offers a rationale is treated as permanent,
            // which switches the photo taps to the settings dialog.
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) { // user disabled forever
                if (!shouldShowRequestPermissionRationale(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    PERMISSION = false
                }
            }
        }
    }

    /**
     * Shows the save confirmation. OK leads to the rating screen only when a photo upload has set
     * TAKEPHOTO and Prefs.remindlater is true.
     */
    fun alert(message: String) {
        val builder = AlertDialog.Builder(activity!!)
        builder.setTitle("Saved!")
        builder.setMessage(message)
        builder.setNeutralButton(
            "OK"
        ) { di, i ->
            if (TAKEPHOTO) {
                if (pref!!.remindlater) {
                    GotoOtherActivity().GoTo(activity!!, RateActivity::class.java)
                }
            }
        }
// Create the AlertDialog
        Log.d("Alert", "Showing alert dialog: $message")
        builder.create().show()
    }

}
