/*
 * Shows a theme-purchase prompt immediately on construction, previewing the given theme in an
 * image and invoking callback when buy is pressed. The AlertDialog is only a local in init, so
 * this class keeps no handle to it and pressing buy leaves it open; it closes when the user
 * cancels it, for example by touching outside.
 */
package com.beltetec.calculator.ui.dialog

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.beltetec.calculator.R

class BuyThemeDialog(
    val activity: Activity,
    appTheme: String,
    val callback: () -> Unit
) {

    private var mBuyNow: TextView? = null
    private var mImgThemes: ImageView? = null

    init {

        val view = activity.layoutInflater.inflate(R.layout.dialog_buy_theme, null)
        mBuyNow = view.findViewById(R.id.btn_buy_now)
        mImgThemes = view.findViewById(R.id.img_theme)

        // appTheme is compared with localized string resources, so it must hold the same
        // translated text; a name matching no branch leaves the image as the layout defines it.
        when (appTheme) {
            activity.getString(R.string.base) -> {
                mImgThemes!!.setImageResource(R.drawable.default_main)
            }
            activity.getString(R.string.dark_green) -> {
                mImgThemes!!.setImageResource(R.drawable.dark_green)
            }
            activity.getString(R.string.dark_orange) -> {
                mImgThemes!!.setImageResource(R.drawable.dark_orange)
            }
            activity.getString(R.string.dark_theme) -> {
                mImgThemes!!.setImageResource(R.drawable.dark)
            }
            activity.getString(R.string.light_green) -> {
                mImgThemes!!.setImageResource(R.drawable.light)
            }
            activity.getString(R.string.digital_ruby) -> {
                mImgThemes!!.setImageResource(R.drawable.robolectric)
            }
        }

        mBuyNow!!.setOnClickListener { buyProVersion() }

        val builder = AlertDialog.Builder(activity)
        val dialog = builder.create()
        dialog.setView(view)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()

    }

    /**
     * Only forwards to callback; the dialog stays on screen afterwards.
     */
    private fun buyProVersion() {
        callback()
    }

}
