package com.beltetec.calculator.ui.home

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * Leaves the tabs without any text or icon.
 */
internal object EmptyTabConfiguration : TabLayoutMediator.TabConfigurationStrategy {
    /**
     * Deliberately empty: the mediator only syncs tab selection with the pager.
     */
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) = Unit
}
