/*
 * Builds and at once shows a title-less, transparent-backed dialog with three answers to a rating
 * prompt. Rating clears showRatingDialog, logs an analytics event and opens the store listing. The
 * not-good answer stores -4 in notGood, logs its own event and opens a mail compose screen.
 * Remind-later changes no config. The answers dismiss the dialog and then run the caller's
 * callback, reaching the dialog through the mDialog field.
 */
package com.beltetec.calculator.ui.dialog

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.Window
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.firebase.analytics.FirebaseAnalytics
import com.beltetec.calculator.R
import com.beltetec.calculator.extension.getBaseConfig
import com.beltetec.calculator.extension.getStoreUrl
import com.beltetec.calculator.extension.launchViewIntent
import kotlinx.android.synthetic.main.dialog_home_rating.view.*

class RatingDialog(
    val activity: Activity,
    val firebaseAnalytics: FirebaseAnalytics,
    val callback: () -> Unit
) {

    // These views are copied out of the inflated layout in init, and the listeners dereference
    // them with !!, so they are non-null once init has run.
    private var mRate: TextView? = null
    private var mRemindLater: TextView? = null
    private var mNotGood: TextView? = null

    private var mDialog: AlertDialog? = null


    init {

        val view =
            activity.layoutInflater.inflate(R.layout.dialog_home_rating, null).apply {
                mRate = btn_rate
                mRemindLater = btn_remind_later
                mNotGood = btn_not_good
            }

        with(mRate!!) {
            setOnClickListener {
                launchGooglePlay()
                callback.invoke()
            }
        }

        with(mRemindLater!!) {

            setOnClickListener {
                remindLater()
            }
        }

        with(mNotGood!!) {
            setOnClickListener {
                openEmail()
                callback.invoke()
            }
        }


        // This local shadows the field of the same name, which is assigned only after show, so the
        // click handlers can use the field once init returns.
        val mDialog = AlertDialog.Builder(activity).create().apply {
            setView(view)
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setCanceledOnTouchOutside(true)
        }


        mDialog.show()
        this.mDialog = mDialog
    }


    private fun launchGooglePlay() {

        activity.getBaseConfig().showRatingDialog = false

        firebaseAnalytics.logEvent("rate_app", null)
        try {
            activity.launchViewIntent("market://details?id=${activity.packageName}")
            mDialog!!.dismiss()
        } catch (e: ActivityNotFoundException) {
            activity.launchViewIntent(activity.getStoreUrl())
            mDialog!!.dismiss()
        }

    }

    private fun openEmail() {
        activity.getBaseConfig().notGood = -4

        firebaseAnalytics.logEvent("rate_not_good", null)

        val intent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:support@mail.example")
        }

        // If no email app exists, the exception is swallowed and the dialog is closed all the same.
        try {
            activity.startActivity(intent)
            mDialog!!.dismiss()
        } catch (e: ActivityNotFoundException) {
            mDialog!!.dismiss()
        }

    }


    // This leaves showRatingDialog unchanged and closes the dialog before the caller goes on.
    private fun remindLater() {
        mDialog!!.dismiss()
        callback.invoke()
    }
}
