/*
 * Wraps a single key string; AdmobAppEntity holds these in banner_id.
 */
package com.beltetec.calculator.data.admob.inapp

data class BannerId(
    var key: String
)
