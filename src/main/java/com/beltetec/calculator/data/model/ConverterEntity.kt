/*
 * Two nullable strings plus a selection flag that defaults to false.
 */
package com.beltetec.calculator.data.model

data class ConverterEntity(
    var fullName: String? = null,
    var title: String? = null,
    var selectedState: Boolean? = false
)
