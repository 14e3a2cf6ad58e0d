/*
 * Holds one mutable string key in a Kotlin data class.
 */
package com.beltetec.calculator.data.admob.inapp

data class FullTheme(
    var key: String
)
