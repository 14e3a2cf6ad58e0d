// Stand-in for Google Mobile Ads' AdListener (not served): a banner's load callbacks.
package com.google.android.gms.ads

abstract class AdListener {
    open fun onAdLoaded() {}

    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
}
