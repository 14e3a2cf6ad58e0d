/*
 * Opens the history dialog and wires its two callbacks to the fragment. The first callback resets
 * the fragment's history cursor to 0. The second copies the chosen entry into the formula field,
 * moves the caret to the end, switches to the number keyboard and recomputes the result in the
 * current angle mode.
 */
package com.beltetec.calculator.ui.home

import android.view.View
import com.beltetec.calculator.R
import com.beltetec.calculator.helper.KEYBOARD_TYPE
import com.beltetec.calculator.ui.dialog.HistoryDialog
import com.beltetec.calculator.views.MyEditText

internal class HistoryClickListener(private val fragment: HomeFragment) : View.OnClickListener {
    override fun onClick(v: View?) {

        val historyDialog = HistoryDialog({
            fragment.mCursorHistory = 0
        }, {

            // The field is looked up again through requireView() on each use, which throws if the
            // fragment's view no longer exists when the callback runs.
            fragment.requireView().findViewById<MyEditText>(R.id.ed_formula).setText(it.value)
            fragment.requireView().findViewById<MyEditText>(R.id.ed_formula)
                .setSelection(it.value!!.length)

            fragment.lastKeyboardType = KEYBOARD_TYPE.NUMBER
            fragment.homeViewModel.calculation(
                fragment.requireView().findViewById<MyEditText>(R.id.ed_formula).text.toString(),
                HomeFragment.isDegrees
            )
        })
        historyDialog.show(fragment.childFragmentManager, "HistoryDialog")

        fragment.firebaseAnalytics.logEvent("click_history", null)
    }
}
