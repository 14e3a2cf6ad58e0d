/*
 * Hooks through which FbManager's ad listeners notify the host about interstitials.
 */
package com.beltetec.calculator.helper

interface FBAdsCallBack {
    fun adsBackClose()
    fun adsConvertClose()
    fun adsThemeClose()
}
