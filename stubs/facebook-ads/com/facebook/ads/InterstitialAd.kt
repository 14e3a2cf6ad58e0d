// Stand-in for Meta Audience Network's InterstitialAd (not served): nothing fills, so loadAd reports
// onError to the config's listener on the main thread; never loaded, so show() shows nothing.
package com.facebook.ads

import android.content.Context
import android.os.Handler
import android.os.Looper

class InterstitialAd(context: Context, override val placementId: String) : Ad {

    val isAdLoaded: Boolean
        get() = false

    fun buildLoadAdConfig(): InterstitialLoadConfigBuilder = InterstitialLoadConfigBuilder()

    fun loadAd(loadAdConfig: InterstitialLoadAdConfig) {
        val listener = loadAdConfig.listener ?: return
        Handler(Looper.getMainLooper()).post { listener.onError(this, AdError.NO_FILL) }
    }

    fun show(): Boolean = isAdLoaded

    class InterstitialLoadConfigBuilder internal constructor() {
        private var listener: InterstitialAdListener? = null

        fun withAdListener(listener: InterstitialAdListener): InterstitialLoadConfigBuilder {
            this.listener = listener
            return this
        }

        fun build(): InterstitialLoadAdConfig = InterstitialLoadAdConfig(listener)
    }

    class InterstitialLoadAdConfig internal constructor(internal val listener: InterstitialAdListener?)
}
