/*
 * Shows a static, untitled policy layout in a transparent-backed AlertDialog as soon as it is
 * constructed.
 */
package com.beltetec.calculator.ui.dialog

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import androidx.appcompat.app.AlertDialog
import com.beltetec.calculator.R

class PolicyDialog(val activity: Activity) {

   init {
      val binding = activity.layoutInflater.inflate(R.layout.dialog_policy, null)

      val builder = AlertDialog.Builder(activity)

      builder.create().apply {
         setView(binding)
         requestWindowFeature(Window.FEATURE_NO_TITLE)
         window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
         // No reference to the dialog is kept, so closing it is left to the user, for example with
         // an outside tap.
         setCanceledOnTouchOutside(true)
         show()
            }

   }

}
