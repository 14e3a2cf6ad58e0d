/*
 * Currency and rate as strings, with an id defaulting to 0 and a selection flag.
 */
package com.beltetec.calculator.data.model

data class MoneyEntity(
    var id: Long = 0L,
    var currency: String? = null,
    var rate: String? = null,
    var selectedState: Boolean? = false
)
