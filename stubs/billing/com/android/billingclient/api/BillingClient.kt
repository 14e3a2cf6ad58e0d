// Stand-in for Play Billing Library's BillingClient (SkuDetails API, not served): connects and
// answers from BillingStandIn (no products, nothing owned unless a test set them); a launched flow
// ends USER_CANCELED unless a test set the outcome. Results are delivered on the main thread.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class BillingClient private constructor(private val purchasesUpdatedListener: PurchasesUpdatedListener) {
    private val mainHandler = Handler(Looper.getMainLooper())

    var isReady: Boolean = false
        private set

    /**
     * This stub holds only six of the library's response codes. Others, such as ERROR (6) and
     * BILLING_UNAVAILABLE (3), are absent here.
     */
    object BillingResponseCode {
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val ITEM_UNAVAILABLE = 4
        const val ITEM_ALREADY_OWNED = 7
        const val ITEM_NOT_OWNED = 8
    }

    object SkuType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null
        private var pendingPurchasesEnabled = false

        fun setListener(listener: PurchasesUpdatedListener): Builder {
            this.listener = listener
            return this
        }

        fun enablePendingPurchases(): Builder {
            pendingPurchasesEnabled = true
            return this
        }

        fun build(): BillingClient {
            val listener = requireNotNull(listener) { "Please provide a valid listener for purchases updates." }
            require(pendingPurchasesEnabled) { "Support for pending purchases must be enabled." }
            return BillingClient(listener)
        }
    }

    /**
     * This stub always connects with OK on the next main-loop turn. The library can fail setup and
     * calls onBillingServiceDisconnected when the connection is lost, which this stub never does.
     */
    fun startConnection(listener: BillingClientStateListener) {
        mainHandler.post {
            isReady = true
            listener.onBillingSetupFinished(result(BillingResponseCode.OK))
        }
    }

    fun endConnection() {
        isReady = false
    }

    fun queryPurchases(skuType: String): Purchase.PurchasesResult =
        if (!isReady) {
            Purchase.PurchasesResult(result(BillingResponseCode.SERVICE_DISCONNECTED), null)
        } else {
            Purchase.PurchasesResult(result(BillingResponseCode.OK), BillingStandIn.ownedPurchases(skuType))
        }

    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        val ready = isReady
        val details = params.skusList.mapNotNull { sku ->
            BillingStandIn.product(sku)?.takeIf { it.type == params.skuType }
        }
        mainHandler.post {
            if (ready) {
                listener.onSkuDetailsResponse(result(BillingResponseCode.OK), details)
            } else {
                listener.onSkuDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), emptyList())
            }
        }
    }

    /**
     * Returns OK when the flow starts; its end (USER_CANCELED, or the purchase a test set) reaches
     * the PurchasesUpdatedListener afterwards, even if the connection is ended meanwhile.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        // The activity is ignored in this stub: no purchase screen is shown, unlike the library,
        // which opens Google Play's purchase UI.
        val sku = params.skuDetails.sku
        val failure = when {
            !isReady -> BillingResponseCode.SERVICE_DISCONNECTED
            BillingStandIn.product(sku) == null -> BillingResponseCode.ITEM_UNAVAILABLE
            BillingStandIn.owns(sku) -> BillingResponseCode.ITEM_ALREADY_OWNED
            else -> null
        }
        if (failure != null) {
            val failed = result(failure)
            mainHandler.post { purchasesUpdatedListener.onPurchasesUpdated(failed, null) }
            return failed
        }
        val purchase = BillingStandIn.takeNextPurchase(sku)
        mainHandler.post {
            if (purchase != null) {
                purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK), listOf(purchase))
            } else {
                purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null)
            }
        }
        return result(BillingResponseCode.OK)
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        val code = when {
            !isReady -> BillingResponseCode.SERVICE_DISCONNECTED
            BillingStandIn.acknowledge(params.purchaseToken) -> BillingResponseCode.OK
            else -> BillingResponseCode.ITEM_NOT_OWNED
        }
        mainHandler.post { listener.onAcknowledgePurchaseResponse(result(code)) }
    }

    private fun result(responseCode: Int): BillingResult {
        val message = when (responseCode) {
            BillingResponseCode.OK -> ""
            BillingResponseCode.SERVICE_DISCONNECTED -> "Client is not connected to the billing service."
            BillingResponseCode.USER_CANCELED -> "The user canceled the purchase flow."
            BillingResponseCode.ITEM_UNAVAILABLE -> "The requested product is not available for purchase."
            BillingResponseCode.ITEM_ALREADY_OWNED -> "The item is already owned."
            else -> "The item is not owned."
        }
        return BillingResult(responseCode, message)
    }

    companion object {
        /**
         * The context is ignored in this stub, while the library needs it to reach Google Play's
         * billing service.
         */
        @JvmStatic
        fun newBuilder(context: Context): Builder = Builder()
    }
}
