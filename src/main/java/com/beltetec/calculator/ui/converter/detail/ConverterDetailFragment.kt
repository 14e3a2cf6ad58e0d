/*
 * Runs a unit-conversion screen. The user enters a number in the first field with an on-screen
 * keypad, and each edit sends the text, the conversion type and the two unit positions to
 * ConverterDetailViewModel.converter. The view model's mResultConverter LiveData then writes the
 * result into the second field. The conversion type is read from the navigation arguments in
 * onCreate; it sets the toolbar title and picks which helper unit list the two unit pickers start
 * from. The unit pickers are handled by separate click-listener classes that receive this
 * fragment.
 */
package com.beltetec.calculator.ui.converter.detail

import android.graphics.PorterDuff
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.navArgs
import com.beltetec.calculator.R
import com.beltetec.calculator.data.model.ConverterEntity
import com.beltetec.calculator.data.model.KeyboardPressEntity
import com.beltetec.calculator.extension.getColorFromAttr
import com.beltetec.calculator.extension.toast
import com.beltetec.calculator.helper.CONVERT_TYPE
import com.beltetec.calculator.helper.KEYBOARD_TYPE
import com.beltetec.calculator.helper.listConvertArea
import com.beltetec.calculator.helper.listConvertData
import com.beltetec.calculator.helper.listConvertLength
import com.beltetec.calculator.helper.listConvertMass
import com.beltetec.calculator.helper.listConvertTemperature
import com.beltetec.calculator.helper.listConvertVolume
import com.beltetec.calculator.helper.insertFormatNumber
import com.beltetec.calculator.helper.insertText
import com.beltetec.calculator.views.MyButton
import com.beltetec.calculator.views.MyEditText
import com.beltetec.calculator.views.MyImageButton
import com.beltetec.calculator.views.MyTextViewMedium
import org.koin.androidx.viewmodel.ext.android.viewModel

class ConverterDetailFragment : Fragment() {
    /**
     * Assigned in onViewCreated; the back-press callback registered in onCreate uses it to return
     * to the converter list.
     */
    internal lateinit var navController: NavController
    /**
     * Shared scratch reference: the keypad handlers point it at the first field, while the result
     * observer points it at the second field.
     */
    internal lateinit var textView: EditText
    private val safeArgs: ConverterDetailFragmentArgs by navArgs()
    /**
     * Null until onCreate copies the navigation argument; the keypad handlers unwrap it with !!,
     * so they depend on onCreate having run.
     */
    internal var mConvertType: CONVERT_TYPE? = null
    internal val converterDetailViewmodel: ConverterDetailViewModel by viewModel()
    /**
     * Replaced in initView by one of the helper lists; its entry at index 0 supplies the default
     * unit shown on both sides.
     */
    internal var mListConvert: ArrayList<ConverterEntity> = arrayListOf()
    private var unit: Array<String>? = null
    /**
     * Unit indexes passed as the third and fourth arguments to every converter call; both start at
     * 0, matching the index-0 titles set in initView.
     */
    var fistPosition: Int = 0
    var secondPosition: Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        mConvertType = safeArgs.CONVERTTYPE

        // Popping with inclusive false leaves converterFragment as the visible destination instead
        // of removing it too.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            // Handle the back button event
            navController.popBackStack(R.id.converterFragment, false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_converter_detail, container, false)

    // This event is triggered once the view is inflated.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = Navigation.findNavController(view)
        // initView and initButton look views up through requireView, so they must run here, after
        // inflation, and not in onCreate.
        initView()
        initButton()
        // Set up the toolbar
        val supportActionBar = (activity as AppCompatActivity?)!!.supportActionBar!!
        // Each known type gets "converter" plus its category name as the title; a null type or any
        // type not listed leaves the title unchanged.
        supportActionBar.let {
            if (mConvertType != null) {
                when (mConvertType) {
                    CONVERT_TYPE.Area -> {
                        it.title = getString(R.string.converter) + " " + getString(R.string.area)
                    }
                    CONVERT_TYPE.Length -> {
                        it.title = getString(R.string.converter) + " " + getString(R.string.length)
                    }
                    CONVERT_TYPE.Temperature -> {
                        it.title =
                            getString(R.string.converter) + " " + getString(R.string.temperature)
                    }
                    CONVERT_TYPE.Mass -> {
                        it.title = getString(R.string.converter) + " " + getString(R.string.mass)
                    }
                    CONVERT_TYPE.Volume -> {
                        it.title = getString(R.string.converter) + " " + getString(R.string.volume)
                    }
                    CONVERT_TYPE.Data -> {
                        it.title = getString(R.string.converter) + " " + getString(R.string.data)
                    }
                    else -> {
                    }
                }
            }
            it.setDisplayHomeAsUpEnabled(true)
        }
        val upArrow =
            ContextCompat.getDrawable(requireActivity(), R.drawable.ic_baseline_arrow_back_24)!!
        // SRC_ATOP tints the arrow's opaque pixels with the theme's textColorApp, so the back icon
        // matches the text color.
        upArrow.setColorFilter(
            requireContext().getColorFromAttr(R.attr.textColorApp),
            PorterDuff.Mode.SRC_ATOP
        );
        supportActionBar.setHomeAsUpIndicator(upArrow)

