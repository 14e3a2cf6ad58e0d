/*
 * Shows a plan-choice dialog for a weekly and a monthly price, each formatted as price, unit and a
 * localized period word. Tapping a plan row swaps the check icons and row colors and records the
 * choice in selectPosition. The buy button passes that value to the callback and then dismisses.
 * Cancel or an outside touch only dismisses, without calling back. selectPosition starts at 1, so
 * buying without tapping a row reports the weekly plan.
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
import kotlinx.android.synthetic.main.dialog_sale_off.view.*

class SaleOffDialog(
    val activity: Activity,
    val priceWeek: String,
    val priceMonth: String,
    val unit: String,
    val callback: (position: Int) -> Unit
) {

    // 1 = weekly plan, 0 = monthly plan
    private var selectPosition = 1


    // These views are copied out of the inflated layout in init, and the listeners dereference
    // them with !!, so they must be non-null for the dialog's lifetime once init has run.
    private var mBtnUpGrade: Button? = null
    private var mBtnCancel: Button? = null
    private var mTvPriceMonth: TextView? = null
    private var mTvPriceWeek: TextView? = null
    private var mCkWeek: ImageView? = null
    private var mCkMonth: ImageView? = null
    private var mTvDescription: TextView? = null
    private var mRlWeek: RelativeLayout? = null
    private var mRlMonth: RelativeLayout? = null
    private var dialog: AlertDialog? = null

    init {


        val view =
            activity.layoutInflater.inflate(R.layout.dialog_sale_off, null).apply {
                mBtnUpGrade = btn_buy_now
                mBtnCancel = btn_cancel
                mTvPriceMonth = tv_price_month
                mTvPriceWeek = tv_price_week
                mCkWeek = ck_week
                mCkMonth = ck_month
                mTvDescription = tv_description

                mRlWeek = rl_week
                mRlMonth = rl_month
            }


        // With priceWeek "1.99" and unit "$", this reads "1.99 $/" followed by the localized week
        // word.
        mTvPriceWeek!!.text = "$priceWeek $unit/${activity.getString(R.string.week)}"
        mTvPriceMonth!!.text = "$priceMonth $unit/${activity.getString(R.string.month)}"
        // The description repeats both prices in one sentence built from separate localized
        // fragments, and the order of those fragments is fixed here in code rather than in the
        // string resources.
        mTvDescription!!.text =
            "${activity.getString(R.string.with_only)} $priceWeek $unit/${activity.getString(R.string.week)} ${activity.getString(
                R.string.or
            )} $priceMonth $unit/${activity.getString(
                R.string.month
            )}"

        with(mBtnUpGrade!!) {
            setOnSingleClickListener {
                upgradeVersion()
            }
        }

        with(mBtnCancel!!) {
            setOnSingleClickListener {
                dialog!!.dismiss()
            }
        }

        with(mRlWeek!!) {
            setOnClickListener {
                mCkWeek!!.setImageResource(R.drawable.ic_round_checked)
                mCkMonth!!.setImageResource(R.drawable.ic_round_unchecked)
                mRlWeek!!.setBackgroundColor(
                    ContextCompat.getColor(
                        activity,
                        R.color.select_buy_selected
                    )
                )
                mRlMonth!!.setBackgroundColor(
                    ContextCompat.getColor(
                        activity,
                        R.color.select_buy_default
                    )
                )

                // Row taps only change the visuals and this flag, and nothing is reported until
                // the buy button is pressed.
                selectPosition = 1
            }

        }


        with(mRlMonth!!) {
            setOnClickListener {
                mCkMonth!!.setImageResource(R.drawable.ic_round_checked)
                mCkWeek!!.setImageResource(R.drawable.ic_round_unchecked)
                mRlMonth!!.setBackgroundColor(
                    ContextCompat.getColor(
                        activity,
                        R.color.select_buy_selected
                    )
                )
                mRlWeek!!.setBackgroundColor(
                    ContextCompat.getColor(
                        activity,
                        R.color.select_buy_default
                    )
                )

                selectPosition = 0
            }
        }


        val mDialog = AlertDialog.Builder(activity).create().apply {
            setView(view)
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setCanceledOnTouchOutside(true)
        }


        mDialog.show()
        this.dialog = mDialog
    }


    private fun upgradeVersion() {
        // The callback runs before dismiss and receives 1 for the weekly plan or 0 for the monthly
        // plan.
        callback.invoke(selectPosition)
        dialog!!.dismiss()
    }

}
