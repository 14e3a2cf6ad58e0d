// Stand-in for ironSource's IronSource (not served): nothing fills and no interstitial is ever
// ready; loads and shows report failure to the listeners on the main thread.
package com.ironsource.mediationsdk

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.InterstitialListener

object IronSource {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var interstitialListener: InterstitialListener? = null

    enum class AD_UNIT { INTERSTITIAL, BANNER }

    /**
     * Empty here, while the real SDK initialises the named ad units for the app key.
     */
    @JvmStatic
    fun init(activity: Activity, appKey: String, vararg adUnits: AD_UNIT) {
    }

    /**
     * Empty, as is onPause, while the real SDK needs these calls to follow the activity's
     * lifecycle.
     */
    @JvmStatic
    fun onResume(activity: Activity) {
    }

    @JvmStatic
    fun onPause(activity: Activity) {
    }

    @JvmStatic
    fun createBanner(activity: Activity, size: ISBannerSize): IronSourceBannerLayout =
        IronSourceBannerLayout(activity, size)

    @JvmStatic
    fun loadBanner(banner: IronSourceBannerLayout) {
        mainHandler.post {
            banner.bannerListener?.onBannerAdLoadFailed(
                IronSourceError(IronSourceError.ERROR_BN_LOAD_NO_FILL, "No fill")
            )
        }
    }

    @JvmStatic
    fun setInterstitialListener(listener: InterstitialListener?) {
        interstitialListener = listener
    }

    @JvmStatic
    fun loadInterstitial() {
        mainHandler.post {
            interstitialListener?.onInterstitialAdLoadFailed(
                IronSourceError(IronSourceError.ERROR_IS_LOAD_NO_FILL, "No fill")
            )
        }
    }

    @JvmStatic
    fun isInterstitialReady(): Boolean = false

    @JvmStatic
    fun showInterstitial() {
        mainHandler.post {
            interstitialListener?.onInterstitialAdShowFailed(
                IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show")
            )
        }
    }
}
