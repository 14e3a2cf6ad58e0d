/*
 * Opens the second-unit picker and, on selection, stores secondPosition, updates the second unit's
 * labels and reruns the conversion. The input is still read from ed_value_first, so the first
 * field is the conversion source whichever unit changes.
 */
package com.beltetec.calculator.ui.converter.detail

import android.view.View
import android.widget.TextView
import com.beltetec.calculator.R
import com.beltetec.calculator.ui.dialog.ConvertSecondDialog
import com.beltetec.calculator.views.MyEditText
import com.beltetec.calculator.views.MyTextViewMedium

internal class ConverterDetailSecondUnitClickListener(private val fragment: ConverterDetailFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.apply {
            ConvertSecondDialog(requireActivity(), mListConvert, {
                secondPosition = it
                view!!.findViewById<TextView>(R.id.tv_spinner_second).text = mListConvert[it].title
                view!!.findViewById<MyTextViewMedium>(R.id.tv_unit_second).text = mListConvert[it].fullName
                converterDetailViewmodel.converter(mConvertType!!, view!!.findViewById<MyEditText>(R.id.ed_value_first).text.toString(), fistPosition, secondPosition)
            })
        }
    }
}
