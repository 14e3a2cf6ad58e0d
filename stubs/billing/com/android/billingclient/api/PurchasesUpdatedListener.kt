// Stand-in for Play Billing Library's PurchasesUpdatedListener (not served).
package com.android.billingclient.api

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult?, purchases: List<Purchase>?)
}
