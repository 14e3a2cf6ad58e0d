/*
 * Handles banner ad callbacks for a MainActivity. A failed load clears the rl_adView container and
 * logs it. A successful load only logs. Every other event is left empty.
 */
package com.beltetec.calculator.ui

import android.util.Log
import android.widget.RelativeLayout
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.BannerListener
import com.beltetec.calculator.R

class IronSourceBannerListener(private val activity: MainActivity) :BannerListener {
    override fun onBannerAdLoaded() {
        Log.e("onBannerAdLoaded", "onBannerAdLoaded")
    }

    override fun onBannerAdLoadFailed(error: IronSourceError?) {
        // Views may only be changed on the main thread, so the removal is posted there rather than
        // run on the callback's thread.
        activity.runOnUiThread {
            val layAds: RelativeLayout = activity.findViewById(R.id.rl_adView)
            layAds.removeAllViews()
        }
        Log.e("onBannerAdLoaded", "onBannerAdLoadFailed")
    }

    override fun onBannerAdClicked() {

    }

    override fun onBannerAdScreenPresented() {
    }

    override fun onBannerAdScreenDismissed() {
    }

    override fun onBannerAdLeftApplication() {
    }

}
