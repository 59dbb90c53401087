/*
 * Shows the stored shopping cart, lets the user change quantities or remove items, and passes the
 * cart to a Shopify web checkout. fatchCart reloads the cart from RealCartFetchInteractor into
 * carItemList, which is the same list the CartAdapter draws, and rewrites the subtotal; every edit
 * calls it afterwards. Checkout runs in a fixed order: createCheckout turns cart items into
 * Storefront line items and sends them through ApiManager, onResponse keeps the checkout id and
 * opens its web URL for a result, and onActivityResult then asks for that checkout's status and
 * empties the cart once an order id comes back.
 */
package com.obnedor.flattummy.shopify

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageButton
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.analytics.FirebaseAnalytics
import com.shopify.buy3.GraphError
import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID
import com.obnedor.flattummy.R
import com.obnedor.flattummy.setting.BillingTermsActivity
import com.obnedor.flattummy.shopify.adapter.CartAdapter
import com.obnedor.flattummy.shopify.api.ApiManager
import com.obnedor.flattummy.shopify.api.OnCheckoutResponse
import com.obnedor.flattummy.shopify.api.OnCheckoutStatusResponse
import com.obnedor.flattummy.shopify.api.interactor.RealCartFetchInteractor
import com.obnedor.flattummy.shopify.api.interactor.RealCartRemoveItemInteractor
import com.obnedor.flattummy.shopify.model.Cart
import com.obnedor.flattummy.shopify.model.CartItem
import com.obnedor.flattummy.shopify.model.Checkout
import com.obnedor.flattummy.subscription.PurchaseWebviewActivity
import com.obnedor.flattummy.utility.ProgressDialogHelper
import com.obnedor.flattummy.utility.SwipeBackGesture
import com.obnedor.flattummy.utility.Util

import java.text.DecimalFormat

class CartActivity : AppCompatActivity(), CartAdapter.OnItemClickListner, OnCheckoutResponse {

