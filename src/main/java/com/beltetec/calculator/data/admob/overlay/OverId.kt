/*
 * Wraps a single nullable string key used in overlay id lists.
 */
package com.beltetec.calculator.data.admob.overlay

data class OverId(
    var key: String?
)
