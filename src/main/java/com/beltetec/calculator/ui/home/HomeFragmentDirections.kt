/*
 * Builds navigation directions from Home to the thank-you and update-app activities. Each factory
 * returns an argument-free action for its navigation id.
 */
package com.beltetec.calculator.ui.home

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.beltetec.calculator.R

/**
 * The private constructor leaves only the companion factories usable.
 */
class HomeFragmentDirections private constructor() {
  companion object {
    fun actionHomeFragmentToThankyouActivity(): NavDirections =
        ActionOnlyNavDirections(R.id.action_homeFragment_to_thankyouActivity)

    fun actionHomeFragmentToUpdateAppActivity(): NavDirections =
        ActionOnlyNavDirections(R.id.action_homeFragment_to_updateAppActivity)
  }
}
