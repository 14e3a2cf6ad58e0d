/*
 * Opens a list dialog of ConverterEntity rows when constructed. It is built like the other
 * converter dialogs, except that its window is moved upward. A row tap reaches selectedItem
 * through the ConverterAdapter click lambda. There the Int is forwarded to callback, the dialog is
 * dismissed and the adapter marks the row. The dialog reference is kept only so that selectedItem
 * can close it.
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
import com.beltetec.calculator.data.model.ConverterEntity
import com.beltetec.calculator.ui.adapter.ConverterAdapter

class ConverterFirstDialog(
    activity: Activity, listConvert: List<ConverterEntity>,
  private val callback:(Int) -> Unit
) {
  private var mRvConvert: RecyclerView? = null
  private lateinit var mConvertAdapter: ConverterAdapter
  private lateinit var dialog: AlertDialog

  init {
    val binding = activity.layoutInflater.inflate(R.layout.dialog_item_convert, null)
    val context: Context = activity

    mRvConvert = binding.findViewById(R.id.rv_convert)

    mConvertAdapter = ConverterAdapter(context) {
                         selectedItem(it)
                       }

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
      requestWindowFeature(Window.FEATURE_NO_TITLE)
      // The y attribute is an offset from the position the window's gravity gives, so -200 moves
      // the dialog 200 pixels up from that spot.
      window!!.attributes.y = -200
      window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
      // The animation style is set before show(), so it applies when the dialog appears.
      window!!.attributes.windowAnimations = R.style.DialogAnimation
      setCanceledOnTouchOutside(true)
      show()
    }.also {
      dialog = it
    }
  }

  private fun selectedItem(position : Int) {
    callback.invoke(position)
    dialog.dismiss()
    mConvertAdapter.setSelected(position)
  }

}
