package com.beltetec.calculator.ui.money

import android.text.InputType
import android.view.MotionEvent
import android.view.View
import android.widget.EditText

/**
 * Lets the field take touches for cursor and selection while keeping the soft keyboard closed.
 */
internal class MoneyNoKeyboardTouchListener(private val textView : EditText)
    : View.OnTouchListener
{


    override fun onTouch(view: View?, event: MotionEvent?): Boolean
    {

        val inType = textView.inputType // backup the input type
        // TYPE_NULL during the native handler stops it from raising the keyboard; the original
        // type is restored afterwards so editing behaviour is unchanged.
        textView.inputType = InputType.TYPE_NULL // disable soft input
        textView.onTouchEvent(event) // call native handler
        textView.inputType = inType // restore input type

        // Returning true stops the view's own touch handling from running again, so the keyboard
        // is raised by neither pass.
        return true // consume touch event
    }
}
