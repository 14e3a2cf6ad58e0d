/*
 * Names four arithmetic operations: division, multiplication, subtraction and summation.
 */
package com.beltetec.calculator.helper

enum class EQUATION_TYPE {
    DIVISION,
    MULTIPLICATION,
    SUBTRACTION,
    SUMMATION
}
