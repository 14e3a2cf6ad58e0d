// Stand-in for Play Billing Library's SkuDetailsParams (not served).
package com.android.billingclient.api

class SkuDetailsParams private constructor(val skuType: String, val skusList: List<String>) {

    class Builder internal constructor() {
        private var skuType: String? = null
        private var skusList: List<String>? = null

        fun setSkusList(skusList: List<String>): Builder {
            this.skusList = skusList.toList()
            return this
        }

        fun setType(type: String): Builder {
            skuType = type
            return this
        }

        fun build(): SkuDetailsParams {
            val type = requireNotNull(skuType) { "SKU type must be set" }
            val skus = requireNotNull(skusList) { "SKU list must be set" }
            return SkuDetailsParams(type, skus)
        }
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}
