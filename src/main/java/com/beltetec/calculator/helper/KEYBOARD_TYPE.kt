/*
 * Defines sixteen enum constants naming kinds of keyboard keys, with no properties or behaviour
 * attached.
 */
package com.beltetec.calculator.helper

enum class KEYBOARD_TYPE {
    CLEAR,
    PARENTHESES,
    NEGATIVE,
    EQUAL,
    NUMBER,
    CALCULATION,
    PERCENT,
    PHAY,
    SPECIAL,
    RAD_DEG,
    REMOVE,
    MOVE_RIGHT,
    MOVE_LEFT,
    BEHIND,
    FORWARD,
    FACTORIAL
}
