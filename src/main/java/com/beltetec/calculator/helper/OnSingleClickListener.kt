/*
 * Wraps a click listener and drops any click within 200 ms of the last accepted one. Because the
 * timestamp lives in the companion, the throttle is shared by every instance: tapping button A at
 * 1000 ms blocks button B until 1200 ms.
 */
package com.beltetec.calculator.helper

import android.view.View

class OnSingleClickListener(private val onClickListener: View.OnClickListener) : View.OnClickListener {

    constructor(listener: (View) -> Unit) : this(View.OnClickListener { listener(it) })

    override fun onClick(v: View) {
        val currentTimeMillis: Long = System.currentTimeMillis()
        if (currentTimeMillis < previousClickTimeMillis + DELAY_MILLIS) {
            return
        }
        previousClickTimeMillis = currentTimeMillis
        onClickListener.onClick(v)
    }

    companion object {
        private const val DELAY_MILLIS = 200L
        private var previousClickTimeMillis: Long = 0
    }
}
