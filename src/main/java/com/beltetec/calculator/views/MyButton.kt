/*
 * At construction, the regular typeface is taken from the shared Fonts cache, so every instance
 * reuses one loaded Typeface.
 */
package com.beltetec.calculator.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.beltetec.calculator.R

/**
 * Button in the app's Montserrat font.
 */
class MyButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {

    init {
        // The layout preview skips the asset load.
        if (!isInEditMode) {
            typeface = Fonts.get(context, Fonts.REGULAR)
        }
    }
}
