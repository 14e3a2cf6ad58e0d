// Stand-in for Play Billing Library's Purchase (not served): made only by a purchase outcome that a
// test set through BillingStandIn.
package com.android.billingclient.api

class Purchase internal constructor(
    val sku: String,
    val purchaseToken: String,
    val purchaseState: Int,
    isAcknowledged: Boolean
) {
    var isAcknowledged: Boolean = isAcknowledged
        internal set

    object PurchaseState {
        const val UNSPECIFIED_STATE = 0
        const val PURCHASED = 1
        const val PENDING = 2
    }

    class PurchasesResult internal constructor(
        val billingResult: BillingResult,
        val purchasesList: List<Purchase>?
    )
}
