/*
 * Lets the user pick the source currency from a dialog built over the given rate list, then shows
 * the choice in the first-currency labels and recomputes the conversion.
 */
package com.beltetec.calculator.ui.money

import android.view.View
import android.widget.TextView
import com.beltetec.calculator.R
import com.beltetec.calculator.data.model.MoneyEntity
import com.beltetec.calculator.ui.dialog.ConvertMoneyDialogFirst
import com.beltetec.calculator.views.MyEditText
import com.beltetec.calculator.views.MyTextViewMedium

internal class MoneyFirstCurrencyClickListener(val fragment: MoneyFragment
    , private val list: List<MoneyEntity>)
    : View.OnClickListener
{

    override fun onClick(v: View?)
    {
        ConvertMoneyDialogFirst(
            fragment.requireActivity(),
            list
        )
        {
            // The dialog callback receives an index into list, and it is stored first because the
            // converterMoney call below reads fistPosition back from the fragment.
            fragment.fistPosition = it
            fragment.view!!.findViewById<TextView>(R.id.tv_spinner_first).text =
                list[it].currency
            fragment.view!!.findViewById<MyTextViewMedium>(R.id.tv_unit_first).text =
                list[it].currency
            fragment.moneyViewModel.converterMoney(
                fragment.view!!
                    .findViewById<MyEditText>(R.id.ed_value_first).text.toString(),
                fragment.fistPosition,
                fragment.secondPosition,
                list
            )

        }
    }
}
