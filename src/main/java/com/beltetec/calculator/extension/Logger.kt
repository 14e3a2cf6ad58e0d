package com.beltetec.calculator.extension

import android.content.Context
import android.util.Log

/**
 * Debug log line tagged with the caller's class name.
 */
fun logger(context: Context, value: Any?) {
    // A null value is logged as the text "null", because Kotlin's toString on a nullable value
    // gives that.
    Log.d(context.javaClass.simpleName, value.toString())
}
