/*
 * Lists MoneyEntity items in a RecyclerView inside a dialog shown at construction. The adapter
 * reports a tapped position to selectedItem, which passes it to callback, closes the dialog and
 * marks that position selected in the adapter.
 */
package com.beltetec.calculator.ui.dialog

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beltetec.calculator.R
import com.beltetec.calculator.data.model.MoneyEntity
import com.beltetec.calculator.ui.adapter.ConvertMoneyAdapter

class ConvertMoneyDialogFirst(
    activity: Activity,
    listConvert: List<MoneyEntity>,
    private val callback: (currency: Int) -> Unit
) {

    private var dialog: AlertDialog

    private var mRvConvert: RecyclerView? = null

    private var mConvertAdapter: ConvertMoneyAdapter

    init {

        val view = activity.layoutInflater.inflate(R.layout.dialog_item_convert, null)
        mRvConvert = view.findViewById(R.id.rv_convert)
        // The lambda calls selectedItem, which reads dialog; it can only run after a tap, and by
        // then init has assigned dialog.
        mConvertAdapter = ConvertMoneyAdapter(activity) { selectedItem(it) }
        mRvConvert?.let {
            it.layoutManager = LinearLayoutManager(activity)
            it.setHasFixedSize(true)
            it.adapter = mConvertAdapter
        }
        mConvertAdapter.submitList(listConvert)

        val builder = AlertDialog.Builder(activity)
        val dialog = builder.create()
        dialog.setView(view)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A negative y offset shifts the window 200 pixels up from where its gravity would
        // otherwise place it.
        dialog.window!!.attributes.y = -200
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The animation style is applied before show(), so the enter transition already uses it.
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        this.dialog = dialog
    }

    /**
     * callback and setSelected receive the same position, so the caller and the adapter agree on
     * which row was picked.
     */
    private fun selectedItem(position: Int) {
        callback(position)
        dialog.dismiss()
        mConvertAdapter.setSelected(position)
    }
}
