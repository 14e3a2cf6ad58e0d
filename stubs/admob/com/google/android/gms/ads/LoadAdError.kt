// Stand-in for Google Mobile Ads' LoadAdError (not served): the error every load reports.
package com.google.android.gms.ads

class LoadAdError(code: Int, message: String, domain: String) : AdError(code, message, domain) {

    internal companion object {
        const val ERROR_CODE_NO_FILL = 3

        fun noFill() = LoadAdError(ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads")
    }
}
