/*
 * Wraps Play Billing for subscriptions and reports the result to a PurchaseClientListener.
 * setupBillingClient must be called first, because it creates the client every other method uses.
 * It connects, then checks existing subscription purchases. A purchased sku from skuList reports
 * isPro(true); otherwise the client reports isPro(false) and loads sku details for the listener.
 * makeProVersionPurchase starts the purchase flow, whose outcome arrives in onPurchasesUpdated.
 * That callback acknowledges bought items, reports pro state and logs an analytics event.
 */
package com.beltetec.calculator.helper

import android.app.Activity

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.google.firebase.analytics.FirebaseAnalytics
import com.beltetec.calculator.extension.logger

class PurchaseClient(
    private val activity: Activity,
    private val purchaseClientListener: PurchaseClientListener
) :
    PurchasesUpdatedListener {
    /**
     * Assigned only in setupBillingClient; calling any other method before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var billingClient: BillingClient

    /**
     * Set to the weekly sku's details when the sku query succeeds.
     */
    private var skuDetails: SkuDetails? = null

    private val proPerWeek: String = "pro_version_per_week"
    private val proPerMonth: String = "pro_version_per_month"

    /**
     * Serves both as the filter for owned purchases and as the list of skus to query.
     */
    private val skuList = listOf(proPerMonth, proPerWeek)

    fun setupBillingClient() {
        billingClient = BillingClient.newBuilder(this.activity).enablePendingPurchases()
            .setListener(this)
            .build()

        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    logger(activity, "Setup Billing Done")
                    // The BillingClient is ready. You can query purchases here.
                    val purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
                    // If queryPurchases returns null, the listener hears nothing at all: neither
                    // isPro nor loadingFailed is called.
                    if (purchasesResult != null) {
                        val listPurChase = purchasesResult.purchasesList
                        if (listPurChase != null) {
                            // A null list, an empty list, or no matching purchase all go to
                            // loadAllSKUs.
                            if (listPurChase.size > 0) {
                                if (checkPurChase(listPurChase)) {
                                    purchaseClientListener.isPro(true)
                                } else {
                                    loadAllSKUs()
                                }
                            } else {
                                loadAllSKUs()
                            }
                        } else {
                            loadAllSKUs()
                        }
                    }
                } else {
                    // Any non-OK setup result reports loadingFailed, and the connection is not
                    // retried here.
                    purchaseClientListener.loadingFailed()
                }
            }

            override fun onBillingServiceDisconnected() {
                logger(activity, "disconect")
            }
        })
    }

    /**
     * Returns true at the first purchase whose sku is in skuList and whose state is PURCHASED;
     * pending purchases don't count.
     */
    private fun checkPurChase(listPurChase: List<Purchase>): Boolean {
        listPurChase.forEach {
            if (it.sku in skuList && it.purchaseState == Purchase.PurchaseState.PURCHASED) {
                return true
            }
        }

        return false
    }

    private fun loadAllSKUs() {
        // When the client isn't ready, only a console message is printed and the listener gets no
        // callback.
        if (billingClient.isReady) {
            // Reported before the query completes, so the listener learns "not pro" even if the
            // price lookup later fails.
            purchaseClientListener.isPro(false)
            val params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList).setType(BillingClient.SkuType.SUBS).build()
            billingClient.querySkuDetailsAsync(
                params
            ) { billingResult, skuDetailsList ->
                // Process the result.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // loadingPurchase receives the whole list, but only when the weekly sku is in
                    // it. For example, [month, week] gives one call with both entries, while a
                    // list with only the monthly sku gives no call.
                    if (skuDetailsList.isNotEmpty()) {
                        for (skuDetails in skuDetailsList) {
                            if (skuDetails.sku == proPerWeek) {
                                this.skuDetails = skuDetails
                                purchaseClientListener.loadingPurchase(skuDetailsList)
                            }
                        }
                    }
                }
            }

        } else {
            println("Billing Client not ready")
        }
    }

    private fun acknowledgePurchase(purchaseToken: String) {
        val params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()
        // The acknowledgement result is only logged; the listener is not told.
        billingClient.acknowledgePurchase(
            params
        ) { billingResult ->
            val responseCode = billingResult.responseCode
            val debugMessage = billingResult.debugMessage
            logger(activity, debugMessage)
            logger(activity, responseCode)
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult?, purchases: List<Purchase>?) {
        if (billingResult != null && billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            var purchased = false
            for (purchase in purchases) {
                // Any PURCHASED item is acknowledged and makes the user pro, without checking its
                // sku against skuList; pending items are skipped.
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    purchased = true
                    val purchaseToken: String = purchase.purchaseToken
                    acknowledgePurchase(purchaseToken)
                }
            }
            if (purchased) {
                purchaseClientListener.isPro(true)
                FirebaseAnalytics.getInstance(activity).logEvent("purchase_success", null)
            } else {
                purchaseClientListener.isPro(false)
            }
        } else if (billingResult != null && billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            logger(activity, "User Cancelled")
            logger(activity, billingResult.debugMessage.toString())
            // A user cancel reports not pro and logs the same analytics event as other failures.
            purchaseClientListener.isPro(false)
            FirebaseAnalytics.getInstance(activity).logEvent("purchase_cancel", null)
        } else {
            // Handle any other error codes.

            logger(activity, billingResult?.debugMessage.toString())
            // Also reached when billingResult is null, or when it is OK but purchases is null.
            purchaseClientListener.isPro(false)
            FirebaseAnalytics.getInstance(activity).logEvent("purchase_cancel", null)
        }
    }

    fun makeProVersionPurchase(skuDetails: SkuDetails) {
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetails)
            .build()
        // This code only says whether the flow launched; the purchase result comes later through
        // onPurchasesUpdated. ITEM_ALREADY_OWNED is ignored without logging.
        val responseCode = billingClient.launchBillingFlow(activity, billingFlowParams).responseCode

        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                logger(activity, "makePurchase() successful!")
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
            }
            else -> {
                // generic error
                logger(activity, "Error")
            }
        }
    }

    /**
     * Receives callbacks from PurchaseClient: isPro may fire several times in one session, and
     * loadingFailed only on a failed connection setup.
     */
    interface PurchaseClientListener {
        fun loadingPurchase(listSku: List<SkuDetails>)
        fun loadingFailed()
        fun isPro(state: Boolean)
    }
}
