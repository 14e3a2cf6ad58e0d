/*
 * Shows a title-less notice with one confirm button. Pressing it dismisses the dialog and adds one
 * to equalFormulaError in the base config, while dismissing by an outside touch leaves that
 * counter unchanged.
 */
package com.beltetec.calculator.ui.dialog

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.beltetec.calculator.R
import com.beltetec.calculator.extension.getBaseConfig
import kotlinx.android.synthetic.main.dialog_wrong_formula.view.*

class WrongFormulaDialog(
    val activity: Activity
) {

    private var mBtnYes: TextView? = null
    // This is non-null with no initializer, so init must assign it before any handler reads it,
    // and the click handler runs only after init returns.
    var dialog: AlertDialog

    init {

        val view =
            activity.layoutInflater.inflate(R.layout.dialog_wrong_formula, null).apply {
                mBtnYes = btn_yes
            }

        with(mBtnYes!!) {
            setOnClickListener {
                checkWrongFormula()
            }
        }

        val mDialog = AlertDialog.Builder(activity).create().apply {
            setView(view)
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setCanceledOnTouchOutside(true)
        }


        mDialog.show()
        this.dialog = mDialog
    }


    private fun checkWrongFormula() {
        dialog.dismiss()
        activity.getBaseConfig().equalFormulaError += 1
    }

}
