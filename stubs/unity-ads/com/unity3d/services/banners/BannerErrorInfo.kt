// Stand-in for Unity Ads' BannerErrorInfo and BannerErrorCode (not served).
package com.unity3d.services.banners

class BannerErrorInfo(val errorMessage: String, val errorCode: BannerErrorCode) {
    override fun toString(): String = "BannerErrorInfo(errorCode=$errorCode, errorMessage=$errorMessage)"
}

enum class BannerErrorCode { NO_FILL }
