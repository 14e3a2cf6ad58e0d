package com.beltetec.calculator.ui.converter.detail

import android.text.InputType
import android.view.MotionEvent
import android.view.View
import android.widget.EditText

/**
 * Same steps as BmiNoKeyboardTouchListener.
 */
internal class ConverterDetailNoKeyboardTouchListener(private val textView: EditText) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        val inType = textView.inputType // backup the input type
        // With TYPE_NULL the editor still takes the touch for cursor and selection but raises no
        // soft keyboard.
        textView.inputType = InputType.TYPE_NULL // disable soft input
        textView.onTouchEvent(event) // call native handler
        // Restored right away, so the swap lasts only for this one event.
        textView.inputType = inType // restore input type
        // Returns true so the default handler does not run again and show the keyboard.
        return true; // consume touch event
    }
}
