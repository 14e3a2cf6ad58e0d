/*
 * Lists ConverterEntity items by title and full name in a RecyclerView and highlights the one
 * whose selectedState is true. submitList assigns the observed mData, and that assignment redraws
 * every row. Clicks hand the row position to itemClick. The host is then expected to call
 * setSelected, which marks only that index and redraws. Row colours come from theme attributes,
 * and the unselected background comes from a colour resource.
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
import com.beltetec.calculator.data.model.ConverterEntity
import com.beltetec.calculator.extension.getColorFromAttr

import kotlin.properties.Delegates

class ConverterAdapter(private val context: Context, private val itemClick: (Int) -> Unit) :
    RecyclerView.Adapter<ConverterAdapter.ViewHolder>() {

    /**
     * The observer calls notifyDataSetChanged on each assignment, including assignment of an
     * identical list. The entities are shared with the caller, so selection changes are visible to
     * the caller too.
     */
    private var mData: List<ConverterEntity> by Delegates.observable(emptyList()) { _, _, _ ->
        notifyDataSetChanged()
    }
    /**
     * These four colours are looked up once, when the adapter is created.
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
        // A new listener replaces the old one on each bind, so a recycled row reports its latest
        // position.
        holder.constraint.setOnClickListener {
            itemClick(position)
        }
    }

    /**
     * For example, with three items, setSelected(0) leaves the states true, false, false. A
     * negative or too-large position leaves none selected.
     */
    fun setSelected(position: Int) {
        for (i in mData.indices) {
            mData[i].selectedState = i == position
        }
        notifyDataSetChanged()
    }

    /**
     * Null input is skipped, so the previous data is kept.
     */
    fun submitList(list: List<ConverterEntity>?) {
        if (list != null) {
            mData = list
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName = itemView.findViewById<TextView>(R.id.tv_name)
        private val tvFullName = itemView.findViewById<TextView>(R.id.tv_full_name)
        val constraint = itemView.findViewById<ConstraintLayout>(R.id.constrain_item)
        fun bindItem(item: ConverterEntity) {
            tvName.text = item.title
            tvFullName.text=item.fullName
            // A null selectedState makes the !! throw, so every item needs it set before it is
            // shown.
            if (item.selectedState!!){
                tvName.setTextColor(colorSelected)
                tvFullName.setTextColor(colorSelected)
                constraint.setBackgroundColor(backgroundSelected)
            }
            else{
                tvName.setTextColor(colorUnSelected)
                tvFullName.setTextColor(colorUnSelected)
                constraint.setBackgroundColor(backgroundUnSelected)
            }
        }
    }
}
