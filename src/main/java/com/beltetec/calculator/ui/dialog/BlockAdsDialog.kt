/*
 * Shows a subscription-choice dialog as soon as it is constructed. The init block inflates the
 * layout, fills in the week and month price text, and wires two selectable rows that toggle
 * checkmarks and backgrounds while recording the choice in selectPosition. It then builds and
 * shows an AlertDialog. Pressing buy passes the recorded choice to callback and dismisses; cancel
 * only dismisses. The dialog reference is stored at the end of init, and the dismissing click
 * handlers rely on it being set before any click arrives.
 */
package com.beltetec.calculator.ui.dialog

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.beltetec.calculator.R
import com.beltetec.calculator.extension.setOnSingleClickListener

class BlockAdsDialog(
    val activity: Activity,
    val priceWeek: String,
    val priceMonth: String,
    val unit: String,
    val callback: (position: Int) -> Unit
) {

    private var dialog: AlertDialog? = null
    /**
     * Starts at 1, so buying without tapping a row reports week; tapping the month row sets 0.
     */
    private var selectPosition = 1//0: month 1: week

    private var mBuyNow: TextView? = null
    private var mCancel: Button? = null
    private var mTvPriceMonth: TextView? = null
    private var mTvPriceWeek: TextView? = null
    private var mCkWeek: ImageView? = null
    private var mCkMonth: ImageView? = null
    private var mTvDescription: TextView? = null
    private var mRlWeek: RelativeLayout? = null
    private var mRlMonth: RelativeLayout? = null

    init {

        val view = activity.layoutInflater.inflate(R.layout.dialog_block_ads, null)
        mBuyNow = view.findViewById(R.id.btn_buy_now)
        mCancel = view.findViewById(R.id.btn_cancel)
        mTvPriceMonth = view.findViewById(R.id.tv_price_month)
        mTvPriceWeek = view.findViewById(R.id.tv_price_week)
        mCkWeek = view.findViewById(R.id.ck_week)
        mCkMonth = view.findViewById(R.id.ck_month)
        mTvDescription = view.findViewById(R.id.tv_description)
        mRlWeek = view.findViewById(R.id.rl_week)
        mRlMonth = view.findViewById(R.id.rl_month)

        // Example: priceWeek "2" with unit "USD" gives "2 USD/" followed by the localized week
        // string; the description line repeats both prices joined by the localized "or".
        mTvPriceWeek!!.text = "$priceWeek $unit/${activity.getString(R.string.week)}"
        mTvPriceMonth!!.text = "$priceMonth $unit/${activity.getString(R.string.month)}"
        mTvDescription!!.text =
            "$priceWeek $unit ${activity.getString(R.string.per_week)} ${activity.getString(R.string.or)} $priceMonth $unit ${
                activity.getString(
                    R.string.per_month
                )
            }"

        mBuyNow!!.setOnSingleClickListener { buyProVersion() }
        mCancel!!.setOnSingleClickListener { dialog!!.dismiss() }

        // Each row handler sets both checkmarks and both backgrounds, so exactly one row looks
        // selected afterwards whatever the prior state was.
        mRlWeek!!.setOnClickListener {
            mCkWeek!!.setImageResource(R.drawable.ic_round_checked)
            mCkMonth!!.setImageResource(R.drawable.ic_round_unchecked)
            mRlWeek!!.setBackgroundColor(ContextCompat.getColor(activity, R.color.select_buy_selected))
            mRlMonth!!.setBackgroundColor(ContextCompat.getColor(activity, R.color.select_buy_default))
            selectPosition = 1
        }
        mRlMonth!!.setOnClickListener {
            mCkMonth!!.setImageResource(R.drawable.ic_round_checked)
            mCkWeek!!.setImageResource(R.drawable.ic_round_unchecked)
            mRlMonth!!.setBackgroundColor(ContextCompat.getColor(activity, R.color.select_buy_selected))
            mRlWeek!!.setBackgroundColor(ContextCompat.getColor(activity, R.color.select_buy_default))
            selectPosition = 0
        }

        val builder = AlertDialog.Builder(activity)
        // The custom view is set on the created dialog, and requestWindowFeature has to run before
        // show() installs the content; the transparent window background lets the layout's own
        // background show through.
        val dialog = builder.create()
        dialog.setView(view)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        this.dialog = dialog
    }

    /**
     * The callback fires before dismiss, passing 0 for month or 1 for week.
     */
    private fun buyProVersion() {
        callback(selectPosition)
        dialog!!.dismiss()
    }

}
