package com.beltetec.calculator.extension

import androidx.annotation.IdRes
import androidx.navigation.NavController

/**
 * Navigates only when the current destination (or its graph) knows the action, so a second tap
 * after the first navigation does not throw.
 */
fun NavController.navigateSafe(@IdRes actionId: Int) {
    // A null currentDestination, for example before a graph is set, also skips navigation.
    if (currentDestination?.getAction(actionId) != null) {
        navigate(actionId)
    }
}
