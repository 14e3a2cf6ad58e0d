/*
 * The BOLD path is loaded once through the Fonts cache and reused by every instance of this text
 * view.
 */
package com.beltetec.calculator.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Text view in the bold Montserrat font.
 */
class MyTextViewMedium @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        // Not applied in the layout editor's preview.
        if (!isInEditMode) {
            typeface = Fonts.get(context, Fonts.BOLD)
        }
    }
}
