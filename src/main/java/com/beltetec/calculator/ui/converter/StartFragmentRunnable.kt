package com.beltetec.calculator.ui.converter

/**
 * Runnable wrapper that calls startFragment on the fragment held by the StartFragmentConsumer.
 */
internal class StartFragmentRunnable(private val consumer: StartFragmentConsumer) :
    Runnable {
    override fun run() {
        // Runs on the looper of the thread that got the event, 200 ms after it.
        consumer.fragment.startFragment()
    }
}
