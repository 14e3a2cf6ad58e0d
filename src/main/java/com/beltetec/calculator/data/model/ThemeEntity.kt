/*
 * Mutable theme record; all fields except id are nullable, defaulting to null, zero or false.
 */
package com.beltetec.calculator.data.model

data class ThemeEntity(
    var id: Long = 0,
    var name: String? = null,
    var tagName: String? = null,
    var money: String? = null,
    var imageSource: Int? = 0,
    var point: Int? = 0,
    var unlockState: Boolean? = false
)
