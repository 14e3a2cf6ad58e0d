/*
 * Declares nine conversion kinds; their ordinals follow this declared order.
 */
package com.beltetec.calculator.helper

enum class CONVERT_TYPE {
    Area, Data, Mass, Volume, Temperature, Length, Bmi, Age, Money
}
