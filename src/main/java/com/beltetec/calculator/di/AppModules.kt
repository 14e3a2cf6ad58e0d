/*
 * Gathers the Koin modules into one list, here only the view-model module.
 */
package com.beltetec.calculator.di

val appModules = listOf(viewModelModule)
