package com.beltetec.calculator.extension

import android.view.View
import com.beltetec.calculator.helper.OnSingleClickListener

/**
 * Click listener that ignores taps coming faster than OnSingleClickListener allows.
 */
fun View.setOnSingleClickListener(action: (View) -> Unit) {
    // Each call replaces any click listener already set on this view.
    setOnClickListener(OnSingleClickListener(action))
}
