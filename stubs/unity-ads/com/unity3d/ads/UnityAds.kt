// Stand-in for Unity Ads' UnityAds (not served): no placement is ever ready, so show() has nothing
// to show.
package com.unity3d.ads

import android.app.Activity
import android.util.Log

object UnityAds {
    @JvmStatic
    fun isReady(placementId: String): Boolean = false

    @JvmStatic
    fun show(activity: Activity, placementId: String) {
        Log.d("UnityAds", "show($placementId): not ready")
    }
}
