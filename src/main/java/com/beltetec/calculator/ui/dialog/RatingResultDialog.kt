package com.beltetec.calculator.ui.dialog

import android.app.Activity
import android.content.ActivityNotFoundException
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.beltetec.calculator.R
import com.beltetec.calculator.extension.getBaseConfig
import com.beltetec.calculator.extension.getStoreUrl
import com.beltetec.calculator.extension.launchViewIntent
import kotlinx.android.synthetic.main.dialog_rating_result.view.*

class RatingResultDialog(val activity: Activity) {

    var mRate: TextView? = null
    var dialog: AlertDialog? = null

    init {
        val view =
            activity.layoutInflater.inflate(R.layout.dialog_rating_result, null).apply {
                mRate = btn_rating
            }

        with(mRate!!) {
            setOnClickListener {
                launchGooglePlay()
            }
        }

        val mDialog = AlertDialog.Builder(activity).create().apply {
            setView(view)
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setCanceledOnTouchOutside(true)
        }


        mDialog.show()
        // The click handler reads this field, and it is set only after show, so the handler can
        // use it once init has returned.
        this.dialog = mDialog
    }


    private fun launchGooglePlay() {
        activity.getBaseConfig().showRatingDialog = false

        try {
            activity.launchViewIntent("market://details?id=${activity.packageName}")
            dialog!!.dismiss()
        } catch (e: ActivityNotFoundException) {
            activity.launchViewIntent(activity.getStoreUrl())
            dialog!!.dismiss()
        }

    }

}
