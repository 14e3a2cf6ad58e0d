/*
 * Lets the user pick the target currency from a dialog over the given rate list, shows it in the
 * second-currency labels, and recomputes the conversion of the amount typed in the first field.
 */
package com.beltetec.calculator.ui.money

import android.view.View
import android.widget.TextView
import com.beltetec.calculator.R
import com.beltetec.calculator.data.model.MoneyEntity
import com.beltetec.calculator.ui.dialog.ConvertMoneyDialogSecond
import com.beltetec.calculator.views.MyEditText
import com.beltetec.calculator.views.MyTextViewMedium

internal class MoneySecondCurrencyClickListener(val fragment: MoneyFragment
    , private val list: List<MoneyEntity>)
    : View.OnClickListener
{

    override fun onClick(v: View?)
    {
        ConvertMoneyDialogSecond(
            fragment.requireActivity(),
            list
        )
        {
            fragment.secondPosition = it
            fragment.view!!.findViewById<TextView>(R.id.tv_spinner_second).text =
                list[it].currency
            fragment.view!!.findViewById<MyTextViewMedium>(R.id.tv_unit_second).text =
                list[it].currency
            // The amount is always read from ed_value_first, with fistPosition as the source and
            // the newly stored secondPosition as the target, so the same typed amount is converted
            // into the chosen currency.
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
