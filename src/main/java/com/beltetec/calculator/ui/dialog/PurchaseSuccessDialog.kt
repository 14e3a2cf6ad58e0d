/*
 * Shows the purchase-success layout in an untitled, transparent-backed dialog the moment the class
 * is constructed.
 */
package com.beltetec.calculator.ui.dialog

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import com.beltetec.calculator.R

class PurchaseSuccessDialog(val activity: Activity) {

   init {
      val binding = activity.layoutInflater.inflate(R.layout.dialog_purchase_success, null)

      // This is the framework android.app.AlertDialog, not the AppCompat one that the other
      // dialogs use.
      val builder = AlertDialog.Builder(activity)

      builder.create().apply {
         setView(binding)
         requestWindowFeature(Window.FEATURE_NO_TITLE)
         window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
         // With no dialog reference kept, an outside tap is one way for the user to close it.
         setCanceledOnTouchOutside(true)
         show()
      }

   }

}
