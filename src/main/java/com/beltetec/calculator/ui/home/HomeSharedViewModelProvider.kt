/*
 * Koin-backed factory for the activity-scoped HomeViewModel. Fragments of one activity that call
 * it get the same instance, with optional qualifier and parameters passed straight through.
 */
package com.beltetec.calculator.ui.home

import androidx.fragment.app.Fragment
import org.koin.android.viewmodel.ext.android.getSharedViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Resolves the [HomeViewModel] shared with the activity hosting the given [Fragment].
 */
class HomeSharedViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) :
    () -> HomeViewModel {
    /**
     * Resolves through Koin on every call rather than caching, so the result follows the
     * fragment's current activity.
     */
    override fun invoke(): HomeViewModel = fragment.getSharedViewModel(
        HomeViewModel::class, qualifier, parameters
    )
}
