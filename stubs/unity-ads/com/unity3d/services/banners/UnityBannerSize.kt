// Stand-in for Unity Ads' UnityBannerSize (not served): a banner's size in dp.
package com.unity3d.services.banners

class UnityBannerSize(val width: Int, val height: Int)
