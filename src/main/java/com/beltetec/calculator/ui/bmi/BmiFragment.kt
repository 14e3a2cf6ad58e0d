/*
 * Collects two numbers through an in-app number pad, passes them with two unit indexes to
 * BmiViewModel, and shows the BMI value and category it reports. onViewCreated wires the views:
 * initView sets the unit labels and their click listeners, and initButton connects the pad keys,
 * which edit whichever field has focus. The next key calls bmiViewModel.converter. The observers
 * set in onActivityCreated then replace the pad with the result group and fill in the value and
 * category. Focusing or clicking either field in onResume brings the pad back. The back callback
 * depends on navController, so onViewCreated must run first.
 */
package com.beltetec.calculator.ui.bmi

import android.graphics.PorterDuff
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.TextView
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.beltetec.calculator.R
import com.beltetec.calculator.data.model.KeyboardPressEntity
import com.beltetec.calculator.extension.getColorFromAttr
import com.beltetec.calculator.extension.toast
import com.beltetec.calculator.helper.KEYBOARD_TYPE
import com.beltetec.calculator.helper.insertFormatNumber
import com.beltetec.calculator.helper.insertText
import com.beltetec.calculator.helper.listConvertHeight
import com.beltetec.calculator.helper.listConvertWeight
import com.beltetec.calculator.views.MyButton
import com.beltetec.calculator.views.MyEditText
import com.beltetec.calculator.views.MyImageButton
import com.beltetec.calculator.views.MyTextViewMedium
import org.koin.androidx.viewmodel.ext.android.viewModel

class BmiFragment : Fragment() {
    internal val bmiViewModel: BmiViewModel by viewModel()
    private var mSpinnerAdapterWeight: ArrayAdapter<String>? = null
    private var mSpinnerAdapterHeight: ArrayAdapter<String>? = null
    /**
     * Unit index for the first field, which uses the listConvertWeight labels; it starts at 0 to
     * match the label initView shows, and goes to converter as the last argument.
     */
    var fistPosition = 0
    var secondPosition = 0
    /**
     * The field the last pad key or delete acted on; handlerClickButton and removeClick reassign
     * it on every press.
     */
    private lateinit var textView: EditText
    private lateinit var navController: NavController
    private lateinit var unitWeight: Array<String>

