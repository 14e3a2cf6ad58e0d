/*
 * Declares the top-level TAG constant, which Java sees through the class MainActivityKt.
 */
@file:JvmName("MainActivityKt")

package com.beltetec.calculator.ui

const val TAG = "MainActivity"
