/*
 * Pairs each home page with its title string resource and fragment class, in the same order as
 * HomePagerAdapter: HOME_1 is Number, HOME_2 is Degree.
 */
package com.beltetec.calculator.ui.home

import androidx.fragment.app.Fragment
import com.beltetec.calculator.R
import com.beltetec.calculator.ui.home.degree.DegreeFragment
import com.beltetec.calculator.ui.home.number.NumberFragment
import kotlin.reflect.KClass

enum class HomePagerScreens(
    val title: Int, val fragment: KClass<out Fragment>
) {
    HOME_1(
        R.string.number_fragment, NumberFragment::class
    ),
    HOME_2(
        R.string.degree_fragment, DegreeFragment::class
    ),

}
