/*
 * Keeps the user's premium status in line with their Google Play subscriptions.
 * queryPurchasesAsync reads the SUBS purchases from the billing client. If there are any,
 * processPurchases checks each one's state and signature, sets the purchase flag, reports to
 * Firestore and PaymentState, and acknowledges it if needed. With no purchases, it checks promo
 * expiry or clears premium, and records a pending cancellation in analytics and Firestore. All
 * flags live in the shared Prefs instance passed in by the caller.
 */
package com.obnedor.flattummy.subscription

import android.content.Context
import android.os.Bundle
import android.util.Log

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.google.firebase.analytics.FirebaseAnalytics
import com.obnedor.flattummy.utility.Firestore
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.utility.UpdateFirebaseField

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashSet
import java.util.Locale

import org.json.JSONObject

class SubscriptionFunctions(
    context1: Context,
    playStoreBillingClient1: BillingClient,
    prefs: Prefs
) {
    var applicationContext: Context = context1
    var playStoreBillingClient: BillingClient = playStoreBillingClient1
    var pref: Prefs = prefs

    // Functionality for Google Play purchases
    // Check google play purchases for the user, auto renew subscription
    // Here also we check whether purchase is active or in account hold(Cancelled) state and then update the same in firebase
    fun queryPurchasesAsync() {
        val purchasesResult: MutableSet<Purchase> = HashSet()
        // queryPurchases returns its result directly; if purchasesList is null the set stays empty
        // and the no-purchase branch runs.
        val result = playStoreBillingClient.queryPurchases(BillingClient.SkuType.SUBS)
        result.purchasesList?.let {
            purchasesResult.addAll(it)
            Log.e("purchaseresult", purchasesResult.toString())
        }
        Log.e("purchasesResult.size", purchasesResult.size.toString())
        if (purchasesResult.size > 0) {
            processPurchases(purchasesResult)
        } else {
            // Promo users keep premium until promoCheck finds the expiry passed; everyone else
            // loses premium as soon as no subscription is found.
            if (pref.isPromo) {
                promoCheck()
            } else {
                pref.purchase = false
                UpdateFirebaseField(applicationContext).getPremiumVersion()
            }
            // The cancellation is reported only when a subscription type was stored and
            // kochava_sub_cancel is set. Clearing that flag first stops repeat reports on later
            // queries.
            if (pref.subscriptiontype!="" && pref.kochava_sub_cancel){
                pref.kochava_sub_cancel = false
                pref.subscriptionOnce = true
                val data = JSONObject()
                data.put("ui_status", "subscription_cancelled")
                val bundle = Bundle()
                bundle.putString("cancel", "YES")
                FirebaseAnalytics.getInstance(applicationContext)
                    .logEvent("cancelled_subscription", bundle)
                var cancelValue: String = "NO"
                Firestore().updatePaidUserInFirestore(applicationContext, "NO")
                // The timestamp is device-local time with no zone offset, matching the pattern
                // "yyyy-MM-dd'T'HH:mm:ss".
                val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                val cal = Calendar.getInstance()
                cal.time = Date()
                Firestore().updateCancelStatusInFirestore(
                    applicationContext,
                    cancelValue,
                    dateFormat.format(cal.time), "NO",""
                )
            }
        }
    }

    fun promoCheck() {
        // promoExpiryDate is compared as epoch milliseconds, so a stored 0 always counts as
        // expired. A future expiry leaves all three flags unchanged.
        if (pref.promoExpiryDate < Calendar.getInstance().timeInMillis) {
            pref.isPromo = false
            pref.purchase = false
            pref.promoExpiryDate = 0
        }
    }

    /**
     * Process the list of purchases
     */
    private fun processPurchases(purchasesResult: Set<Purchase>) {
        Log.e("processPurchases", "processPurchases")
        val validPurchases: MutableSet<Purchase> = HashSet(purchasesResult.size)
        for (purchase in purchasesResult) {
            Log.e("processPurchasesstate", purchase.purchaseState.toString())
            // pref.purchase is written once per purchase, so with several purchases the last one
            // processed decides the flag.
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                // Verify the purchase signature
                if (isSignatureValid(purchase)) {
                    validPurchases.add(purchase)
                    // Only the first SKU is checked. Other SKUs with valid signatures still go to
                    // Firestore and PaymentState but do not set the purchase flag here.
                    if (purchase.skus[0] == "flattummy_monthly" || purchase.skus[0] == "flattummy_sixmonth" || purchase.skus[0] == "flattummy_yearly") {
                        pref.purchase = true
                    }
                    if (!pref.subscriptionOnce) {
                        Firestore().updateSubscribedOnceInFirestore(applicationContext)
                    }
                    PaymentState(
                        applicationContext,
                        purchase.skus[0],
                        purchase.purchaseToken
                    ).execute()
                }
                // Play Billing refunds subscriptions that are not acknowledged within three days.
                // The callback runs later and only logs the outcome.
                if (!purchase.isAcknowledged) {
                    val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                    playStoreBillingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult: BillingResult ->
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            Log.e("Acknowledge scuccessful", "Acknowledge successful")
                        } else {
                            Log.d("res", billingResult.debugMessage)
                        }
                    }
                }
            } else if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                // A pending purchase revokes local premium but leaves the Firestore records
                // unchanged.
                pref.purchase = false
            } else {
                // Any other state, such as UNSPECIFIED_STATE, marks the user unpaid both locally
                // and in Firestore.
                pref.purchase = false
                Firestore().updatePaidUserInFirestore(applicationContext, "NO")
                Firestore().updateSubscriptionInFirestore(applicationContext,  "NO","")
            }
        }
    }

    /**
     * Checks the signature of originalJson against the embedded public key held by Security.
     */
    private fun isSignatureValid(purchase: Purchase): Boolean {
        return Security.verifyPurchase(
            Security.BASE_64_ENCODED_PUBLIC_KEY, purchase.originalJson,
            purchase.signature
        )
    }
}
