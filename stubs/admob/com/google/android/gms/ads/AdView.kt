// Stand-in for Google Mobile Ads' AdView (not served): an empty view; nothing fills, so every load
// reports failure to adListener on the main thread.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout

class AdView(context: Context) : FrameLayout(context) {
    var adUnitId: String? = null
    var adSize: AdSize? = null
    var adListener: AdListener? = null

    fun loadAd(adRequest: AdRequest) {
        check(adSize != null && adUnitId != null) {
            "The ad size and ad unit ID must be set before loadAd is called."
        }
        Handler(Looper.getMainLooper()).post { adListener?.onAdFailedToLoad(LoadAdError.noFill()) }
    }
}
