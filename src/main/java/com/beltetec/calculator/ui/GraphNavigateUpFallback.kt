/*
 * Parameterless Boolean function object whose invoke always returns false.
 */
package com.beltetec.calculator.ui

object GraphNavigateUpFallback : Function0<Boolean> {
    override fun invoke(): Boolean {
        return false
    }

}
