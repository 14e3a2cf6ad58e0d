/*
 * Opens the first-unit picker. When a unit index is chosen, it stores it as fistPosition and shows
 * that unit's title and full name. It then reruns the conversion on the first field's text with
 * both current positions, using the chosen index directly into mListConvert.
 */
package com.beltetec.calculator.ui.converter.detail

import android.view.View
import android.widget.TextView
import com.beltetec.calculator.R
import com.beltetec.calculator.ui.dialog.ConverterFirstDialog
import com.beltetec.calculator.views.MyEditText
import com.beltetec.calculator.views.MyTextViewMedium

internal class ConverterDetailFirstUnitClickListener(private val fragment: ConverterDetailFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.apply {
            ConverterFirstDialog(requireActivity(), mListConvert, {
                fistPosition = it
                view!!.findViewById<TextView>(R.id.tv_spinner_first).text = mListConvert[it].title
                view!!.findViewById<MyTextViewMedium>(R.id.tv_unit_first).text = mListConvert[it].fullName
                converterDetailViewmodel.converter(mConvertType!!, view!!.findViewById<MyEditText>(R.id.ed_value_first).text.toString(), fistPosition, secondPosition)
            })
        }
    }
}
