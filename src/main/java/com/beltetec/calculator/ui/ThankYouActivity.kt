package com.beltetec.calculator.ui

import com.android.billingclient.api.SkuDetails
import com.beltetec.calculator.R
import com.beltetec.calculator.ui.base.BaseActivity

/**
 * Thank-you screen shown when the user leaves the app from home.
 */
class ThankYouActivity : BaseActivity() {

    /**
     * The layout is the only thing this screen supplies.
     */
    override fun getLayoutResourceId(): Int = R.layout.activity_thank_you

    /**
     * All three billing callbacks are empty, so purchase and pro state do not change this screen.
     */
    override fun loadingPurchase(listSku: List<SkuDetails>) {
    }

    override fun loadingFailed() {
    }

    override fun isPro(state: Boolean) {
    }
}
