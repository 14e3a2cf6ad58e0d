/*
 * Shows the stored calculation history in a bottom sheet that stays in sync with the ObjectBox
 * HistoryEntity box. onCreateDialog builds an unfiltered query and subscribes to it on the main
 * thread. Every result list the subscription delivers is pushed into HistoryAdapter. Deleting one
 * row or clearing everything only writes to the box, and the subscription then refreshes the list.
 * Picking a row hands the entity to callbackSet and closes the sheet. onStart expands the sheet
 * and onDestroyView ends the subscription.
 */
package com.beltetec.calculator.ui.dialog

import android.app.Dialog
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.beltetec.calculator.R
import com.beltetec.calculator.data.model.HistoryEntity
import com.beltetec.calculator.helper.ObjectBox
import com.beltetec.calculator.ui.adapter.HISTORY_BIG
import com.beltetec.calculator.ui.adapter.HistoryAdapter
import io.objectbox.Box
import io.objectbox.android.AndroidScheduler
import io.objectbox.query.Query
import io.objectbox.reactive.DataObserver
import io.objectbox.reactive.DataSubscription

class HistoryDialog(private val callbackDelete: () -> Unit, private val callbackSet: (HistoryEntity) -> Unit ) :
    BottomSheetDialogFragment() {
    private lateinit var historyQuery: Query<HistoryEntity>
    private var mBehavior: BottomSheetBehavior<View>? = null
    private lateinit var mHistoryAdapter: HistoryAdapter
    private lateinit var mLinearLayout: LinearLayout
    private lateinit var mRvHistory: RecyclerView
    private lateinit var mDeleteImg: FrameLayout
    private lateinit var historyBox: Box<HistoryEntity>
    private lateinit var subscription: DataSubscription

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        historyBox = ObjectBox.boxStore.boxFor(HistoryEntity::class.java)
        // A query with no conditions matches every HistoryEntity in the box.
        historyQuery = historyBox.query().build()
        mHistoryAdapter = HistoryAdapter(requireContext(),
            itemClick = {
                callbackSet.invoke(it)
                dialog.dismiss()
            }, itemDelete = {
                historyBox.remove(it)
            })
        val v = View.inflate(requireContext(), R.layout.dialog_history, null)
        mLinearLayout = v.findViewById(R.id.root_layout)
        mRvHistory = v.findViewById(R.id.rv_history)
        mDeleteImg = v.findViewById(R.id.img_delete)
        val params = mLinearLayout.layoutParams as LinearLayout.LayoutParams
        // The root layout is sized to the full display height in pixels, taken from the system
        // display metrics rather than this window.
        params.height = getScreenHeight()
        mLinearLayout.layoutParams = params
        mRvHistory.layoutManager = LinearLayoutManager(requireContext())
        mRvHistory.adapter = mHistoryAdapter
        mRvHistory.setHasFixedSize(true)
        // ObjectBox delivers the current result on subscribe and again after each box change, so
        // the first fill and every refresh arrive through this observer.
        subscription = historyQuery.subscribe().on(AndroidScheduler.mainThread())
            .observer(DataObserver<List<HistoryEntity>> {
                mHistoryAdapter.submitList(it, HISTORY_BIG)
            })
        mDeleteImg.setOnClickListener {
            // Clears the whole history and then tells the caller through callbackDelete before the
            // sheet closes.
            historyBox.removeAll()
            callbackDelete.invoke()
            dialog.dismiss()
        }
        dialog.setContentView(v)
        // v has a parent only after setContentView, and that parent is the sheet container the
        // behavior is read from.
        mBehavior = BottomSheetBehavior.from(v.parent as View)
        return dialog
    }

    private fun getScreenHeight(): Int {
        return Resources.getSystem().displayMetrics.heightPixels
    }

    override fun onStart() {
        super.onStart()
        // onCreateDialog runs before onStart, so mBehavior is set by now; forcing EXPANDED shows
        // the full-height layout at once.
        mBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * The subscription made in onCreateDialog ends with the sheet's view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        subscription.cancel()
    }


}
