/*
 * Resolves ConverterDetailViewModel through Koin against the given ViewModelStoreOwner, passing
 * the optional qualifier and parameters. Repeated calls with the same owner return the instance
 * held in its ViewModelStore.
 */
package com.beltetec.calculator.ui.converter.detail

import androidx.lifecycle.ViewModelStoreOwner
import org.koin.android.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class ConverterDetailViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> ConverterDetailViewModel {
    override fun invoke(): ConverterDetailViewModel =
        owner.getViewModel(ConverterDetailViewModel::class, qualifier, parameters)
}
