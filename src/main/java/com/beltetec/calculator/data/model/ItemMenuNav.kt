/*
 * Name, nullable integer image value and selection flag defaulting to false.
 */
package com.beltetec.calculator.data.model

data class ItemMenuNav(
    var name: String? = null,
    var imageSource: Int? = null,
    var selectedState: Boolean? = false
)
