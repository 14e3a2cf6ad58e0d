// Stand-in for ironSource's IronSourceBannerLayout (not served): an empty view that never shows a
// banner.
package com.ironsource.mediationsdk

import android.app.Activity
import android.widget.FrameLayout
import com.ironsource.mediationsdk.sdk.BannerListener

class IronSourceBannerLayout internal constructor(activity: Activity, val size: ISBannerSize) :
    FrameLayout(activity) {

    var bannerListener: BannerListener? = null
}
