package com.beltetec.calculator.ui

/**
 * Stateless object, so one shared instance can serve every caller that needs a () -> Boolean up
 * fallback.
 */
object DrawerNavigateUpFallback : Function0<Boolean> {
    /**
     * Same as GraphNavigateUpFallback: it always reports up navigation as not handled.
     */
    override fun invoke() = false
}
