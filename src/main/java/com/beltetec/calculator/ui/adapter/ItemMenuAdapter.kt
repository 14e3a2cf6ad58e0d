/*
 * Shows navigation menu rows with a name, an icon and an arrow, and highlights the selected row.
 * All colours are resolved once, when the adapter is built. submitList replaces the items, and
 * setSelected rewrites each item's selectedState in place before refreshing every row. A tap only
 * reports the row position to itemClick; the highlight changes only through setSelected.
 */
package com.beltetec.calculator.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.beltetec.calculator.R
import com.beltetec.calculator.data.model.ItemMenuNav
import com.beltetec.calculator.extension.getColorFromAttr
import kotlin.properties.Delegates

class ItemMenuAdapter(private val context: Context, private val itemClick: (Int) -> Unit) :
    RecyclerView.Adapter<ItemMenuAdapter.ViewHolder>() {

    /**
     * Colours taken from theme attributes reflect the theme of the context passed at construction.
     */
    @ColorInt
    private val colorSelected: Int

    @ColorInt
    private val colorUnSelected: Int

    @ColorInt
    private val backgroundSelected: Int

    @ColorInt
    private val backgroundUnSelected: Int

    @ColorInt
    private val colorBlock: Int

    /**
     * A row whose name equals this string always uses colorBlock for text, icon and arrow, whether
     * or not it is selected; only its background follows selection.
     */
    private val stringBlock: String = context.getString(R.string.block_ads)

    /**
     * Any assignment, even of the same list, refreshes every row.
     */
    private var mData: List<ItemMenuNav> by Delegates.observable(emptyList()) { _, _, _ ->
        notifyDataSetChanged()
    }

    init {
        colorSelected = context.getColorFromAttr(R.attr.textColorSelectedItemNavigation)
        colorUnSelected = context.getColorFromAttr(R.attr.textColorUnSelectedItemNavigation)
        backgroundSelected = context.getColorFromAttr(R.attr.backgroundSelectedItemNavigation)
        // Unselected rows get a transparent background.
        backgroundUnSelected = ContextCompat.getColor(context, R.color.transparent)
        colorBlock = ContextCompat.getColor(context, R.color.color_block)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_nav_menu, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItem(mData[position])

        // The listener is replaced on every bind, so a recycled row reports the position it was
        // last bound to.
        holder.lnNav.setOnClickListener {
            itemClick(position)
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Exactly one item is marked selected. With size 4 and position 2 the flags become false,
     * false, true, false. A position outside 0 until size clears every flag.
     */
    fun setSelected(position: Int) {
        val size = mData.size
        for (i in 0 until size) {
            mData[i].selectedState = i == position
        }
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvNameNav: TextView = itemView.findViewById(R.id.tv_name_nav)
        val lnNav: LinearLayout = itemView.findViewById(R.id.ln_nav)
        private val imgNav: ImageView = itemView.findViewById(R.id.img_ic_nav)
        private val imgNavArrow: ImageView = itemView.findViewById(R.id.img_ic_nav_arrow)

        fun bindItem(item: ItemMenuNav) {
            tvNameNav.text = item.name
            // imageSource and selectedState are force-unwrapped, so a null in either throws
            // NullPointerException while binding.
            imgNav.setImageDrawable(ContextCompat.getDrawable(context, item.imageSource!!))
            // There are four cases, selected or not, crossed with block name or not. Non-block
            // rows clear the icon's colour filter, so the icon keeps its own colours while the
            // arrow is tinted.
            if (item.selectedState!!) {
                when (item.name == stringBlock) {
                    true -> {
                        tvNameNav.setTextColor(colorBlock)
                        imgNav.setColorFilter(colorBlock)
                        imgNavArrow.setColorFilter(colorBlock)
                        lnNav.setBackgroundColor(backgroundSelected)
                    }
                    else -> {
                        tvNameNav.setTextColor(colorSelected)
                        imgNav.clearColorFilter()
                        imgNavArrow.setColorFilter(colorSelected)
                        lnNav.setBackgroundColor(backgroundSelected)

                    }
                }

            } else {
                when (item.name == stringBlock) {
                    true -> {
                        tvNameNav.setTextColor(colorBlock)
                        imgNav.setColorFilter(colorBlock)
                        imgNavArrow.setColorFilter(colorBlock)
                        lnNav.setBackgroundColor(backgroundUnSelected)
                    }
                    else -> {
                        tvNameNav.setTextColor(colorUnSelected)
                        imgNav.clearColorFilter()
                        imgNavArrow.setColorFilter(colorUnSelected)
                        lnNav.setBackgroundColor(backgroundUnSelected)

                    }
                }
            }
        }
    }

    /**
     * A null list is ignored and requests no refresh.
     */
    fun submitList(list: List<ItemMenuNav>?) {
        list?.apply {
            mData = list
        }
    }
}
