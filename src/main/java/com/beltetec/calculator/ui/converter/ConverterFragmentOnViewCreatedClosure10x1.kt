package com.beltetec.calculator.ui.converter

/**
 * Runnable wrapper that calls startFragment on the fragment held by the RxBus closure.
 */
internal class ConverterFragmentOnViewCreatedClosure10x1(private val consumer: ConverterFragmentOnViewCreatedClosure10) :
    Runnable {
    override fun run() {
        consumer.fragment.startFragment()
    }
}
