/*
 * Supplies a MoneyViewModel on demand. Each invoke asks Koin for it from the owner's
 * ViewModelStore, passing the optional qualifier and parameters, so it can serve as a lazy
 * initializer.
 */
package com.beltetec.calculator.ui.money

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.android.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class MoneyViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: (() -> DefinitionParameters)?
) : Function0<MoneyViewModel>
{
    override fun invoke(): MoneyViewModel =
        owner.getViewModel(MoneyViewModel::class, qualifier, parameters)
}
