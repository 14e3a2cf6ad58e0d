/*
 * Feeds ViewPager2 two pages, creating each fragment on demand: a NumberFragment at position 0 and
 * a DegreeFragment otherwise.
 */
package com.beltetec.calculator.ui.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.beltetec.calculator.ui.home.degree.DegreeFragment
import com.beltetec.calculator.ui.home.number.NumberFragment

class HomePagerAdapter(fm: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fm, lifecycle) {

    override fun getItemCount(): Int {
        // This count must match the cases in createFragment. Position 1, or any higher index,
        // yields a DegreeFragment.
        return 2
    }


    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> NumberFragment.newInstance()
            else -> DegreeFragment.newInstance()
        }
    }
}
