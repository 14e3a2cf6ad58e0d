/*
 * Adapts a Kotlin Boolean lambda to AppBarConfiguration.OnNavigateUpListener, returning the
 * lambda's result on each call.
 */
package com.beltetec.calculator.ui

import androidx.navigation.ui.AppBarConfiguration

class NavigateUpListenerAdapter(private val function: () -> Boolean) :
    AppBarConfiguration.OnNavigateUpListener {
    override fun onNavigateUp(): Boolean {
        return function.invoke()
    }
}
