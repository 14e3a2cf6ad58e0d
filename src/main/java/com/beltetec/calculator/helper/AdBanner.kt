/*
 * Builds a standard-size banner, picks its ad unit, attaches analytics callbacks, and only then
 * adds it to the container and requests an ad.
 */
package com.beltetec.calculator.helper

import android.app.Activity
import android.view.ViewGroup
import com.beltetec.calculator.R
import com.beltetec.calculator.extension.baseConfig
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Adds an AdMob banner for the stored banner unit to container and starts loading it; the outcome
 * is logged to analytics.
 */
fun loadAdBanner(activity: Activity, container: ViewGroup, firebaseAnalytics: FirebaseAnalytics) {
    val adView = AdView(activity)
    // When a stored banner key exists it is used; when keyBanner is null, the unit id packaged in
    // the string resources is used instead.
    adView.adUnitId = activity.baseConfig.keyBanner ?: activity.getString(R.string.ad_banner)
    adView.adSize = AdSize.BANNER
    adView.adListener = object : AdListener() {
        override fun onAdLoaded() {
            firebaseAnalytics.logEvent(ADS_SHOW_BANNER, null)
        }

        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            firebaseAnalytics.logEvent(ADS_FAILED_BANNER, null)
        }
    }
    container.addView(adView)
    // The request runs asynchronously, and its result arrives later through the listener set
    // above.
    adView.loadAd(AdRequest.Builder().build())
}
