/*
 * Converts an amount typed on an on-screen keypad between currencies, using a currency list the
 * view model fetches each time the screen resumes. Four LiveData observers drive the screen: a
 * non-empty list replaces everything stored in the ObjectBox box and fills the labels, an error
 * falls back to that stored list, loading toggles the progress bar, and each conversion result is
 * written to the second field. Keypad presses edit the first field at its cursor, then call
 * converterMoney with fistPosition, secondPosition and listData. The soft keyboard is kept away
 * from both fields.
 */
package com.beltetec.calculator.ui.money

import android.annotation.SuppressLint
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.beltetec.calculator.R
import com.beltetec.calculator.data.model.KeyboardPressEntity
import com.beltetec.calculator.data.model.MoneyEntity
import com.beltetec.calculator.extension.getColorFromAttr
import com.beltetec.calculator.extension.toast
import com.beltetec.calculator.helper.KEYBOARD_TYPE
import com.beltetec.calculator.helper.ObjectBox
import com.beltetec.calculator.helper.insertFormatNumber
import com.beltetec.calculator.helper.insertText
import com.beltetec.calculator.ui.base.BaseFragment
import io.objectbox.Box
import io.objectbox.kotlin.boxFor
import kotlinx.android.synthetic.main.fragment_money.view.*
import kotlin.LazyThreadSafetyMode

class MoneyFragment : BaseFragment() {

