/*
 * Opens a list dialog of ConverterEntity rows when constructed and reports the tapped row through
 * callback. The init block inflates the shared dialog_item_convert layout and binds a
 * ConverterAdapter to its RecyclerView. It then shows an untitled AlertDialog with a transparent
 * window and an enter/exit animation style. A tap runs selectedItem, which calls back, dismisses
 * the dialog and marks the row.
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

class ConvertSecondDialog(
    activity: Activity, listConvert: List<ConverterEntity>,
   private val callback: (Int) -> Unit
) {
   /**
    * Nullable because it comes from findViewById; the setup below runs only when the view exists.
    */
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
         // A transparent window background leaves only what the inflated layout draws itself.
         window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
         window!!.attributes.windowAnimations = R.style.DialogAnimation
         // A touch outside the dialog dismisses it without calling the callback.
         setCanceledOnTouchOutside(true)
         show()
      }.also {
          dialog = it
          }
   }

   /**
    * The position is whatever Int ConverterAdapter passes for the tapped row, and it is forwarded
    * unchanged to the caller.
    */
   private fun selectedItem(position : Int) {
      callback.invoke(position)
      dialog.dismiss()
      mConvertAdapter.setSelected(position)
   }

}