    private lateinit var unitHeight: Array<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Back pops the stack down to converterFragment, keeping that destination because
        // inclusive is false; navController must already be set by onViewCreated or this throws.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            navController.popBackStack(R.id.converterFragment, false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bmi, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Assigned here because the back callback registered in onCreate reads it.
        navController = Navigation.findNavController(view)
        initView()
        initButton()
        (activity as AppCompatActivity?)!!.supportActionBar!!.apply {
            title = "${getString(R.string.converter)} ${getString(R.string.bmi)}"
            setDisplayHomeAsUpEnabled(true)
            val backArrow = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_baseline_arrow_back_24)!!
            backArrow.setColorFilter(requireContext().getColorFromAttr(R.attr.textColorApp),
                PorterDuff.Mode.SRC_ATOP)
            setHomeAsUpIndicator(backArrow)
        }
        // Focusing the first field up front makes early pad presses go to it, since
        // handlerClickButton falls back to the second field only when the first lacks focus.
        requireView().findViewById<MyEditText>(R.id.ed_value_first).requestFocus()
        onTouch(requireView().findViewById(R.id.ed_value_second))
        onTouch(requireView().findViewById(R.id.ed_value_first))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Only a true status changes visibility; hiding the result again is left to the focus and
        // click listeners set in onResume.
        bmiViewModel.mStatusResult.observe(viewLifecycleOwner, Observer {
            if (it) {
                requireView().findViewById<Group>(R.id.group_result).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.layout_number).visibility = View.GONE
            }
        })
        // The bands are checked in order, and the 16.0..18.5 range includes both ends: 18.5 gives
        // underweight, 25 gives normal, 40 gives overweight, 40.01 shows "> 40", and 15.9 shows "<
        // 16". A NaN fails every comparison and lands in the "> 40" branch.
        bmiViewModel.mResultBmi.observe(viewLifecycleOwner, Observer {
            if (it < 16) {
                requireView().findViewById<MyTextViewMedium>(R.id.tv_bmi_value).text = "< 16"
                requireView().findViewById<MyTextViewMedium>(R.id.tv_status_bmi).text = getString(R.string.unknown)
            }
            else if (it in 16.0..18.5) {
                // Formatting uses the default locale, so 22.857 shows as "22.86" or as "22,86"
                // depending on the device.
                requireView().findViewById<MyTextViewMedium>(R.id.tv_bmi_value).text = String.format("%.2f", it)
                requireView().findViewById<MyTextViewMedium>(R.id.tv_status_bmi).text = getString(R.string.underweight)
            }
            else if (it > 18.5 && it <= 25) {
                requireView().findViewById<MyTextViewMedium>(R.id.tv_bmi_value).text = String.format("%.2f", it)
                requireView().findViewById<MyTextViewMedium>(R.id.tv_status_bmi).text = getString(R.string.normal)
            }
            else if (it> 25.0 && it <= 40) {
                requireView().findViewById<MyTextViewMedium>(R.id.tv_bmi_value).text = String.format("%.2f", it)
                requireView().findViewById<MyTextViewMedium>(R.id.tv_status_bmi).text = getString(R.string.overweight)
            }
            else {
                requireView().findViewById<MyTextViewMedium>(R.id.tv_bmi_value).text = "> 40"
                requireView().findViewById<MyTextViewMedium>(R.id.tv_status_bmi).text = getString(R.string.unknown)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // These listeners are set again on every resume, each replacing the previous one; the
        // click listeners cover a tap on a field that already has focus, which does not fire a
        // focus change.
        requireView().findViewById<MyEditText>(R.id.ed_value_first).setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                requireView().findViewById<Group>(R.id.group_result).visibility = View.GONE
                requireView().findViewById<View>(R.id.layout_number).visibility = View.VISIBLE
            }
        }
        requireView().findViewById<MyEditText>(R.id.ed_value_second).setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                requireView().findViewById<Group>(R.id.group_result).visibility = View.GONE
                requireView().findViewById<View>(R.id.layout_number).visibility = View.VISIBLE
            }
        }
        requireView().findViewById<MyEditText>(R.id.ed_value_first).setOnClickListener {
            requireView().findViewById<Group>(R.id.group_result).visibility = View.GONE
            requireView().findViewById<View>(R.id.layout_number).visibility = View.VISIBLE
        }
        requireView().findViewById<MyEditText>(R.id.ed_value_second).setOnClickListener {
            requireView().findViewById<Group>(R.id.group_result).visibility = View.GONE
            requireView().findViewById<View>(R.id.layout_number).visibility = View.VISIBLE
        }
    }

    private fun onTouch(textView: EditText) {
        // Each field gets its own listener instance bound to that field.
        textView.setOnTouchListener(BmiNoKeyboardTouchListener(textView))
    }

    // Input comes from the in-app number pad, not the system keyboard
    private fun disableSoftKeyboard(editText: EditText) {
        // setRawInputType changes the declared input type without replacing the key listener, and
        // keeping the text selectable preserves the cursor that the pad and delete logic read
        // through selectionStart.
        editText.setRawInputType(InputType.TYPE_CLASS_TEXT)
        editText.setTextIsSelectable(true)
    }

    private fun initView() {
        requireView().findViewById<MyEditText>(R.id.ed_value_first).let {
            disableSoftKeyboard(it)
        }

        requireView().findViewById<MyEditText>(R.id.ed_value_second).let {
            disableSoftKeyboard(it)
        }
        // Index 0 of each list is the default, which matches the initial fistPosition and
        // secondPosition of 0.
        requireView().findViewById<TextView>(R.id.tv_spinner_first).text = listConvertWeight[0].title
        requireView().findViewById<TextView>(R.id.tv_spinner_second).text = listConvertHeight[0].title
        requireView().findViewById<MyTextViewMedium>(R.id.tv_unit_first).text = listConvertWeight[0].fullName
        requireView().findViewById<MyTextViewMedium>(R.id.tv_unit_second).text = listConvertHeight[0].fullName
        // The listeners receive the fragment itself, so they can reach its public members such as
        // the position fields.
        requireView().findViewById<TextView>(R.id.tv_spinner_first).setOnClickListener(BmiWeightUnitClickListener(this))
        requireView().findViewById<TextView>(R.id.tv_spinner_second).setOnClickListener(BmiHeightUnitClickListener(this))
    }

    private fun initButton() {
        requireView().findViewById<MyImageButton>(R.id.btn_delete).setOnClickListener {
            removeClick()
        }
        requireView().findViewById<MyButton>(R.id.btn_0).setOnClickListener {
            handlerClickButton(KeyboardPressEntity(KEYBOARD_TYPE.NUMBER, "0"))
        }
        requireView().findViewById<MyImageButton>(R.id.btn_next).setOnClickListener {
            // The argument order is the second field's text, then the first field's, then
            // secondPosition, then fistPosition. The texts are passed raw and may be empty
            // strings.
            bmiViewModel.converter(
                    requireView().findViewById<MyEditText>(R.id.ed_value_second).text.toString(),
                    requireView().findViewById<MyEditText>(R.id.ed_value_first).text.toString(),
                    secondPosition,
                    fistPosition
            )
        }
        requireView().findViewById<MyButton>(R.id.btn_1).setOnClickListener {
            handlerClickButton(KeyboardPressEntity(KEYBOARD_TYPE.NUMBER, "1"))
        }
        requireView().findViewById<MyButton>(R.id.btn_2).setOnClickListener {
            handlerClickButton(KeyboardPressEntity(KEYBOARD_TYPE.NUMBER, "2"))
        }
        requireView().findViewById<MyButton>(R.id.btn_3).setOnClickListener {
            handlerClickButton(KeyboardPressEntity(KEYBOARD_TYPE.NUMBER, "3"))
        }
        requireView().findViewById<MyButton>(R.id.btn_4).setOnClickListener {
            handlerClickButton(KeyboardPressEntity(KEYBOARD_TYPE.NUMBER, "4"))
        }
        requireView().findViewById<MyButton>(R.id.btn_5).setOnClickListener {
            handlerClickButton(KeyboardPressEntity(KEYBOARD_TYPE.NUMBER, "5"))
        }
        requireView().findViewById<MyButton>(R.id.btn_6).setOnClickListener {
            handlerClickButton(KeyboardPressEntity(KEYBOARD_TYPE.NUMBER, "6"))
        }
        requireView().findViewById<MyButton>(R.id.btn_7).setOnClickListener {
            handlerClickButton(KeyboardPressEntity(KEYBOARD_TYPE.NUMBER, "7"))
        }
        requireView().findViewById<MyButton>(R.id.btn_8).setOnClickListener {
            handlerClickButton(KeyboardPressEntity(KEYBOARD_TYPE.NUMBER, "8"))
        }
        requireView().findViewById<MyButton>(R.id.btn_9).setOnClickListener {
            handlerClickButton(KeyboardPressEntity(KEYBOARD_TYPE.NUMBER, "9"))
        }
        requireView().findViewById<MyButton>(R.id.btn_decimal).setOnClickListener {
            // The decimal key uses the PHAY type, which limits each field to one dot in
            // handlerClickButton.
            handlerClickButton(KeyboardPressEntity(KEYBOARD_TYPE.PHAY, "."))
        }
    }

    private fun handlerClickButton(keyboardPressEntity: KeyboardPressEntity) {
        // The target is the first field only when it has focus; in every other case, including
        // when neither field has focus, the second field is used.
        textView = if (requireView().findViewById<MyEditText>(R.id.ed_value_first).hasFocus()) {
            requireView().findViewById(R.id.ed_value_first)
        }
        else {
            requireView().findViewById(R.id.ed_value_second)
        }
        val cursorLocationStart: Int = textView.selectionStart
        val currentValue = textView.text.toString()
        when {
            // Clears both fields whichever field is the target.
            keyboardPressEntity.type == KEYBOARD_TYPE.CLEAR -> {
                requireView().findViewById<MyEditText>(R.id.ed_value_first).setText("")
                requireView().findViewById<MyEditText>(R.id.ed_value_second).setText("")
            }
            keyboardPressEntity.type == KEYBOARD_TYPE.PHAY -> {
                // The limit counts the characters already present: a 14-character value accepts
                // one more, after which presses only show the toast. A second dot is dropped
                // without any message.
                if (textView.length() < 15) {
                    if (!textView.text.contains(".")) {
                        insertText(textView, currentValue, cursorLocationStart, keyboardPressEntity.value)
                    }
                } else {
                    requireContext().toast("Max length value is 15 number")
                }
            }
            else -> {
                if (textView.length() < 15) {
                    // Digits go through insertFormatNumber at the cursor position read before the
                    // edit.
                    insertFormatNumber(textView, currentValue, cursorLocationStart, keyboardPressEntity.value)
                } else {
                    requireContext().toast("Max length value is 15 number")
                }
            }
        }
    }

    private fun removeClick() {
        // Uses the same target rule as handlerClickButton, so delete and key presses always act on
        // the same field.
        textView = if (requireView().findViewById<MyEditText>(R.id.ed_value_first).hasFocus()) {
            requireView().findViewById(R.id.ed_value_first)
        }
        else {
            requireView().findViewById(R.id.ed_value_second)
        }
        val cursorLocationStart: Int = textView.selectionStart
        val currentValue = textView.text.toString()
        // Removes the single character before the cursor. For example, "123" with the cursor at 2
        // becomes "13" with the cursor at 1. A cursor at 0, or a selectionStart of -1 when there
        // is no selection, leaves the text unchanged.
        if (cursorLocationStart > 0) {
            val stringBuffer = StringBuffer(currentValue)
            stringBuffer.deleteCharAt(cursorLocationStart - 1)
            textView.setText(stringBuffer.toString())
            // When the cursor was at the end, it moves to the new end: for "123" with the cursor
            // at 3, the result is "12" with the cursor at 2.
            if (cursorLocationStart >= currentValue.length) {
                textView.setSelection(textView.text.length)
            } else {
                textView.setSelection(cursorLocationStart - 1)
            }
        }
    }
}
