/*
 * Declares a fixed set of four ad type constants.
 */
package com.beltetec.calculator.helper

enum class ADSType {
    ADMOB, FB, UNITY, MEDIATION
}
