/*
 * Loads four interstitial ads into shared slots so other code can read and show them later. Each
 * create method first reads checkAdmobState. When it is true, the slot is cleared and no request
 * is made. Otherwise the method requests an ad with a unit id read from BaseConfig, then stores
 * the ad or null in the callback and logs a loaded or failed event. The slots live in the
 * companion, so every instance shares them and they outlive the manager that filled them. Loading
 * is asynchronous, so a slot keeps its previous value until the callback runs.
 */
package com.beltetec.calculator.helper

import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.firebase.analytics.FirebaseAnalytics
import com.beltetec.calculator.extension.getBaseConfig

class AdMobManager(val context: Context) {
    /**
     * Obtained once per manager; every event in this class is logged through it with no
     * parameters.
     */
    private var firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    /**
     * Each slot holds the last loaded ad or null. Null means a load failed, has not finished yet,
     * or was skipped because of the admob flag.
     */
    companion object {
        var adConvert: InterstitialAd? = null
        var adTheme: InterstitialAd? = null
        var adGoHome: InterstitialAd? = null
        var adHome: InterstitialAd? = null
    }

    /**
     * Fills adHome from the keyFullBack unit id and logs events under the ads_exit prefix.
     */
    fun createAdmobHome() {
        // Clearing the slot when the flag is set means an ad loaded earlier can no longer be read
        // from it.
        if (context.getBaseConfig().checkAdmobState) {
            adHome = null
            return
        }
        val adRequest = AdRequest.Builder().build()
        firebaseAnalytics.logEvent("ads_exit_load", null)
        // keyFullBack throws NullPointerException if its read yields null, so the load is never
        // reached in that case.
        InterstitialAd.load(context, context.getBaseConfig().keyFullBack,
            adRequest, object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    firebaseAnalytics.logEvent("ads_exit_loaded", null)
                    adHome = interstitialAd

                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    firebaseAnalytics.logEvent("ads_exit_failed", null)
                    adHome = null
                }
            })

    }

    /**
     * Fills adConvert from keyConvert and logs events under the ads_convert prefix.
     */
    fun createAdmobConvert() {
        if (context.getBaseConfig().checkAdmobState) {
            adConvert = null
            return
        }
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(context, context.getBaseConfig().keyConvert,
            adRequest, object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    firebaseAnalytics.logEvent("ads_convert_loaded", null)

                    adConvert = interstitialAd

                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    firebaseAnalytics.logEvent("ads_convert_failed", null)
                    adConvert = null
                }
            })
        // The load event is logged after load is called, while the other three loaders log it
        // before.
        firebaseAnalytics.logEvent("ads_convert_load", null)

    }

    /**
     * Fills adTheme from keyThemes and logs events under the ads_theme prefix.
     */
    fun createAdmobTheme() {
        if (context.getBaseConfig().checkAdmobState) {
            adTheme = null
            return
        }
        val adRequest = AdRequest.Builder().build()
        firebaseAnalytics.logEvent("ads_theme_load", null)
        InterstitialAd.load(context, context.getBaseConfig().keyThemes,
            adRequest, object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    firebaseAnalytics.logEvent("ads_theme_loaded", null)
                    adTheme = interstitialAd

                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    firebaseAnalytics.logEvent("ads_theme_failed", null)
                    adTheme = null
                }
            })

    }

    /**
     * Fills adGoHome from keyGoHome, which BaseConfig stores under the key_full_splash preference.
     */
    fun createAdmobSplash() {
        if (context.getBaseConfig().checkAdmobState) {
            adGoHome = null
            return
        }
        val adRequest = AdRequest.Builder().build()
        firebaseAnalytics.logEvent("ads_go_home_load", null)
        InterstitialAd.load(context, context.getBaseConfig().keyGoHome,
            adRequest, object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    firebaseAnalytics.logEvent("ads_go_home_loaded", null)
                    adGoHome = interstitialAd

                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    firebaseAnalytics.logEvent("ads_go_home_failed", null)
                    adGoHome = null
                }
            })

    }

}
