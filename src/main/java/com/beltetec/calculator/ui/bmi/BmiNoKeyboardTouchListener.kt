package com.beltetec.calculator.ui.bmi

import android.text.InputType
import android.view.MotionEvent
import android.view.View
import android.widget.EditText

/**
 * Lets the field take touches (cursor, selection) without opening the soft keyboard.
 */
internal class BmiNoKeyboardTouchListener(private val textView: EditText) : View.OnTouchListener {
  /**
   * The view passed in is ignored; the handler always works on the EditText given to the
   * constructor.
   */
  override fun onTouch(view: View?, e: MotionEvent?): Boolean {
    val inType = textView.inputType // backup the input type
    textView.inputType = InputType.TYPE_NULL // disable soft input
    // TYPE_NULL must hold while the native handler runs so it does not request the keyboard.
    textView.onTouchEvent(e) // call native handler
    // The saved type is restored so the field keeps its own input rules outside this single event.
    textView.inputType = inType // restore input type
    // Returning true also stops the view's own handler from running again with the restored input
    // type.
    return true // consume touch event
  }
}
