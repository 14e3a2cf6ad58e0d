// Stand-in for ironSource's ISBannerSize (not served): a banner's size in dp.
package com.ironsource.mediationsdk

class ISBannerSize(val description: String, val width: Int, val height: Int) {

    companion object {
        @JvmField
        val BANNER = ISBannerSize("BANNER", 320, 50)
    }
}
