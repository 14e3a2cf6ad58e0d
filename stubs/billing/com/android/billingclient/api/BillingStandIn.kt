// Stand-in for Google Play's billing service behind the Play Billing Library (not served); not part
// of the library. By default the store has no products and the user owns nothing. TEST-ONLY hooks:
// only a test's own call may register products or set the outcome of the next launched purchase.
package com.android.billingclient.api

import java.util.UUID

object BillingStandIn {
    private val products = LinkedHashMap<String, SkuDetails>()
    private val owned = ArrayList<Purchase>()
    private var nextPurchase: Pair<Int, Boolean>? = null

    /** Test-only: offers a product, e.g. ("pro_version_per_week", "subs", "$1.99", "USD"). */
    fun registerProduct(sku: String, type: String, price: String, priceCurrencyCode: String) {
        products[sku] = SkuDetails(sku, type, price, priceCurrencyCode)
    }

    /**
     * Test-only: the next launched billing flow ends with a purchase of the launched product in
     * this state instead of USER_CANCELED.
     */
    fun setNextPurchase(
        purchaseState: Int = Purchase.PurchaseState.PURCHASED,
        acknowledged: Boolean = false
    ) {
        nextPurchase = Pair(purchaseState, acknowledged)
    }

    /** Test-only: no products, nothing owned, no purchase outcome set. */
    fun reset() {
        products.clear()
        owned.clear()
        nextPurchase = null
    }

    internal fun product(sku: String): SkuDetails? = products[sku]

    internal fun ownedPurchases(skuType: String): List<Purchase> =
        owned.filter { products[it.sku]?.type == skuType }

    internal fun owns(sku: String): Boolean = owned.any { it.sku == sku }

    /** The outcome set for this flow, if any: the purchase is then owned. */
    internal fun takeNextPurchase(sku: String): Purchase? {
        val (state, acknowledged) = nextPurchase ?: return null
        nextPurchase = null
        val purchase = Purchase(sku, UUID.randomUUID().toString(), state, acknowledged)
        owned.add(purchase)
        return purchase
    }

    internal fun acknowledge(purchaseToken: String): Boolean {
        val purchase = owned.firstOrNull { it.purchaseToken == purchaseToken } ?: return false
        purchase.isAcknowledged = true
        return true
    }
}
