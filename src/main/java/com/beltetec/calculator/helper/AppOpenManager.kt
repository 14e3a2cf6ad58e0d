/*
 * Shows an app open ad as soon as it loads or when the process comes to the foreground, then sends
 * the user to MainActivity. Construction registers the manager for activity callbacks and process
 * lifecycle events. This lets it track the foreground activity and hear every process start.
 * showAdIfAvailable either shows the cached ad or calls fetchAd, and fetchAd's load callback
 * stores the ad and calls showAdIfAvailable again. A failed load, a dismissal or a failed show
 * each start MainActivity in a new task and finish the tracked activity.
 */
package com.beltetec.calculator.helper

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.appopen.AppOpenAd.AppOpenAdLoadCallback
import com.beltetec.calculator.AppController
import com.beltetec.calculator.extension.getBaseConfig
import com.beltetec.calculator.ui.MainActivity

class AppOpenManager(private val calculatorApplication: AppController) :
    Application.ActivityLifecycleCallbacks, LifecycleObserver  {

    /**
     * The cached ad. Being non-null is the only test isAdAvailable applies, and it is set back to
     * null only on dismissal.
     */
    private var appOpenAd: AppOpenAd? = null
    private var loadCallback: AppOpenAdLoadCallback? = null
    /**
     * Hosts show() and is the activity finished after MainActivity starts. When it is null, the
     * finish calls do nothing.
     */
    private var currentActivity: Activity? = null

    companion object {
        private val LOG_TAG: String = "AppOpenManager"
        /**
         * Lives in the companion, so an ad showing from one instance blocks showing from any other
         * instance.
         */
        private var isShowingAd: Boolean = false
    }

    /**
     * Hooks into activity callbacks and the process lifecycle as soon as the manager exists;
     * nothing in this class unregisters it.
     */
    init {
        calculatorApplication.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

    }


    /**
     * There is no pending-load flag, so every call made without a cached ad builds a new callback
     * and starts another load.
     */
    fun fetchAd() {
        // Have unused ad, no need to fetch another.
        if (isAdAvailable()) {
            return
        }

        loadCallback =
            object : AppOpenAdLoadCallback() {

                override fun onAdLoaded(ad: AppOpenAd) {
                    appOpenAd = ad
                    // Showing straight from the load callback means a fresh ad appears as soon as
                    // it arrives, not only at the next foreground event.
                    showAdIfAvailable()
                }

                // A failed load leads to the same navigation as a dismissed ad: MainActivity opens
                // in a new task and the tracked activity finishes.
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // Handle the error.
                    Log.d(LOG_TAG, "error in loading")
                    val intent = Intent(calculatorApplication.getBaseContext(), MainActivity::class.java)
                    // FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called on the
                    // application context rather than on an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    calculatorApplication.startActivity(intent)
                    currentActivity?.finish()

                }
            }
        val request = getAdRequest()

        AppOpenAd.load(
            calculatorApplication, calculatorApplication.getBaseConfig().keyOpenApp, request,
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback)
    }

    fun showAdIfAvailable() {
        // We only show an app open ad if there is not already another app open ad
        // currently showing and there is an available ad.
        if (!isShowingAd && isAdAvailable()) {
            Log.d(LOG_TAG, "Will show ad.")
            val fullScreenContentCallback =
                object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        // Set the reference to null so isAdAvailable() returns false.
                        appOpenAd = null
                        isShowingAd = false
                        val intent = Intent(calculatorApplication.getBaseContext(), MainActivity::class.java)
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        calculatorApplication.startActivity(intent)
                        currentActivity?.finish()
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        val intent = Intent(calculatorApplication.getBaseContext(), MainActivity::class.java)
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        calculatorApplication.startActivity(intent)
                        currentActivity?.finish()

                    }

                    override fun onAdShowedFullScreenContent() {
                        isShowingAd = true
                    }
                }
            appOpenAd?.fullScreenContentCallback = fullScreenContentCallback
            // The host is whichever activity last started or resumed.
            appOpenAd?.show(currentActivity)
        } else {
            Log.d(LOG_TAG, "Can not show ad.")

            // With no cached ad this starts a load. If an ad is already showing, isAdAvailable is
            // true, so fetchAd returns at once.
            fetchAd()
        }

    }
    private fun getAdRequest(): AdRequest {
        return AdRequest.Builder().build()
    }

    /** Utility method to check if ad exists and can be shown.  */
    fun isAdAvailable() = appOpenAd != null

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {

    }

    /**
     * Both started and resumed record the activity so currentActivity follows the foreground one,
     * and destroying that same activity clears it.
     */
    override fun onActivityStarted(activity: Activity) {
            currentActivity = activity

    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity

    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (currentActivity === activity) currentActivity = null
    }

    /**
     * The process-wide ON_START from ProcessLifecycleOwner fires when the app as a whole comes to
     * the foreground, not for each activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        showAdIfAvailable()
        Log.d(LOG_TAG, "onStart")
    }

}
