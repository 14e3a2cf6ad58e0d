/*
 * Declares a Koin module that registers five view models, each built with no constructor
 * arguments.
 */
package com.beltetec.calculator.di

import com.beltetec.calculator.ui.age.AgeViewModel
import com.beltetec.calculator.ui.bmi.BmiViewModel
import com.beltetec.calculator.ui.converter.detail.ConverterDetailViewModel
import com.beltetec.calculator.ui.home.HomeViewModel
import com.beltetec.calculator.ui.money.MoneyViewModel
import org.koin.android.viewmodel.dsl.viewModel
import org.koin.dsl.module

val viewModelModule = module {
    // viewModel definitions go through Android's ViewModel store, so each owning screen keeps one
    // instance across configuration changes.
    viewModel {
        HomeViewModel()
    }
    viewModel {
        ConverterDetailViewModel()
    }
    viewModel {
        AgeViewModel()
    }
    viewModel {
        BmiViewModel()
    }
    viewModel {
        MoneyViewModel()
    }
}
