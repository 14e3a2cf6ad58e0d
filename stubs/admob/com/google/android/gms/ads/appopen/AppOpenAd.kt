// Stand-in for Google Mobile Ads' AppOpenAd (not served): nothing fills, so load reports failure to
// the callback on the main thread and no instance is ever made.
package com.google.android.gms.ads.appopen

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError

abstract class AppOpenAd {
    abstract var fullScreenContentCallback: FullScreenContentCallback?

    abstract fun show(activity: Activity?)

    abstract class AppOpenAdLoadCallback : AdLoadCallback<AppOpenAd>()

    companion object {
        const val APP_OPEN_AD_ORIENTATION_PORTRAIT = 1

        @JvmStatic
        fun load(
            context: Context,
            adUnitId: String?,
            adRequest: AdRequest,
            orientation: Int,
            loadCallback: AppOpenAdLoadCallback?
        ) {
            // adUnitId and orientation are ignored; the real load uses both.
            Handler(Looper.getMainLooper()).post { loadCallback?.onAdFailedToLoad(LoadAdError.noFill()) }
        }
    }
}
