// Stand-in for Play Billing Library's AcknowledgePurchaseResponseListener (not served).
package com.android.billingclient.api

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}
