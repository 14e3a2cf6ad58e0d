// Stand-in for Google Mobile Ads' OnInitializationCompleteListener (not served).
package com.google.android.gms.ads.initialization

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(initializationStatus: InitializationStatus)
}