        // attach the touch handler to the first edittext
        val edValueFirst = requireView().findViewById<MyEditText>(R.id.ed_value_first)
        // Only the first field gets the custom touch listener; the second field is made
        // non-interactive in initView.
        onTouch(edValueFirst)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Each emitted result string replaces the second field's text; observing with
        // viewLifecycleOwner stops updates once the view is destroyed.
        converterDetailViewmodel.mResultConverter.observe(viewLifecycleOwner) { value ->
            textView = requireView().findViewById(R.id.ed_value_second);
            textView.setText(value)
        }
    }

    private fun onTouch(textView: EditText) {
        textView.setOnTouchListener(ConverterDetailNoKeyboardTouchListener(textView))
    }

    private fun disableSoftKeyboard(editText: EditText) {
        // The field stays selectable, so a caret can still be placed; the keypad handlers read
        // that caret position through selectionStart.
        editText.setRawInputType(InputType.TYPE_CLASS_TEXT)
        editText.setTextIsSelectable(true)
    }

    private fun initView() {
        disableSoftKeyboard(requireView().findViewById<MyEditText>(R.id.ed_value_first));
        disableSoftKeyboard(requireView().findViewById<MyEditText>(R.id.ed_value_second));
        // The second field is output-only: not focusable, no cursor, and not clickable.
        requireView().findViewById<MyEditText>(R.id.ed_value_second).setFocusable(false)
        requireView().findViewById<MyEditText>(R.id.ed_value_second).setCursorVisible(false)
        requireView().findViewById<MyEditText>(R.id.ed_value_second).setClickable(false)
        // Any type not matched, including null, falls back to the length list.
        mListConvert = when (mConvertType) {
            CONVERT_TYPE.Area -> {
                listConvertArea
            }
            CONVERT_TYPE.Mass -> {
                listConvertMass
            }
            CONVERT_TYPE.Volume -> {
                listConvertVolume
            }
            CONVERT_TYPE.Data -> {
                listConvertData
            }
            CONVERT_TYPE.Temperature -> {
                listConvertTemperature
            }
            else -> {
                listConvertLength
            }
        }

        // Both sides start on the same unit at index 0; an empty list would throw here, because
        // get(0) needs at least one entry.
        requireView().findViewById<TextView>(R.id.tv_spinner_first).text =
            mListConvert.get(0).title
        requireView().findViewById<TextView>(R.id.tv_spinner_second).text =
            mListConvert.get(0).title
        requireView().findViewById<MyTextViewMedium>(R.id.tv_unit_first).text =
            mListConvert.get(0).fullName
        requireView().findViewById<MyTextViewMedium>(R.id.tv_unit_second).text =
            mListConvert.get(0).fullName
        // Each picker listener is given this fragment, so it can act on this screen's state after
        // a unit is chosen.
        requireView().findViewById<TextView>(R.id.tv_spinner_first)
            .setOnClickListener(ConverterDetailFirstUnitClickListener(this))
        requireView().findViewById<TextView>(R.id.tv_spinner_second)
            .setOnClickListener(ConverterDetailSecondUnitClickListener(this))
    }

    private fun initButton() {
        // Every key is turned into a KeyboardPressEntity: digits as NUMBER with their digit, C as
        // CLEAR with empty text, and the decimal key as PHAY with ".".
        requireView().findViewById<MyImageButton>(R.id.btn_delete).setOnClickListener(View.OnClickListener {
            removeClick();
        })
        requireView().findViewById<MyButton>(R.id.btn_0)
            .setOnClickListener(View.OnClickListener {
                this.handlerClickButton(KeyboardPressEntity(KEYBOARD_TYPE.NUMBER, "0"));
            })
        requireView().findViewById<MyButton>(R.id.btn_c)
            .setOnClickListener(View.OnClickListener {
                this.handlerClickButton(KeyboardPressEntity(KEYBOARD_TYPE.CLEAR, ""));
            })
        requireView().findViewById<MyButton>(R.id.btn_1)
            .setOnClickListener(View.OnClickListener {
                this.handlerClickButton(KeyboardPressEntity(KEYBOARD_TYPE.NUMBER, "1"));
            })
        requireView().findViewById<MyButton>(R.id.btn_2)
            .setOnClickListener(View.OnClickListener {
                this.handlerClickButton(KeyboardPressEntity(KEYBOARD_TYPE.NUMBER, "2"));
            })
        requireView().findViewById<MyButton>(R.id.btn_3)
            .setOnClickListener(View.OnClickListener {
                this.handlerClickButton(KeyboardPressEntity(KEYBOARD_TYPE.NUMBER, "3"));
            })
        requireView().findViewById<MyButton>(R.id.btn_4)
            .setOnClickListener(View.OnClickListener {
                this.handlerClickButton(KeyboardPressEntity(KEYBOARD_TYPE.NUMBER, "4"));
            })
        requireView().findViewById<MyButton>(R.id.btn_5)
            .setOnClickListener(View.OnClickListener {
                this.handlerClickButton(KeyboardPressEntity(KEYBOARD_TYPE.NUMBER, "5"));
            })
        requireView().findViewById<MyButton>(R.id.btn_6)
            .setOnClickListener(View.OnClickListener {
                this.handlerClickButton(KeyboardPressEntity(KEYBOARD_TYPE.NUMBER, "6"));
            })
        requireView().findViewById<MyButton>(R.id.btn_7)
            .setOnClickListener(View.OnClickListener {
                this.handlerClickButton(KeyboardPressEntity(KEYBOARD_TYPE.NUMBER, "7"));
            })
        requireView().findViewById<MyButton>(R.id.btn_8)
            .setOnClickListener(View.OnClickListener {
                this.handlerClickButton(KeyboardPressEntity(KEYBOARD_TYPE.NUMBER, "8"));
            })
        requireView().findViewById<MyButton>(R.id.btn_9)
            .setOnClickListener(View.OnClickListener {
                this.handlerClickButton(KeyboardPressEntity(KEYBOARD_TYPE.NUMBER, "9"));
            })
        requireView().findViewById<MyButton>(R.id.btn_decimal)
            .setOnClickListener(View.OnClickListener {
                this.handlerClickButton(KeyboardPressEntity(KEYBOARD_TYPE.PHAY, "."));
            })
    }

    /**
     * Reads the caret position and the current text before any change, so the helpers can insert
     * at the caret.
     */
    private fun handlerClickButton(keyboardPressEntity: KeyboardPressEntity) {
        textView = requireView().findViewById<MyEditText>(R.id.ed_value_first);
        val selectionStart = textView.selectionStart;
        val currentValue = textView.text.toString()

        // Clear empties both fields and makes no converter call, so no new result is produced.
        if (keyboardPressEntity.type == KEYBOARD_TYPE.CLEAR) {
            requireView().findViewById<MyEditText>(R.id.ed_value_first).setText("")
            requireView().findViewById<MyEditText>(R.id.ed_value_second).setText("")
        } else if (keyboardPressEntity.type == KEYBOARD_TYPE.PHAY) {
            // The 15-character limit is checked before inserting: with 14 characters one more is
            // allowed, and with 15 a toast is shown and nothing changes.
            if (textView.length() < 15) {
                // A second "." is ignored, but the value is still sent for conversion, so "12.5"
                // followed by "." converts "12.5" again.
                if (!textView.text.contains(".")) {
                    insertText(textView, currentValue, selectionStart, keyboardPressEntity.value)
                }
                converterDetailViewmodel.converter(
                    this.mConvertType!!,
                    textView.text.toString(),
                    this.fistPosition,
                    this.secondPosition
                )
            } else {
                requireContext().toast("Max length value is 15 number")
            }
        } else {
            // Digits go through insertFormatNumber rather than insertText; the resulting field
            // text is what gets converted.
            if (textView.length() < 15) {
                insertFormatNumber(textView, currentValue, selectionStart, keyboardPressEntity.value)
                converterDetailViewmodel.converter(
                    this.mConvertType!!,
                    textView.text.toString(),
                    this.fistPosition,
                    this.secondPosition
                )
            } else {
                requireContext().toast("Max length value is 15 number")
            }
        }
    }

    private fun removeClick() {
        // Deletes the character just before the caret, as a backspace does; with the caret at 0,
        // nothing changes and no conversion runs.
        textView = requireView().findViewById<MyEditText>(R.id.ed_value_first);
        val selectionStart = textView.selectionStart;
        val currentValue = textView.text.toString();
        if (selectionStart > 0) {
            val strBuff = StringBuffer(currentValue)
            strBuff.deleteCharAt(selectionStart - 1);
            textView.setText(strBuff.toString());
            // With the caret at the end, the caret moves to the new end: "125" with the caret at 3
            // becomes "12", with the caret at 2. Otherwise it moves back by one: "125" with the
            // caret at 1 becomes "25", with the caret at 0.
            if (selectionStart >= currentValue.length) {
                textView.setSelection(textView.text.length);
            } else {
                textView.setSelection(selectionStart - 1);
            }
            // When the last character is deleted, "0" is converted instead of empty text, so the
            // second field shows the result for zero rather than keeping a stale value.
            if (textView.length() > 0) {
                converterDetailViewmodel.converter(
                    this.mConvertType!!,
                    textView.text.toString(),
                    this.fistPosition,
                    this.secondPosition
                )
            } else {
                converterDetailViewmodel.converter(
                    this.mConvertType!!,
                    "0",
                    this.fistPosition,
                    this.secondPosition
                )
            }

        }
    }
}
