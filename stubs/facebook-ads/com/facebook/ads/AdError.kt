// Stand-in for Meta Audience Network's AdError (not served).
package com.facebook.ads

class AdError(val errorCode: Int, val errorMessage: String) {

    override fun toString(): String = "AdError(errorCode=$errorCode, errorMessage=$errorMessage)"

    companion object {
        @JvmField
        val NO_FILL = AdError(1001, "No fill")
    }
}
