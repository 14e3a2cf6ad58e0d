package com.beltetec.calculator.extension

/**
 * Returns a new array with value inserted at index; the element that was there and all after it
 * move one place right.
 */
fun Array<String>.append(value: String, index: Int): Array<String> {
    val list = toMutableList()
    // index must be within 0..size, or add throws IndexOutOfBoundsException. Example: ["a",
    // "b"].append("x", 1) gives ["a", "x", "b"].
    list.add(index, value)
    return list.toTypedArray()
}
