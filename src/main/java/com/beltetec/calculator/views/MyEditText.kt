/*
 * On creation, the regular typeface is taken from the Fonts cache, so all edit texts share the
 * Typeface loaded the first time.
 */
package com.beltetec.calculator.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.beltetec.calculator.R

/**
 * Edit text in the app's Montserrat font.
 */
class MyEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    init {
        // The asset load is skipped when the view is drawn in the layout preview.
        if (!isInEditMode) {
            typeface = Fonts.get(context, Fonts.REGULAR)
        }
    }
}
