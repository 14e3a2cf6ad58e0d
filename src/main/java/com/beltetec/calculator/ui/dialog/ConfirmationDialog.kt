/*
 * Displays a points tally as "point/totalPoint" in a dialog shown at construction, and runs
 * callback after the confirm button closes it.
 */
package com.beltetec.calculator.ui.dialog

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.beltetec.calculator.R

class ConfirmationDialog(
    activity: Activity,
    point: Int,
    totalPoint: Int,
    val callback: () -> Unit
) {

    /**
     * Declared without an initializer because init assigns it on every path, so positivePressed
     * can use it without a null check.
     */
    private var dialog: AlertDialog

    private var mConfirm: TextView? = null
    private var mTvPoint: TextView? = null

    init {

        val view = activity.layoutInflater.inflate(R.layout.dialog_message, null)
        mConfirm = view.findViewById(R.id.btn_watching_ads)
        mTvPoint = view.findViewById(R.id.tv_point)
        // For example, point 3 and totalPoint 5 display "3/5"; no range check is applied.
        mTvPoint!!.text = "$point/$totalPoint"

        mConfirm!!.setOnClickListener { positivePressed() }


        val builder = AlertDialog.Builder(activity)
        val dialog = builder.create()
        dialog.setView(view)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        this.dialog = dialog
    }

    /**
     * Dismisses first, so callback runs after the dialog has been asked to close.
     */
    private fun positivePressed() {
        dialog.dismiss()
        callback()
    }

}
