/*
 * Shows a list of MoneyEntity items as currency rows in a RecyclerView and highlights the selected
 * one. Items arrive through submitList, whose assignment to the observed mData redraws the whole
 * list. setSelected then rewrites every item's selectedState and redraws again. Each bound row
 * reports its position through itemClick, and the host chooses which position to pass to
 * setSelected.
 */
package com.beltetec.calculator.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.beltetec.calculator.R
import com.beltetec.calculator.data.model.MoneyEntity
import com.beltetec.calculator.extension.getColorFromAttr

import kotlin.properties.Delegates

class ConvertMoneyAdapter(private val context: Context, private val itemClick: (Int) -> Unit) :
    RecyclerView.Adapter<ConvertMoneyAdapter.ViewHolder>() {

    /**
     * Every assignment triggers a full redraw through this observer, even when the same list is
     * assigned again. The list is kept by reference, so setSelected changes the caller's own
     * entities.
     */
    private var mData: List<MoneyEntity> by Delegates.observable(emptyList()) { _, _, _ ->
        notifyDataSetChanged()
    }
    /**
     * The theme colours are resolved once, at construction, and reused for every bind.
     */
    private val colorSelected = context.getColorFromAttr(R.attr.textColorSelectedItemNavigation)
    private val colorUnSelected = context.getColorFromAttr(R.attr.textColorUnSelectedItemNavigation)
    private val backgroundSelected = context.getColorFromAttr(R.attr.filedConvertValue)
    private val backgroundUnSelected = ContextCompat.getColor(context, R.color.transparent)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_converter, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = mData.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItem(mData[position])
        // The lambda captures the position as it was at bind time and passes it to itemClick.
        holder.constraint.setOnClickListener {
            itemClick(position)
        }
    }

    /**
     * Exactly the matching index becomes true. For example, setSelected(2) on four items gives
     * false, false, true, false, and a position outside the indices clears them all.
     */
    fun setSelected(position: Int) {
        for (i in mData.indices) {
            mData[i].selectedState = i == position
        }
        notifyDataSetChanged()
    }

    /**
     * A null list is ignored, and the current rows stay.
     */
    fun submitList(list: List<MoneyEntity>?) {
        if (list != null) {
            mData = list
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName = itemView.findViewById<TextView>(R.id.tv_name)
        private val tvFullName = itemView.findViewById<TextView>(R.id.tv_full_name)
        val constraint = itemView.findViewById<ConstraintLayout>(R.id.constrain_item)

        fun bindItem(item: MoneyEntity) {

            tvName.text = item.currency
            // The rate is appended to the label, so a rate of 1.5 shows as "Rate : 1.5".
            tvFullName.text="Rate : ".plus(item.rate)

            // selectedState must be non-null by now, or the !! throws during binding.
            if (item.selectedState!!) {
                tvName.setTextColor(colorSelected)
                tvFullName.setTextColor(colorSelected)
                constraint.setBackgroundColor(backgroundSelected)
            } else {
                tvName.setTextColor(colorUnSelected)
                tvFullName.setTextColor(colorUnSelected)
                constraint.setBackgroundColor(backgroundUnSelected)
            }
        }
    }
}
