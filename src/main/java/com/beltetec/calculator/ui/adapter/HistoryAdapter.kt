/*
 * Shows saved calculations in a RecyclerView, each row holding the expression and its result
 * prefixed with "= ". submitList swaps in a new list, which refreshes every row, and stores a
 * display type. In HISTORY_MINI mode row 0 is drawn bold and all other rows normal. A tap hands
 * the row's entity to itemClick. A long press opens a popup that either copies the result to the
 * clipboard or hands the entity to itemDelete.
 */
package com.beltetec.calculator.ui.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.beltetec.calculator.R
import com.beltetec.calculator.data.model.HistoryEntity
import com.beltetec.calculator.extension.toast
import kotlin.properties.Delegates

/**
 * These are the values for submitList's type argument. Only HISTORY_MINI is tested here, so in any
 * other mode binding leaves the typefaces as they were.
 */
const val HISTORY_MINI = 0
const val HISTORY_BIG = 1

class HistoryAdapter(
    private val context: Context,
    val itemClick: (HistoryEntity) -> Unit,
    val itemDelete: (HistoryEntity) -> Unit
) : RecyclerView.Adapter<HistoryAdapter.ViewHolder>() {

    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    private var typeHistory: Int = HISTORY_MINI

    /**
     * Any assignment, even of an equal list, triggers a full refresh through notifyDataSetChanged.
     */
    private var mData: List<HistoryEntity> by Delegates.observable(emptyList()) { _, _, _ ->
        notifyDataSetChanged()
    }

    /**
     * Both typefaces are loaded from assets once per adapter and shared by every row.
     */
    private val faceNormal: Typeface =
        Typeface.createFromAsset(context.assets, "fonts/Montserrat-Regular.ttf")
    private val faceBold: Typeface =
        Typeface.createFromAsset(context.assets, "fonts/Montserrat-Bold.ttf")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = mInflater.inflate(R.layout.item_history, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItem(mData[position])
        // Non-zero rows are reset to normal because a recycled holder may still carry bold from an
        // earlier row 0.
        if (typeHistory == HISTORY_MINI) {
            when (position) {
                0 -> {
                    holder.checkLastPosition()
                }
                else -> {
                    holder.resetTypeface()
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * A null list keeps the current data and requests no refresh, but the type is still stored and
     * applies at the next bind.
     */
    fun submitList(list: List<HistoryEntity>?, type: Int) {
        list?.apply {
            mData = list
        }
        typeHistory = type
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvValue: TextView = itemView.findViewById(R.id.tv_value)
        private val tvResult: TextView = itemView.findViewById(R.id.tv_result)
        private val lnHistory: LinearLayout = itemView.findViewById(R.id.ln_history)

        fun bindItem(historyEntity: HistoryEntity) {
            tvValue.text = historyEntity.value
            // For example, a result of "12" is shown as "= 12".
            tvResult.text = "= ${historyEntity.result}"

            lnHistory.setOnClickListener {
                itemClick(historyEntity)
            }

            lnHistory.setOnLongClickListener {
                initPopUp(historyEntity, itemView)
                // Returning true consumes the long press, so the tap listener does not also fire.
                return@setOnLongClickListener true
            }
        }

        fun checkLastPosition() {
            tvValue.typeface = faceBold
            tvResult.typeface = faceBold
        }

        fun resetTypeface() {
            tvValue.typeface = faceNormal
            tvResult.typeface = faceNormal
        }
    }

    /**
     * Copy puts only the result, not the expression, on the clipboard under the label
     * "value_equal" and shows a toast. Every menu choice returns true, so each is reported as
     * handled.
     */
    private fun initPopUp(historyEntity: HistoryEntity, view: View) {
        val popup = PopupMenu(context, view)
        popup.menuInflater
            .inflate(R.menu.menu_history, popup.menu)
        popup.setOnMenuItemClickListener { item ->
            when (item!!.itemId) {
                R.id.action_copy -> {
                    val clipboard: ClipboardManager? =
                        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                    val clip = ClipData.newPlainText("value_equal", historyEntity.result)
                    clipboard!!.setPrimaryClip(clip)
                    context.toast(context.getString(R.string.copy_to_clipboard))
                }
                R.id.action_delete -> {
                    itemDelete(historyEntity)
                }
            }
            true
        }
        popup.show()
    }
}
