/*
 * Opens a weight-unit picker over listConvertWeight. On a pick, it records the index in
 * fistPosition, updates the first unit labels and recomputes BMI, mirroring the height listener.
 */
package com.beltetec.calculator.ui.bmi

import android.view.View
import android.widget.TextView
import com.beltetec.calculator.R
import com.beltetec.calculator.helper.listConvertWeight
import com.beltetec.calculator.ui.dialog.ConverterFirstDialog
import com.beltetec.calculator.views.MyEditText
import com.beltetec.calculator.views.MyTextViewMedium

internal class BmiWeightUnitClickListener(private val fragment: BmiFragment) : View.OnClickListener {

  override fun onClick(view: View?) {
    ConverterFirstDialog(
        fragment.requireActivity(), listConvertWeight
    ) { pos ->
      fragment.fistPosition = pos
      fragment.view!!.findViewById<TextView>(R.id.tv_spinner_first).text =
        listConvertWeight[pos].title
      fragment.view!!.findViewById<MyTextViewMedium>(R.id.tv_unit_first).text =
        listConvertWeight[pos].fullName
      // The second field's text is passed as height first. The newly chosen fistPosition lands in
      // the weightPos argument, the same order the height listener uses.
      fragment.bmiViewModel.converter(
          fragment.view!!.findViewById<MyEditText>(R.id.ed_value_second).text.toString(),
          fragment.view!!.findViewById<MyEditText>(R.id.ed_value_first).text.toString(),
          fragment.secondPosition,
          fragment.fistPosition
      )
    }
  }
}
