// Stand-in for Unity Ads' BannerView (not served): an empty view; nothing fills, so load() reports
// onBannerFailedToLoad to the listener on the main thread.
package com.unity3d.services.banners

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.widget.RelativeLayout

class BannerView(activity: Activity, val placementId: String, val size: UnityBannerSize) :
    RelativeLayout(activity) {

    var listener: IListener? = null

    fun load() {
        Handler(Looper.getMainLooper()).post {
            listener?.onBannerFailedToLoad(this, BannerErrorInfo("No fill for placement $placementId", BannerErrorCode.NO_FILL))
        }
    }

    interface IListener {
        fun onBannerLoaded(bannerAdView: BannerView?)

        fun onBannerClick(bannerAdView: BannerView?)

        fun onBannerFailedToLoad(bannerAdView: BannerView?, errorInfo: BannerErrorInfo?)

        fun onBannerLeftApplication(bannerView: BannerView?)
    }
}
