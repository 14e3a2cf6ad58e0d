// Stand-in for ironSource's IronSourceError (not served).
package com.ironsource.mediationsdk.logger

class IronSourceError(val errorCode: Int, val errorMessage: String) {
    override fun toString(): String = "errorCode:$errorCode, errorMessage:$errorMessage"

    internal companion object {
        const val ERROR_CODE_NO_ADS_TO_SHOW = 509
        const val ERROR_BN_LOAD_NO_FILL = 606
        const val ERROR_IS_LOAD_NO_FILL = 1158
    }
}
