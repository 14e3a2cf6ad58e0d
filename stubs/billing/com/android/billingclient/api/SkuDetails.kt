// Stand-in for Play Billing Library's SkuDetails (not served): a product that a test registered
// through BillingStandIn.
package com.android.billingclient.api

class SkuDetails internal constructor(
    val sku: String,
    val type: String,
    val price: String,
    val priceCurrencyCode: String
) {
    override fun toString(): String = "SkuDetails(sku=$sku, type=$type, price=$price, priceCurrencyCode=$priceCurrencyCode)"
}
