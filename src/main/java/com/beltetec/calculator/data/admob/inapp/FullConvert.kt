/*
 * Wraps a single key string; AdmobAppEntity lists these under full_convert.
 */
package com.beltetec.calculator.data.admob.inapp

data class FullConvert(
    var key: String
)
