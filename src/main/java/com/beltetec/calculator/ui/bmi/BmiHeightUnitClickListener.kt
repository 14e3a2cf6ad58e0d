/*
 * Opens a height-unit picker over listConvertHeight. On a pick, it stores the index in
 * secondPosition, shows the entry's title and full name, then asks the view model to recompute BMI
 * from both fields.
 */
package com.beltetec.calculator.ui.bmi

import android.view.View
import android.widget.TextView
import com.beltetec.calculator.R
import com.beltetec.calculator.helper.listConvertHeight
import com.beltetec.calculator.ui.dialog.ConvertSecondDialog
import com.beltetec.calculator.views.MyEditText
import com.beltetec.calculator.views.MyTextViewMedium

internal class BmiHeightUnitClickListener(private val fragment: BmiFragment) : View.OnClickListener {

  override fun onClick(view: View?) {
    ConvertSecondDialog(
        fragment.requireActivity(), listConvertHeight
    ) { pos ->
      fragment.secondPosition = pos
      fragment.view!!.findViewById<TextView>(R.id.tv_spinner_second).text =
        listConvertHeight[pos].title
      fragment.view!!.findViewById<MyTextViewMedium>(R.id.tv_unit_second).text =
        listConvertHeight[pos].fullName
      // Height text and secondPosition go first, weight text and fistPosition second, matching
      // converter's parameter order.
      fragment.bmiViewModel.converter(
        fragment.view!!.findViewById<MyEditText>(R.id.ed_value_second).text.toString(),
        fragment.view!!.findViewById<MyEditText>(R.id.ed_value_first).text.toString(),
        fragment.secondPosition,
        fragment.fistPosition
      )
    }
  }
}
