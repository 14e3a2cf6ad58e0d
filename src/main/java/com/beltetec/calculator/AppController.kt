/*
 * Initializes process-wide services when Android creates the Application: analytics, Koin,
 * ObjectBox, Joda-Time, both ad SDKs with AdMob test devices, and a delayed notification job, plus
 * an app-open ad manager when the stored ad config allows it. The companion exposes the app
 * Resources after onCreate, and the accessors hold one interstitial ad for other code.
 */
package com.beltetec.calculator

import android.app.Application
import android.content.res.Resources
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.firebase.analytics.FirebaseAnalytics
import com.beltetec.calculator.di.appModules
import com.beltetec.calculator.extension.baseConfig
import com.beltetec.calculator.helper.AppOpenManager
import com.beltetec.calculator.helper.ObjectBox
import com.beltetec.calculator.worker.NotificationDailyWorker
import java.util.Arrays
import java.util.concurrent.TimeUnit
import net.danlew.android.joda.JodaTimeAndroid
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

class AppController : Application() {
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    var screenName = ""
    /**
     * Stays null unless the ad-config check at the end of onCreate passes.
     */
    private var appOpenManager: AppOpenManager? = null
    private lateinit var interstitialAds: InterstitialAd

    companion object {
        /**
         * Set in onCreate; reading it before then throws UninitializedPropertyAccessException.
         */
        lateinit var res: Resources
        /**
         * Unique work name; REPLACE matches this exact string, leading space included.
         */
        const val WORK_TAG = " notification_going_app"
    }

    override fun onCreate() {
        super.onCreate()

        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        res = resources

        startKoin {
            // Koin 2.2's INFO level times module loading with a kotlin.time API that Kotlin 1.6+ changed.
            androidLogger(Level.ERROR)
            androidContext(this@AppController)
            modules(appModules)
        }

        ObjectBox.init(this)

        JodaTimeAndroid.init(this)
        MobileAds.initialize(this) { }
        AudienceNetworkAds.initialize(this)

        adsTestDevice()

        // Schedule the daily notification worker, replacing any pending one
        val notificationWorkRequest = OneTimeWorkRequest.Builder(NotificationDailyWorker::class.java)
            .setInitialDelay(2, TimeUnit.DAYS)
            .build()
        // REPLACE cancels the pending request, so each process start restarts the two-day
        // countdown: launches on day 0 and day 1 make the worker run on day 3.
        WorkManager.getInstance(this).enqueueUniqueWork(
            WORK_TAG,
            ExistingWorkPolicy.REPLACE,
            notificationWorkRequest
        )

        // Built only when checkAdmobState is false and isAdsOpenApp is true.
        if (!baseConfig.checkAdmobState && baseConfig.isAdsOpenApp) {
            appOpenManager = AppOpenManager(this)
        }
    }

    /**
     * Marks the listed device IDs as AdMob test devices for ad requests made after this call.
     */
    private fun adsTestDevice() {
        val testDeviceIds = Arrays.asList(
            "610952A7A1A638D81B71E9511287BAB7",
            "25C4DC8E7D7ED3AC6B4A33E78DE2E6CD",
            "44C3C271703B4E6D08018535A4F06B92",
            "586C48421E71EC0EDEBAFC683ACFB142",
            "30940354B5DBE7FBC4721D06E6058E6F",
            "F443C9EB681693131CA7791BB900539B"
        )
        val configuration =
            RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build()
        MobileAds.setRequestConfiguration(configuration)
    }

    fun setInterstitialAd(interstitialAds: InterstitialAd) {
        this.interstitialAds = interstitialAds
    }

    /**
     * Throws UninitializedPropertyAccessException unless setInterstitialAd was called first.
     */
    fun getInterstitialAd(): InterstitialAd {
        return interstitialAds
    }

}