    internal lateinit var navController: NavController
    internal lateinit var textView: EditText
    /**
     * Created on first access with no locking, so it must only be touched from the main thread;
     * onActivityCreated and onResume are where that happens.
     */
    internal val moneyViewModel: MoneyViewModel by lazy(
        LazyThreadSafetyMode.NONE,
        MoneyViewModelProvider(this, null, null)
    )
    /**
     * Stays null until onViewCreated, and the observers dereference it with !!, so they depend on
     * onViewCreated running before any LiveData emits.
     */
    internal var moneyBox: Box<MoneyEntity>? = null
    /**
     * Indexes into listData sent with every conversion; both start at 0, matching the list[0]
     * currency that initView puts on every label.
     */
    var fistPosition = 0
    var secondPosition = 0
    /**
     * Empty until the first non-empty list arrives or the error path loads the stored one, so a
     * key pressed before then converts against an empty list.
     */
    internal var listData: List<MoneyEntity> = listOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback is bound to this fragment's lifecycle, and back pops to converterFragment
        // while keeping that destination on the stack.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            navController.popBackStack(R.id.converterFragment, false)
        }
    }

    override fun setLayout(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_money, container, false)
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = Navigation.findNavController(view)
        // Fetched here so the observers registered in onActivityCreated can read and replace the
        // stored list.
        moneyBox = ObjectBox.boxStore.boxFor()

        (activity as AppCompatActivity?)!!.supportActionBar!!.apply {
            title = getString(R.string.converter) + " " + getString(R.string.money)
            setDisplayHomeAsUpEnabled(true)
            val upArrow = ContextCompat.getDrawable(
                requireActivity(),
                R.drawable.ic_baseline_arrow_back_24
            )
            upArrow!!.setColorFilter(
                requireContext().getColorFromAttr(
                    R.attr.textColorApp
                ), PorterDuff.Mode.SRC_ATOP
            )
            setHomeAsUpIndicator(upArrow)
        }
        // This local value is separate from the textView field, which is assigned only in
        // handlerClickButton, removeClick and the result observer.
        val textView = requireView().ed_value_first
        onTouch(textView)
        initButton()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to the screen fetches the list again and triggers
        // the observers below.
        moneyViewModel.getDataFromServer()

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Empty lists are ignored, leaving the box and screen as they were; otherwise removeAll
        // before put makes the box hold only the newest list.
        moneyViewModel.mListMoney.observe(viewLifecycleOwner, Observer {
            if (it.isNotEmpty()) {
                moneyBox!!.removeAll()
                moneyBox!!.put(it)
                initView(it)
                listData = it
            }
        })
        moneyViewModel.mResultConverterMoney
            .observe(viewLifecycleOwner, Observer {
                textView = requireView().findViewById(R.id.ed_value_second)
                textView.setText(it)
            })
        // The error value itself is unused; the last stored list is shown instead, and the error
        // text appears only when nothing was ever stored.
        moneyViewModel.showError.observe(viewLifecycleOwner, Observer {
            val list = moneyBox!!.all
            if (list.isNotEmpty()) {
                initView(list)
                listData = list
            } else {
                requireView().tv_error_money.visibility = View.VISIBLE
                requireView().group_money.visibility = View.GONE
            }
        })

        // The progress bar and the input group are always shown in opposite states.
        moneyViewModel.showLoading.observe(viewLifecycleOwner, Observer {
            if (it) {
                requireView().pb_money.visibility = View.VISIBLE
                requireView().group_money.visibility = View.GONE
            } else {
                requireView().pb_money.visibility = View.GONE
                requireView().group_money.visibility = View.VISIBLE
            }
        })
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun onTouch(textView: EditText) {
        textView.setOnTouchListener(MoneyNoKeyboardTouchListener(textView))
    }

    /**
     * The field keeps a cursor and selection that the keypad uses as its insertion point, while
     * digits come only from the keypad buttons.
     */
    private fun disableSoftKeyboard(editText: EditText) {
        editText.setRawInputType(InputType.TYPE_CLASS_TEXT)
        editText.setTextIsSelectable(true)

    }

    private fun initView(list: List<MoneyEntity>) {
        disableSoftKeyboard(requireView().ed_value_first)
        disableSoftKeyboard(requireView().ed_value_second)
        requireView().ed_value_second.isFocusable = false
        requireView().ed_value_second.isCursorVisible = false
        requireView().ed_value_second.isClickable = false
        // With an empty list nothing but the field setup above changes; otherwise both sides start
        // labelled with the first currency, and each label click hands the list to its own
        // listener.
        if (list.isNotEmpty()) {
            requireView().tv_spinner_first.text = list[0].currency
            requireView().tv_spinner_second.text = list[0].currency
            requireView().tv_unit_first.text = list[0].currency
            requireView().tv_unit_second.text = list[0].currency
            requireView().tv_spinner_first.setOnClickListener(
                MoneyFirstCurrencyClickListener(
                    this,
                    list
                )
            )
            requireView().tv_spinner_second.setOnClickListener(
                MoneySecondCurrencyClickListener(
                    this,
                    list
                )
            )
        }

    }

    /**
     * Every digit, the decimal point and clear become a KeyboardPressEntity for
     * handlerClickButton; delete is handled separately by removeClick.
     */
    private fun initButton() {
        requireView().btn_delete.setOnClickListener {
            removeClick()
        }
        requireView().btn_0.setOnClickListener {
            handlerClickButton(KeyboardPressEntity(KEYBOARD_TYPE.NUMBER, "0"))
        }
        requireView().btn_c.setOnClickListener {
            handlerClickButton(KeyboardPressEntity(KEYBOARD_TYPE.CLEAR, ""))
        }
        requireView().btn_1.setOnClickListener {
            handlerClickButton(KeyboardPressEntity(KEYBOARD_TYPE.NUMBER, "1"))
        }
        requireView().btn_2.setOnClickListener {
            handlerClickButton(KeyboardPressEntity(KEYBOARD_TYPE.NUMBER, "2"))
        }
        requireView().btn_3.setOnClickListener {
            handlerClickButton(KeyboardPressEntity(KEYBOARD_TYPE.NUMBER, "3"))
        }
        requireView().btn_4.setOnClickListener {
            handlerClickButton(KeyboardPressEntity(KEYBOARD_TYPE.NUMBER, "4"))
        }
        requireView().btn_5.setOnClickListener {
            handlerClickButton(KeyboardPressEntity(KEYBOARD_TYPE.NUMBER, "5"))
        }
        requireView().btn_6.setOnClickListener {
            handlerClickButton(KeyboardPressEntity(KEYBOARD_TYPE.NUMBER, "6"))
        }
        requireView().btn_7.setOnClickListener {
            handlerClickButton(KeyboardPressEntity(KEYBOARD_TYPE.NUMBER, "7"))
        }
        requireView().btn_8.setOnClickListener {
            handlerClickButton(KeyboardPressEntity(KEYBOARD_TYPE.NUMBER, "8"))
        }
        requireView().btn_9.setOnClickListener {
            handlerClickButton(KeyboardPressEntity(KEYBOARD_TYPE.NUMBER, "9"))
        }
        requireView().btn_decimal.setOnClickListener {
            handlerClickButton(KeyboardPressEntity(KEYBOARD_TYPE.PHAY, "."))
        }
    }

    /**
     * Cursor position and text are read before any edit so insertion happens where the user placed
     * the cursor.
     */
    private fun handlerClickButton(keyboardPressEntity: KeyboardPressEntity) {
        textView = requireView().findViewById(R.id.ed_value_first)
        val position = textView.selectionStart
        val currentValue = textView.text.toString()
        // Clear empties both fields without calling the converter.
        if (keyboardPressEntity.type == KEYBOARD_TYPE.CLEAR) {
            requireView().ed_value_first.setText("")
            requireView().ed_value_second.setText("")
        } else if (keyboardPressEntity.type == KEYBOARD_TYPE.PHAY) {
            // The limit counts every character currently in the field, so at 15 characters no key
            // adds anything.
            if (textView.length() < 15) {
                // A second point is not inserted, but the conversion still runs; with "12.5",
                // pressing "." converts "12.5" again.
                if (!textView.text.contains(".")) {
                    insertText(textView, currentValue, position, keyboardPressEntity.value)
                }
                moneyViewModel.converterMoney(
                    textView.text.toString(),
                    fistPosition,
                    secondPosition,
                    listData
                )
            } else {
                requireContext().toast("Max length value is 15 number")
            }
        } else {
            if (textView.length() < 15) {
                insertFormatNumber(textView, currentValue, position, keyboardPressEntity.value)
                moneyViewModel.converterMoney(
                    textView.text.toString(),
                    fistPosition,
                    secondPosition,
                    listData
                )
            } else {
                requireContext().toast("Max length value is 15 number")
            }
        }
    }


    /**
     * Deletes the character before the cursor; with the cursor at 0 nothing happens and no
     * conversion runs.
     */
    private fun removeClick() {
        textView = requireView().findViewById(R.id.ed_value_first)
        val position = textView.selectionStart
        val currentValue = textView.text.toString()
        if (position > 0) {
            val sb = StringBuffer(currentValue)
            // Example: "1234" with the cursor at 2 becomes "134".
            sb.deleteCharAt(position - 1)
            textView.setText(sb.toString())
            // A cursor at or past the old end means deleting the last character, so the cursor
            // goes to the new end; otherwise it moves back one, to 1 in the "134" example.
            if (position >= currentValue.length) {
                textView.setSelection(textView.text.length)
            } else {
                textView.setSelection(position - 1)
            }
            // Deleting the last remaining character converts "0" rather than an empty string, so
            // the second field is refreshed with a zero amount.
            if (textView.length() > 0) {
                moneyViewModel.converterMoney(
                    textView.text.toString(),
                    fistPosition,
                    secondPosition,
                    listData
                )
            } else {
                moneyViewModel.converterMoney(
                    "0",
                    fistPosition,
                    secondPosition,
                    listData
                )
            }
        }
    }


}
