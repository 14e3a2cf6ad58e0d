package com.beltetec.calculator.ui.converter

/**
 * Top-level constant, so any file in this package that says TAG gets this value.
 */
const val TAG = "ConverterFragment"
