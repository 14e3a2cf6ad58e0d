/*
 * Loads interstitial ads with the Facebook ads SDK into four shared slots and logs each load
 * attempt, success and failure as a Firebase Analytics event. Every create method reads the base
 * config from the context. When checkAdmobState is set, it nulls its slot and loads nothing.
 * Otherwise it builds a new ad, attaches a listener and starts an asynchronous load. Some
 * listeners report back to the host through the FBAdsCallBack passed to the constructor, and code
 * that shows an ad reads it from the companion slot after the matching create call.
 */
package com.beltetec.calculator.helper

import android.content.Context
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.beltetec.calculator.extension.getBaseConfig

class FbManager(val context: Context, val callbackAds: FBAdsCallBack) {

    private var firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    companion object {
        // These slots live in the companion, so every FbManager shares them and they outlive the
        // instance that filled them; each create call replaces the ad already in its slot.
        var adHome: InterstitialAd? = null
        var adConvert: InterstitialAd? = null
        var adTheme: InterstitialAd? = null
        var adGoHome: InterstitialAd? = null
    }

    /**
     * Uses the keyFullBack placement id from the config. The ad is assigned before it finishes
     * loading, so a non-null slot does not mean the ad is ready.
     */
    fun createFbHome() {
        if (context.getBaseConfig().checkAdmobState) {
            adHome = null
        } else {
            adHome = InterstitialAd(context, context.getBaseConfig().keyFullBack)


            firebaseAnalytics.logEvent("ads_exit_load", null)

            // Create listeners for the Interstitial Ad
            val interstitialAdListener = object : InterstitialAdListener {
                // Here the host is notified when the ad is shown, whereas the convert and theme
                // listeners notify it on dismissal.
                override fun onInterstitialDisplayed(ad: Ad?) {
                    // Interstitial ad displayed callback
                    callbackAds.adsBackClose()
                }

                override fun onInterstitialDismissed(ad: Ad?) {
                    // Interstitial dismissed callback
                }

                // A failure is only logged: adHome keeps the ad that failed to load.
                override fun onError(ad: Ad, adError: AdError) {
                    firebaseAnalytics.logEvent("ads_exit_failed", null)
                }

                override fun onAdLoaded(ad: Ad) {
                    firebaseAnalytics.logEvent("ads_exit_loaded", null)
                    // Interstitial ad is loaded and ready to be displayed
                }

                override fun onAdClicked(ad: Ad) {
                    // Ad clicked callback
                }

                override fun onLoggingImpression(ad: Ad) {
                    // Ad impression logged callback
                }
            }

            // The !! is needed because adHome is a mutable companion property, which Kotlin cannot
            // smart-cast after assignment. The listener goes into the config passed to loadAd, and
            // it is the only way load success or failure is reported.
            val loadAdConfig = adHome!!.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .build()
            adHome!!.loadAd(loadAdConfig)
        }
    }

    fun createFbConvert() {
        if (context.getBaseConfig().checkAdmobState) {
            adConvert = null
        } else {
            adConvert = InterstitialAd(context, context.getBaseConfig().keyConvert)

            firebaseAnalytics.logEvent("ads_convert_load", null)

            val interstitialAdListener = object : InterstitialAdListener {
                override fun onInterstitialDisplayed(ad: Ad?) {

                }

                // Closing the convert ad notifies the host through adsConvertClose.
                override fun onInterstitialDismissed(ad: Ad?) {
                    // Interstitial dismissed callback
                    callbackAds.adsConvertClose()
                }

                override fun onError(ad: Ad, adError: AdError) {
                    // Ad error callback
                    firebaseAnalytics.logEvent("ads_convert_failed", null)
                }

                override fun onAdLoaded(ad: Ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    firebaseAnalytics.logEvent("ads_convert_loaded", null)
                }

                override fun onAdClicked(ad: Ad) {
                    // Ad clicked callback
                }

                override fun onLoggingImpression(ad: Ad) {
                    // Ad impression logged callback
                }
            }

            val loadAdConfig = adConvert!!.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .build()
            adConvert!!.loadAd(loadAdConfig)
        }
    }

    fun createFbTheme() {
        if (context.getBaseConfig().checkAdmobState) {
            adTheme = null
        } else {
            adTheme = InterstitialAd(context, context.getBaseConfig().keyConvert)

            firebaseAnalytics.logEvent("ads_theme_load", null)

            val interstitialAdListener = object : InterstitialAdListener {
                override fun onInterstitialDisplayed(ad: Ad?) {

                }

                // Closing the theme ad notifies the host through adsThemeClose.
                override fun onInterstitialDismissed(ad: Ad?) {
                    // Interstitial dismissed callback
                    callbackAds.adsThemeClose()
                }

                override fun onError(ad: Ad, adError: AdError) {
                    // Ad error callback
                    firebaseAnalytics.logEvent("ads_theme_failed", null)
                }

                override fun onAdLoaded(ad: Ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    firebaseAnalytics.logEvent("ads_theme_loaded", null)
                }

                override fun onAdClicked(ad: Ad) {
                    // Ad clicked callback
                }

                override fun onLoggingImpression(ad: Ad) {
                    // Ad impression logged callback
                }
            }

            val loadAdConfig = adTheme!!.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .build()
            adTheme!!.loadAd(loadAdConfig)
        }
    }

    /**
     * Same load flow for the go-home slot, but its listener calls no FBAdsCallBack method and only
     * logs load results.
     */
    fun createFbGoHome() {

        if (context.getBaseConfig().checkAdmobState) {
            adGoHome = null
        } else {
            adGoHome = InterstitialAd(context, context.getBaseConfig().keyConvert)

            firebaseAnalytics.logEvent("ads_go_home_load", null)

            val interstitialAdListener = object : InterstitialAdListener {
                override fun onInterstitialDisplayed(ad: Ad?) {

                }

                override fun onInterstitialDismissed(ad: Ad?) {
                    // Interstitial dismissed callback
                }

                override fun onError(ad: Ad, adError: AdError) {
                    // Ad error callback
                    firebaseAnalytics.logEvent("ads_go_home_failed", null)
                }

                override fun onAdLoaded(ad: Ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    firebaseAnalytics.logEvent("ads_go_home_loaded", null)
                }

                override fun onAdClicked(ad: Ad) {
                    // Ad clicked callback
                }

                override fun onLoggingImpression(ad: Ad) {
                    // Ad impression logged callback
                }
            }

            val loadAdConfig = adGoHome!!.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .build()
            adGoHome!!.loadAd(loadAdConfig)
        }
    }
}
