package com.beltetec.calculator.ui

import android.content.ActivityNotFoundException
import android.os.Bundle
import android.view.View
import com.android.billingclient.api.SkuDetails
import com.beltetec.calculator.R
import com.beltetec.calculator.extension.baseConfig
import com.beltetec.calculator.extension.launchViewIntent
import com.beltetec.calculator.ui.base.BaseActivity

/**
 * Asks the user to update; the button opens the store page of the package named by
 * updateAppPackage (the store app first, the web page when no store app is there).
 */
class UpdateAppActivity : BaseActivity() {

    override fun getLayoutResourceId(): Int = R.layout.activity_update_app

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.btn_update_app).setOnClickListener { openStore() }
    }

    private fun openStore() {
        // The store page opened is for updateAppPackage, not necessarily this app's own
        // packageName.
        val packageName = baseConfig.updateAppPackage
        try {
            // The market scheme needs an installed store app. Without one, launchViewIntent throws
            // ActivityNotFoundException, which is caught below.
            launchViewIntent("market://details?id=$packageName")
        } catch (e: ActivityNotFoundException) {
            // This second launch is not inside a try, so an exception from it is not caught.
            launchViewIntent("https://play.google.com/store/apps/details?id=$packageName")
        }
        // Runs after either launch, so back does not return to this screen.
        finish()
    }

    override fun loadingPurchase(listSku: List<SkuDetails>) {
    }

    override fun loadingFailed() {
    }

    override fun isPro(state: Boolean) {
    }
}
