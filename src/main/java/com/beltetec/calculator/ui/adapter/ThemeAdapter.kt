/*
 * Shows theme entries in a RecyclerView, one row per entry: an image loaded with Coil, a name, and
 * controls that pass the tapped entry and an action string back through itemClick. The action
 * string is "unlock_themes" or "buy_themes". submitList replaces the whole list, and the
 * observable delegate then redraws every row. Rows are inflated from item_theme and bound by
 * position from mData.
 */
package com.beltetec.calculator.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.LoadRequestBuilder
import coil.size.Scale
import com.beltetec.calculator.R
import com.beltetec.calculator.data.model.ThemeEntity
import com.beltetec.calculator.extension.setOnSingleClickListener
import kotlin.properties.Delegates

class ThemeAdapter(
    context: Context,
    val itemClick: (ThemeEntity, String) -> Unit,
) : RecyclerView.Adapter<ThemeAdapter.ViewHolder>() {
    private val mInflater = LayoutInflater.from(context)
    /**
     * Every assignment rebinds all rows without comparing items, so even passing the same list
     * again redraws everything.
     */
    private var mData: List<ThemeEntity> by Delegates.observable(listOf()) { _, old, new ->
        notifyDataSetChanged()
    }

    inner class ViewHolder(
        itemView: View,
    ) : RecyclerView.ViewHolder(itemView) {
        private val mImageTheme: ImageView = itemView.findViewById(R.id.img_theme)
        private val mTvName: TextView = itemView.findViewById(R.id.tv_name)
        private val mLnFirst: LinearLayout = itemView.findViewById(R.id.ln_unlock_first)
        private val mLnSecond: LinearLayout = itemView.findViewById(R.id.ln_unlock_second)
        private val mBtnUnlock: Button = itemView.findViewById(R.id.btn_unlock)
        private val mLnBuyThemes: LinearLayout = itemView.findViewById(R.id.ln_buy_themes)
        private val mLnUnlock: LinearLayout = itemView.findViewById(R.id.ln_unlock_themes)

        fun bindItem(themeEntity: ThemeEntity) {
            // unlockState must be non-null or this throws. Only the true case changes anything: it
            // hides the first unlock section and makes the image report "unlock_themes".
            if (themeEntity.unlockState!!) {
                mLnFirst.visibility = View.GONE
                mImageTheme.setOnSingleClickListener {
                    itemClick(
                        themeEntity,
                        "unlock_themes"
                    )
                }
            }
            // The !! throws when imageSource is null.
            val imageSource = themeEntity.imageSource!!
            val loader = Coil.loader()
            // The request uses the loader's defaults, loads into this row's image view and fits
            // the image to it.
            val builder = LoadRequestBuilder(mImageTheme.context, loader.defaults).data(imageSource)
            builder.target(mImageTheme)
            builder.scale(Scale.FIT)
            loader.load(builder.build())
            mTvName.text = themeEntity.name
            // The button and the unlock section both report "unlock_themes", while the buy section
            // reports "buy_themes".
            mBtnUnlock.setOnSingleClickListener {
                itemClick(
                    themeEntity,
                    "unlock_themes"
                )
            }
            mLnBuyThemes.setOnSingleClickListener {
                itemClick(
                    themeEntity,
                    "buy_themes"
                )
            }
            mLnUnlock.setOnSingleClickListener {
                itemClick(
                    themeEntity,
                    "unlock_themes"
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = mInflater.inflate(R.layout.item_theme, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItem(mData[position])
    }

    fun submitList(newData: List<ThemeEntity>) {
        mData = newData
    }
}
