package com.beltetec.calculator.ui

object MainActivitySetupNavControllerInlinedAppBarConfigurationClosure2 : Function0<Boolean> {
    /**
     * Same as the other closure: it always reports up navigation as not handled.
     */
    override fun invoke() = false
}
