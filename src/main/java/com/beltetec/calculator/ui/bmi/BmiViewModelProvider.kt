/*
 * Works as a no-argument function returning BmiViewModel, so it can serve as a lazy factory.
 */
package com.beltetec.calculator.ui.bmi

import androidx.lifecycle.ViewModelStoreOwner
import org.koin.android.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// Resolves the BmiViewModel for the owner through Koin.
class BmiViewModelProvider(
  private val owner: ViewModelStoreOwner,
  private val qualifier: Qualifier?,
  private val parameters: ParametersDefinition?
) : () -> BmiViewModel {

  /**
   * Each call asks Koin again, passing the qualifier and parameters through unchanged.
   */
  override fun invoke(): BmiViewModel =
      owner.getViewModel(BmiViewModel::class, qualifier, parameters)
}