    /**
     * Null until the first fatchCart in initView; after that it holds the most recently loaded
     * cart, which createCheckout reads.
     */
    private var cart: Cart? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var mAdapter: CartAdapter
    /**
     * Backing list handed to CartAdapter, so it is refilled in place with clear and addAll rather
     * than replaced, or the adapter would keep showing the old list.
     */
    private val carItemList: ArrayList<CartItem> = ArrayList()
    private val cartFetchInteractor: RealCartFetchInteractor = RealCartFetchInteractor()
    private val cartRemoveItemInteractor: RealCartRemoveItemInteractor = RealCartRemoveItemInteractor()
    private lateinit var progressDialogHelper: ProgressDialogHelper
    /**
     * Set in onResponse when a checkout is created and read in onActivityResult to ask for that
     * checkout's status; it stays null if no checkout has been created yet.
     */
    private var checkoutId : ID? = null
    private lateinit var btCheckout: Button
    private lateinit var tvPP: TextView
    private lateinit var tvProSubtotal: TextView
    private lateinit var tvTofCon: TextView
    var mFirebaseAnalytics: FirebaseAnalytics? = null
    /**
     * These lazy views are first resolved in clickListner, after setContentView; tv_privacy_policy
     * and tvPP find the same view id, so the underline and the click handler land on one TextView.
     */
    private val imbtnBack by lazy { findViewById<ImageButton>(R.id.imbtnBack) }
    private val tv_privacy_policy by lazy { findViewById<TextView>(R.id.tv_privacy_policy) }
    private val tv_termsofcondition by lazy { findViewById<TextView>(R.id.tv_termsofcondition) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shopify_cart)
        getSupportActionBar()!!.hide()
        // Must be assigned before shareViewShopFirebase, which dereferences it with !!.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        shareViewShopFirebase()
        initView()
    }

    private fun initView() {
        recyclerView = findViewById(R.id.rv_cartlist)
        tvProSubtotal = findViewById(R.id.tv_pro_subtotal)
        tvPP = findViewById(R.id.tv_privacy_policy)
        tvTofCon = findViewById(R.id.tv_termsofcondition)
        tvPP.setPaintFlags(tvPP.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG);
        tvTofCon.setPaintFlags(tvTofCon.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG);
        btCheckout = findViewById(R.id.bt_checkout)
        progressDialogHelper = ProgressDialogHelper(this)
        // The adapter calls back into this activity through CartAdapter.OnItemClickListner, which
        // routes quantity and remove taps to onQtyClick and onRemoveClick.
        mAdapter = CartAdapter(this, carItemList)
        mAdapter.setOnItemClickListner(this)

        val mLayoutManager = LinearLayoutManager(applicationContext)
        recyclerView.setLayoutManager(mLayoutManager)
        recyclerView.setItemAnimator(DefaultItemAnimator())
        recyclerView.setAdapter(mAdapter)
        SwipeBackGesture(this,false)
        clickListner()
        // Runs last, once the adapter is attached, so the first load of the cart fills the list on
        // screen.
        fatchCart()
    }

    private fun clickListner() {
        btCheckout.setOnClickListener {
            shareShopifyDetailFirebase()
            createCheckout()
        }

        imbtnBack.setOnClickListener {
            finish()
        }
        tv_privacy_policy.setOnClickListener {
            GotoBillingTermsActivity("Privacy Policy")
        }

        tv_termsofcondition.setOnClickListener {
            GotoBillingTermsActivity("Terms of Services")
        }
    }

    private fun fatchCart() {
        cart = cartFetchInteractor.execute()
        val formatter = DecimalFormat("##.00")
        // The pattern always prints two decimals, so a total of 12.5 shows as "$12.50".
        tvProSubtotal.text = "$"+formatter.format(cart!!.totalPrice().toDouble())
        carItemList.clear()
        carItemList.addAll(cart!!.cartItems())
        mAdapter.notifyDataSetChanged()
    }

    override fun onItemClick(position: Int, item: CartItem) {}
     override fun onQtyClick(position: Int, item: CartItem) {
        openDialog(item)
     }

    /**
     * Removes the item through the interactor, then reloads so that both the list and the subtotal
     * reflect the change.
     */
    override fun onRemoveClick(position: Int, item: CartItem) {
      cartRemoveItemInteractor.execute(item)
      fatchCart();
    }

    private fun openDialog(item: CartItem) {
        val view = LayoutInflater.from(this).inflate(
            R.layout.dialog_program,
            null, false
        )
        view.findViewById<TextView>(R.id.tv_flavor).text = "Quantity"
        val quantityPicker = view.findViewById<NumberPicker>(R.id.np_string)
        // The picker offers quantities 1 to 10 and opens on the item's current quantity.
        quantityPicker.minValue = 1
        quantityPicker.maxValue = 10
        quantityPicker.wrapSelectorWheel = true
        quantityPicker.value = item.quantity

        val dialog: BottomSheetDialog = BottomSheetDialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.getWindow()!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setContentView(view)
        // The material bottom-sheet container exists only after setContentView, so it is looked up
        // here; clearing its background, together with the window's, lets the inflated layout's
        // own background show.
        dialog.getWindow()!!.findViewById<View>(R.id.design_bottom_sheet)
            .setBackgroundResource(android.R.color.transparent)
        dialog.show()

        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dialog.dismiss()
        }

        view.findViewById<TextView>(R.id.tv_done).setOnClickListener {
           // The chosen value is written onto the item and saved through update; fatchCart then
           // reloads the list and the subtotal from the stored cart.
           item.quantity =quantityPicker.value
           cartRemoveItemInteractor.update(item)
            dialog.dismiss()
            fatchCart()
        }
    }

    private fun createCheckout() {
        // An empty list shows a blocking alert and never reaches the checkout request.
        if (carItemList.isEmpty()){
            AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage("Sorry girl, cart is currently empty.")
                .setPositiveButton("Ok", null)
                .show()
            return
        }

        if (cart==null){
            return
        }
        // Each cart item becomes a Checkout.LineItem carrying its variant id, variant title,
        // quantity and price; only the quantity and the variant id are kept in the next step.
        val lineItems: List<Checkout.LineItem> = Util.mapItems(
            cart!!.cartItems()
        ) { cartProduct ->
            Checkout.LineItem(
                cartProduct.productVariantId,
                cartProduct.variantTitle,
                cartProduct.quantity,
                cartProduct.price
            )
        }

        // Each variant id string is wrapped in a GraphQL ID, which CheckoutLineItemInput takes
        // together with the quantity.
        val finalLineItems=Util.mapItems(lineItems) { Storefront.CheckoutLineItemInput(it.quantity, ID(it.variantId)) }

        val input: Storefront.CheckoutCreateInput = Storefront.CheckoutCreateInput()
            .setLineItems(finalLineItems)

        // The progress dialog stays up until onResponse or onFailure dismisses it.
        progressDialogHelper.show()
        ApiManager.getInstance().checkout(input,this)

    }

    private fun onWebCheckoutConfirmation(checkoutWebUrl: String) {
        val webViewIntent = Intent(applicationContext, PurchaseWebviewActivity::class.java)
        webViewIntent.putExtra("url", checkoutWebUrl)
        // Request code 123 is the value onActivityResult checks to know the web checkout has
        // closed.
        startActivityForResult(webViewIntent, 123)
    }

    override fun onResponse(checkout: Storefront.Checkout) {
        // Stored before the web view opens so that the status check after it returns queries this
        // same checkout.
        checkoutId=checkout.id
        val webUrl = checkout.webUrl
        onWebCheckoutConfirmation(webUrl)
        progressDialogHelper.dismiss()
    }

    override fun onFailure(error: GraphError) {
        progressDialogHelper.dismiss()
        // The toast is posted to the UI thread because this callback may run off the main thread.
        runOnUiThread{
        Toast.makeText(applicationContext,error.message,Toast.LENGTH_SHORT).show()}
    }

    fun shareShopifyDetailFirebase() {
        var bundle: Bundle = Bundle()
        // Logs the begin_checkout event with an empty bundle each time the checkout button is
        // pressed.
        mFirebaseAnalytics!!.logEvent("begin_checkout", bundle)
    }
    fun shareViewShopFirebase() {
        var bundle: Bundle = Bundle()
        mFirebaseAnalytics!!.logEvent("view_shop", bundle)
    }
    fun GotoBillingTermsActivity(text: String) {
        val termsIntent = Intent(this, BillingTermsActivity::class.java)
        // If BillingTermsActivity is already on the task stack, FLAG_ACTIVITY_CLEAR_TOP clears the
        // activities above it and brings it forward instead of stacking a new copy.
        termsIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        // The title extra is either "Privacy Policy" or "Terms of Services", depending on which
        // link was tapped.
        termsIntent.putExtra("title", text)
        startActivity(termsIntent)

    }

    // Back from the web checkout: ask for the order status and empty the cart once it went through
    override fun onActivityResult(requestCode: Int, resultCode: Int, result: Intent?) {
        super.onActivityResult(requestCode, resultCode, result)
        // The status is checked for any result code, so it runs both when the web view finishes
        // normally and when the user backs out of it.
        if (requestCode == 123) {
            progressDialogHelper.show()
            ApiManager.getInstance().checkoutStatus(checkoutId, object:OnCheckoutStatusResponse{
                override fun onResponse(orderId: String) {
                    // Moves to the UI thread before touching the dialog or the list; clear empties
                    // the stored cart, and fatchCart then shows the empty cart and its total.
                    this@CartActivity.runOnUiThread {
                        progressDialogHelper.dismiss()
                        cartRemoveItemInteractor.clear()
                        fatchCart()
                    }
                }

                override fun onFailure(error: String) {
                    progressDialogHelper.dismiss()
                }
            })
        }
    }
}
