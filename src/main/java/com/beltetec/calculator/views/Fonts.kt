package com.beltetec.calculator.views

import android.content.Context
import android.graphics.Typeface

/**
 * Typefaces read from assets once and shared by every view.
 */
internal object Fonts {

    const val REGULAR = "fonts/Montserrat-Regular.ttf"
    const val BOLD = "fonts/Montserrat-Bold.ttf"

    private val cache = HashMap<String, Typeface>()

    /**
     * Synchronized because HashMap.getOrPut is not safe across threads; each path is read from
     * assets once per process.
     */
    @Synchronized
    fun get(context: Context, path: String): Typeface =
        cache.getOrPut(path) { Typeface.createFromAsset(context.applicationContext.assets, path) }
}
