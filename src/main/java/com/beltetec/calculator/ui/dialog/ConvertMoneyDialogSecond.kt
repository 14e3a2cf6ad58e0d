/*
 * Shows a pick-one list dialog as soon as the class is constructed, and nothing else opens it. The
 * init block inflates a layout holding a RecyclerView, fills it with the given MoneyEntity list
 * through a ConvertMoneyAdapter, and wraps it in an untitled AlertDialog. A tapped row goes from
 * the adapter to selectedItem. That method passes the Int to the caller's callback, closes the
 * dialog and marks the row selected.
 */
package com.beltetec.calculator.ui.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beltetec.calculator.R
import com.beltetec.calculator.data.model.MoneyEntity
import com.beltetec.calculator.ui.adapter.ConvertMoneyAdapter

class ConvertMoneyDialogSecond(
    activity: Activity, listConvert: List<MoneyEntity>,
    private val callback:(Int) -> Unit
) {
    private var mRvConvert: RecyclerView? = null
    private lateinit var mConvertAdapter: ConvertMoneyAdapter
    /**
     * Set in the also block right after show(), so it is already assigned when a row in the shown
     * dialog can be tapped.
     */
    private lateinit var dialog: AlertDialog

    init {
        val binding = activity.layoutInflater.inflate(R.layout.dialog_item_convert, null)
        val context: Context = activity

        mRvConvert = binding.findViewById(R.id.rv_convert)

        mConvertAdapter = ConvertMoneyAdapter(context) {
            selectedItem(it)
        }

        // The field is nullable, so list setup is skipped entirely if the inflated layout has no
        // rv_convert view.
        mRvConvert?.apply {
            context?.let {
                layoutManager = LinearLayoutManager(it)
                setHasFixedSize(true)
                adapter = mConvertAdapter
            }
        }

        mConvertAdapter.submitList(listConvert)

        val builder = AlertDialog.Builder(context)

        builder.create().apply {
            setView(binding)
            // The title feature must be requested before show() adds the content, which is why it
            // comes first in this block.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window!!.attributes.windowAnimations = R.style.DialogAnimation
            setCanceledOnTouchOutside(true)
            show()
        }.also {
            dialog = it
        }
    }

    /**
     * The callback runs first and the dialog closes second; setSelected then updates the adapter
     * of a dialog that is no longer visible.
     */
    private fun selectedItem(position: Int) {
        callback.invoke(position)
        dialog.dismiss()
        mConvertAdapter.setSelected(position)
    }

}
