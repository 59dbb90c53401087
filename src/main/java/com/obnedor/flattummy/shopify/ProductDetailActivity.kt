/*
 * Shows one store product passed in the launching intent under "product": its name, an HTML
 * description in a WebView, an image, a price with a struck-through compare price, and flavor and
 * program pickers built from the variant titles. onCreate logs a view_shop event and calls
 * initView, which reads the product, logs view_product, fills the views, runs getVariant to build
 * the flavor and program lists and their picker rows, and wires the clicks. The two lists and the
 * text of the two picker labels are shared state: the dialogs rewrite them, and addToCart rebuilds
 * a variant title from the visible labels and looks it up among the variants. Pickers are tied to
 * variants only through title strings, compared by equality or substring.
 */
package com.obnedor.flattummy.shopify

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.analytics.FirebaseAnalytics
import com.shopify.buy3.Storefront
import com.obnedor.flattummy.R
import com.obnedor.flattummy.shopify.api.interactor.RealCartAddItemInteractor
import com.obnedor.flattummy.shopify.model.CartItem
import com.obnedor.flattummy.shopify.model.Product
import com.obnedor.flattummy.utility.FuturaBoldButton
import com.obnedor.flattummy.utility.SwipeBackGesture
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ProductDetailActivity : AppCompatActivity() {
    lateinit var tvProName: TextView
    lateinit var tvProPrice: TextView
    lateinit var tvProOldPrice: TextView
    lateinit var tvProDescription: WebView
    lateinit var tvLeftFlavor: TextView
    lateinit var tvLeftProgram: TextView

    /**
     * Holds the chosen program as shown text; addToCart and both dialogs read it back to rebuild a
     * variant title.
     */
    lateinit var tvProProgram: TextView
    /**
     * Holds the chosen flavor as shown text; it is the first half of a rebuilt "flavor/program"
     * title.
     */
    lateinit var tvProFlavor: TextView
    lateinit var ivProgramDownArrow: ImageView
    lateinit var ivFlaverDownArrow: ImageView
    lateinit var ivProImage: ImageView
    lateinit var product: Product
    /**
     * Nothing in this class assigns it, so it stays 0 here; it picks the initial variant and the
     * starting index of both picker wheels.
     */
    var variPos = 0
    var cartAddItemInteractor = RealCartAddItemInteractor()
    /**
     * Picker entries for the flavor row; the slash branch of getVariant adds each first part once,
     * while the other branches add titles as they come.
     */
    var flavor = ArrayList<String>()
    /**
     * Picker entries for the program row; for "flavor/program" titles these are second parts, and
     * getVariant narrows them to those of the first flavor when there are several flavors.
     */
    var program = ArrayList<String>()
    /**
     * Set in onCreate; the three share methods dereference it with !!, so none of them may run
     * before onCreate assigns it.
     */
    var mFirebaseAnalytics: FirebaseAnalytics? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shopify_productdetail)

        supportActionBar!!.hide()

        // Must come before shareViewShopFirebase and initView, which both log through this
        // instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)


        shareViewShopFirebase()


        SwipeBackGesture(this, false)
        // Runs last so the layout is already inflated when initView looks up the views.
        initView()
    }

    private fun initView() {
        tvProName = findViewById(R.id.tv_pro_name)

        tvProPrice = findViewById(R.id.tv_pro_price)
        tvProOldPrice = findViewById(R.id.tv_pro_oldprice)
        tvProDescription = findViewById(R.id.tv_pro_description)
        tvProProgram = findViewById(R.id.tv_pro_program)
        tvProFlavor = findViewById(R.id.tv_pro_flavor)
        tvLeftFlavor = findViewById(R.id.tv_flavor)
        tvLeftProgram = findViewById(R.id.tv_program)

        ivProImage = findViewById(R.id.iv_pro_image)
        ivFlaverDownArrow = findViewById(R.id.flavor_droparrow)
        ivProgramDownArrow = findViewById(R.id.program_droparrow)


        // The launcher must put a Product under this key; the non-null cast fails when the extra
        // is missing or of another type.
        product = intent.getSerializableExtra("product") as Product

        tvProName.text = product.title

        // Reads the product name back from tvProName, so it has to follow the line that sets that
        // text.
        shareProductDetailFirebase()


        // Wraps descriptionHtml in a full page with a viewport tag and an external stylesheet. The
        // stylesheet query string is today's date in ddMMyyyy form under Locale.US, so the URL
        // changes once a day.
        tvProDescription.loadDataWithBaseURL(
            "fake://not/needed", "<html><head><meta charset='utf-8'" +
                    "><meta name='viewport' content='width=device-width, initial-scale=1'>" +
                    "<link type='text/css' href='" + "https://cdn.shopify.com/s/files/1/0235/9231/t/83/assets/in-app.scss.css?" +
                    SimpleDateFormat("ddMMyyyy", Locale.US).format(Date()) +
                    "' rel='stylesheet'></head><body>" + product.descriptionHtml +
                    "</body></html>", "text/html", "utf-8", ""
        )

        // Must run after every view lookup above, because getVariant writes the picker labels and
        // row visibility. It returns null only when the product has no variants, in which case no
        // price is shown.
        val data = getVariant()

        if (data != null) {
            // BigDecimal's string form follows the dollar sign, so a price of 29.95 shows as
            // "$29.95".
            tvProPrice.text = "$" + data.price
            if (data.compareAtPrice != null) {
                // With price 29.00, a compare price of 39.00 stays visible and struck through,
                // while 29.00 or anything that truncates to 0 hides it. The text and strike flag
                // below are set either way.
                if (data.compareAtPrice.toInt() == 0 || data.compareAtPrice.toDouble() == data.price.toDouble()) {
                    tvProOldPrice.visibility = View.GONE
                }

                tvProOldPrice.text = "$" + data.compareAtPrice
                tvProOldPrice.paintFlags = tvProOldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }

        }
        // The first variant's image is shown, whatever variant getVariant returned.
        Glide.with(this).load(product.variantEdgeList[0].node.image.originalSrc).into(ivProImage)

        clickListner()
    }

    // Variant titles of the form "flavor/program" fill both pickers; other titles go to a single list.
    private fun getVariant(): Storefront.ProductVariant? {
        // With no variants, both lists keep their old contents and the row visibility is left
        // unchanged.
        if (!product.variantEdgeList.isEmpty()) {
            // Cleared so that each call rebuilds both lists from the current variants.
            program.clear()
            flavor.clear()

            for (edge in product.variantEdgeList){

                // Trace: titles "A/4", "A/8" and "B/4" give flavor [A, B] and program [4, 8, 4];
                // program is not deduplicated at this stage.
                if(edge.node.title.contains("/")){
                    val parts: List<String> = edge.node.title.split("/")
                    if(!flavor.contains(parts[0]))
                        flavor.add(parts[0])

                    program.add(parts[1])

                    // The first option name labels the flavor row and the second labels the
                    // program row, each only if the product has that many names.
                    if (product.variantName.size > 0)
                        tvLeftFlavor.text = product.variantName[0].name
                    if (product.variantName.size > 1)
                        tvLeftProgram.text = product.variantName[1].name


                }else if(edge.node.title.contains("Program") || edge.node.title.contains("program") || edge.node.title.contains("Workout") || edge.node.title.contains("workout")){
                    // Case-sensitive matches on the two spellings listed; such a title enters the
                    // flavor list as well, but only when the product has at least one option name.
                    program.add(edge.node.title)
                    if (product.variantName.size > 0) {
                        tvLeftFlavor.text = product.variantName[0].name
                        flavor.add(edge.node.title)
                    }

                }else if(edge.node.title.contains("Vanilla Pod") || edge.node.title.contains("Strawberry") || edge.node.title.contains("Chocolate")){
                    flavor.add(edge.node.title)

                    if (product.variantName.size > 0)
                        tvLeftFlavor.text = product.variantName[0].name
                }else if(edge.node.title.contains("Gift Card")){
                    flavor.add(edge.node.title)
                    if (product.variantName.size > 0)
                        tvLeftFlavor.text = product.variantName[0].name
                }else{
                    // Any title not caught above is treated as a flavor.
                    flavor.add(edge.node.title)

                    if (product.variantName.size > 0)
                        tvLeftFlavor.text = product.variantName[0].name

                }

            }


                // The arrow is reset to visible on each call and hidden when only one flavor
                // exists.
                ivFlaverDownArrow.visibility = View.VISIBLE

                if(flavor.size == 1)
                    ivFlaverDownArrow.visibility = View.GONE

            // Both rows start hidden; the checks below show a row only when it offers a choice or,
            // for programs, when the first flavor has programs.
            findViewById<RelativeLayout>(R.id.view_program).visibility = View.GONE

            findViewById<RelativeLayout>(R.id.view_flavor).visibility = View.GONE

            if (!flavor.isNullOrEmpty()) {
                // A single flavor's row stays hidden, but its name is still the first part of
                // "flavor/program" titles.
                tvProFlavor.text = flavor[0]
                // Continuing the trace, with flavors [A, B] the program list is rebuilt from
                // titles containing "A", giving [4, 8]. The match is a substring test on the whole
                // title, so it is not limited to the part before the slash.
                if(flavor.size != 1) {
                    findViewById<RelativeLayout>(R.id.view_flavor).visibility = View.VISIBLE
                    tvProFlavor.text = flavor[0]
                    program.clear()

                    for (edge in product.variantEdgeList) {
                        if (edge.node.title.contains("/")) {
                            if (edge.node.title.contains(flavor[0])) {
                                val parts: List<String> = edge.node.title.split("/")

                                program.add(parts[1])
                            }
                        }
                    }


                    // Shown even with a single program, in which case its arrow is hidden and the
                    // click handler ignores taps.
                    if (!program.isNullOrEmpty()) {
                        findViewById<RelativeLayout>(R.id.view_program).visibility = View.VISIBLE

                        tvProProgram.text = program[0]
                        if (program.size == 1)
                            ivProgramDownArrow.visibility = View.GONE
                    }
                }
            }
            // Runs in every case. With a single flavor, program still holds every second part, so
            // the row appears only when there are at least two.
            if (!program.isNullOrEmpty()) {
                if(program.size != 1) {
                    findViewById<RelativeLayout>(R.id.view_program).visibility = View.VISIBLE

                    tvProProgram.text = program[0]


                    if (program.size == 1)
                        ivProgramDownArrow.visibility = View.GONE
                }

            }

            // Returns the variant at variPos, which is the first one here, not a lookup by the
            // shown labels.
            return product.variantEdgeList[variPos].node
        }

        return null
    }

    private fun clickListner() {
        findViewById<FuturaBoldButton>(R.id.bt_addcart).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The event is logged before addToCart, even when the add then fails or the
                // variant is out of stock.
                shareAddCartDetailFirebase()
                addToCart()
            }
        })

        findViewById<RelativeLayout>(R.id.view_program).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A row with one option does nothing on tap; the same guard is used for flavors
                // below.
                if (program.size == 1)
                    return
                openProgramDialog()
            }
        })

        findViewById<RelativeLayout>(R.id.view_flavor).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (flavor.size == 1)
                    return
                openFlavorDialog()
            }
        })

        findViewById<FrameLayout>(R.id.view_cart).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens the cart with no extras.
                startActivity(Intent(applicationContext, CartActivity::class.java))
            }
        })

        findViewById<ImageButton>(R.id.imbtnBack).setOnClickListener { finish() }

    }

    fun addToCart() {
        if (product != null) {

            var variantTitle:String

            // The picker rows that are shown decide how the variant title is rebuilt: both shown,
            // or the program row with "flavor/program" titles, gives "flavor/program", only flavor
            // gives the flavor text, only program the program text. isShown is false for a GONE
            // row, and getVariant hides rows with a single choice, so with no row shown there is
            // one choice: the variant getVariant showed.
            if((findViewById<RelativeLayout>(R.id.view_flavor).isShown || product.variantEdgeList[variPos].node.title.contains("/")) && findViewById<RelativeLayout>(R.id.view_program).isShown)
                // With labels "A" and "8", the rebuilt title is "A/8", which must equal a variant
                // title exactly for the lookup below to succeed.
                variantTitle = tvProFlavor.text.toString()+"/"+tvProProgram.text
            else if(findViewById<RelativeLayout>(R.id.view_flavor).isShown)
                variantTitle = tvProFlavor.text.toString()
            else if(findViewById<RelativeLayout>(R.id.view_program).isShown)
                variantTitle = tvProProgram.text.toString()
            else
                variantTitle = product.variantEdgeList[variPos].node.title

            var variantSelected: Storefront.ProductVariant? = null

            // Compares whole titles with ==; when two variants share a title, the later one wins
            // because the loop does not stop.
            for (edge in product.variantEdgeList){
                if(variantTitle == edge.node.title)
                    variantSelected = edge.node
            }

            // When no title matches, nothing is added and no message appears.
            if (variantSelected == null) {
                return
            }


            // The out-of-stock dialog cannot be cancelled, and its Ok button closes this screen.
            if (!variantSelected.availableForSale) {
                val builder = AlertDialog.Builder(this)

                    builder.setCancelable(false)
                    .setMessage("Sorry girl, this is out of stock!")
                    .setPositiveButton("Ok") { dialog, which ->  finish() }
                builder.show()
                return
            }

            if (variantSelected.compareAtPrice == null) {
                // This mutates the variant held inside product, so later reads of it also see zero
                // in place of null.
                variantSelected.compareAtPrice = BigDecimal(0)
            }

            // Argument order: product id, variant id as a string, product title, variant title,
            // price, compare price, SKU.
            val cartItem = CartItem(
                product.id,
                variantSelected.id.toString(),
                product.title,
                variantSelected.title.toString(),
                variantSelected.price,
                variantSelected.compareAtPrice,
                variantSelected.sku

            )

            cartAddItemInteractor.execute(cartItem)

            // This dialog cannot be cancelled either; its only button opens the cart, and this
            // screen stays underneath.
            val builder = AlertDialog.Builder(this)

            builder.setTitle("Wahoo!")
                .setCancelable(false)
                .setMessage("Product added to cart.")
                .setPositiveButton("Ok") { dialog, which ->
                    startActivity(
                        Intent(
                            applicationContext,
                            CartActivity::class.java
                        )
                    )
                }
            builder.show()

            // post defers the scroll until pending layout has run, so the page returns to the top.
            findViewById<ScrollView>(R.id.scrollview)
                .post { findViewById<ScrollView>(R.id.scrollview).smoothScrollTo(0, 0) }
        }
    }

    private fun openFlavorDialog() {
        // The click handler already skips single-entry lists, and this check stops an empty list
        // from producing a picker with maxValue -1.
        if (flavor.isNullOrEmpty())
            return

        val view: View =
            LayoutInflater.from(this).inflate(R.layout.dialog_program, null, false)
        // The same dialog layout serves both pickers, and its header takes the left-hand label of
        // the row that opened it.
        view.findViewById<TextView>(R.id.tv_flavor).text = tvLeftFlavor.text.toString()
        val myNumberPicker: NumberPicker = view.findViewById<NumberPicker>(R.id.np_string)
        var myArray:Array<String>
        var count = flavor.size
        myArray = Array(count,{""})
        var index = 0
        // Copies the list into an array because displayedValues takes an array of strings.
        for(name in flavor){
            myArray[index] = name
            index++
        }



        myNumberPicker.minValue = 0
        // Indexes run from 0 to size minus 1, so three flavors give 0..2, and wrapping lets the
        // wheel cycle past either end.
        myNumberPicker.maxValue = myArray.size - 1
        myNumberPicker.wrapSelectorWheel = true
        myNumberPicker.displayedValues = myArray
        // The wheel opens on index variPos, not on the flavor currently shown.
        myNumberPicker.value = variPos

        val dialog = BottomSheetDialog(this)

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Both the window and the bottom sheet container are made transparent, so only the
        // inflated layout's own background shows.
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setContentView(view)
        dialog.window!!.findViewById<View>(R.id.design_bottom_sheet)
            .setBackgroundResource(android.R.color.transparent)
        dialog.show()

        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })


        view.findViewById<TextView>(R.id.tv_done).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {

                // The program list is rebuilt for the chosen flavor, using the same whole-title
                // substring test that getVariant uses.
                program.clear()

                for (edge in product.variantEdgeList){
                    if(edge.node.title.contains("/")){
                        if(edge.node.title.contains(myArray[myNumberPicker.value])){
                            val parts: List<String> = edge.node.title.split("/")

                            program.add(parts[1])
                        }
                    }
                }

                // Set before the loop below, which builds its search string from this label.
                tvProFlavor.text = myArray[myNumberPicker.value]
                if(!program.isNullOrEmpty()){
                    // A program the chosen flavor does not offer gives way to its first one.
                    if (!program.contains(tvProProgram.text.toString()))
                        tvProProgram.text = program[0]
                    // Every title that contains "flavor/program" updates the image and price, so
                    // when several match, the last one is what stays shown.
                    for (edge in product.variantEdgeList){

                        // Matches the chosen flavor against the program shown, which is one of the
                        // rebuilt programs for that flavor.
                        if(edge.node.title.contains(tvProFlavor.text.toString()+"/"+tvProProgram.text)){
                            Glide.with(applicationContext)
                                .load(edge.node.image.originalSrc).into(ivProImage)

                            tvProPrice.text = "$" + edge.node.price
                            if (edge.node.compareAtPrice != null) {
                                if (edge.node.compareAtPrice.toDouble() == 0.0 || edge.node.compareAtPrice.toDouble() == edge.node.price.toDouble()) {
                                    tvProOldPrice.visibility = View.GONE
                                }

                                tvProOldPrice.text = "$" + edge.node.compareAtPrice
                                tvProOldPrice.paintFlags =
                                    tvProOldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                            }
                        }
                    }
                }else{

                    // With no slash titles, the picker index is used directly as a variant index.
                    // This holds only while flavor entries line up one-to-one with variantEdgeList
                    // positions, as they do when each variant added exactly one entry.
                    Glide.with(applicationContext)
                        .load(product.variantEdgeList[myNumberPicker.value].node.image.originalSrc).into(ivProImage)

                    tvProPrice.text =
                        "$" + product.variantEdgeList[myNumberPicker.value].node.price
                    if (product.variantEdgeList[myNumberPicker.value].node.compareAtPrice != null) {
                        if (product.variantEdgeList[myNumberPicker.value].node.compareAtPrice.toDouble() == 0.0 || product.variantEdgeList[myNumberPicker.value].node.compareAtPrice.toDouble() == product.variantEdgeList[myNumberPicker.value].node.price.toDouble()) {
                            tvProOldPrice.visibility = View.GONE
                        }

                        tvProOldPrice.text =
                            "$" + product.variantEdgeList[myNumberPicker.value].node.compareAtPrice
                        tvProOldPrice.paintFlags =
                            tvProOldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    }

                }

                dialog.dismiss()
            }
        })
    }


    private fun openProgramDialog() {
        if (program.isNullOrEmpty())
            return

        val view: View =
            LayoutInflater.from(this).inflate(R.layout.dialog_program, null, false)
        // Uses the program row's label as the dialog header; the rest of the setup mirrors the
        // flavor dialog.
        view.findViewById<TextView>(R.id.tv_flavor).text = tvLeftProgram.text.toString()
        val myNumberPicker: NumberPicker = view.findViewById<NumberPicker>(R.id.np_string)
        var myArray:Array<String>
        var count = program.size
        myArray = Array(count,{""})
        var index = 0
        for(name in program){
            myArray[index] = name
            index++
        }



        myNumberPicker.minValue = 0
        myNumberPicker.maxValue = myArray.size - 1
        myNumberPicker.wrapSelectorWheel = true
        myNumberPicker.displayedValues = myArray
        // Opens on index variPos, not on the program currently shown.
        myNumberPicker.value = variPos

        val dialog = BottomSheetDialog(this)

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setContentView(view)
        dialog.window!!.findViewById<View>(R.id.design_bottom_sheet)
            .setBackgroundResource(android.R.color.transparent)
        dialog.show()

        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })


        view.findViewById<TextView>(R.id.tv_done).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {


                // Unlike the flavor dialog, this leaves both lists unchanged and only replaces the
                // program label.
                tvProProgram.text = myArray[myNumberPicker.value]
                if(!flavor.isNullOrEmpty()){
                    for (edge in product.variantEdgeList) {

                        // Looks for titles containing the shown flavor and the new program joined
                        // by a slash; the last match decides the image and price.
                        if (edge.node.title.contains(tvProFlavor.text.toString() + "/" + tvProProgram.text)) {

                            Glide.with(applicationContext)
                                .load(edge.node.image.originalSrc).into(ivProImage)

                            tvProPrice.text = "$" + edge.node.price
                            if (edge.node.compareAtPrice != null) {
                                if (edge.node.compareAtPrice.toDouble() == 0.0 || edge.node.compareAtPrice.toDouble() == edge.node.price.toDouble()) {
                                    tvProOldPrice.visibility = View.GONE
                                }

                                tvProOldPrice.text = "$" + edge.node.compareAtPrice
                                tvProOldPrice.paintFlags =
                                    tvProOldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                            }
                        }
                    }
                }else{

                    // Reached only when the flavor list is empty, meaning every title took the
                    // program branch and the product has no option names. In that case program
                    // entries follow variant order, so the picker index is a variant index.
                    Glide.with(applicationContext).load(
                        product.variantEdgeList[myNumberPicker.value].node.image.originalSrc
                    ).into(ivProImage)

                    tvProPrice.text = "$" + product.variantEdgeList[myNumberPicker.value].node.price
                    if(product.variantEdgeList[myNumberPicker.value].node.compareAtPrice != null){
                        if(product.variantEdgeList[myNumberPicker.value].node.compareAtPrice.toDouble() == 0.0 || product.variantEdgeList[myNumberPicker.value].node.compareAtPrice.toDouble() == product.variantEdgeList[myNumberPicker.value].node.price.toDouble()){
                            tvProOldPrice.visibility = View.GONE
                        }

                        tvProOldPrice.text = "$" + product.variantEdgeList[myNumberPicker.value].node.compareAtPrice
                        tvProOldPrice.paintFlags =
                            tvProOldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    }

                }
                dialog.dismiss()
            }
        })
    }

    fun shareAddCartDetailFirebase() {
        val bundle = Bundle()
        // Logs add_to_cart with no parameters.
        mFirebaseAnalytics!!.logEvent("add_to_cart", bundle)
    }


    fun shareProductDetailFirebase() {
        val bundle = Bundle()
        // The only parameter is the product name, read from the view rather than from product.
        bundle.putString("product_name", tvProName.text.toString())
        mFirebaseAnalytics!!.logEvent("view_product", bundle)
    }

    fun shareViewShopFirebase() {
        val bundle = Bundle()
        // Logs view_shop with no parameters, once per onCreate.
        mFirebaseAnalytics!!.logEvent("view_shop", bundle)
    }
}
