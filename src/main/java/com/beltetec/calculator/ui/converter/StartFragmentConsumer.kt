package com.beltetec.calculator.ui.converter

import android.os.Handler
import io.reactivex.functions.Consumer

/**
 * fragment is public so StartFragmentRunnable can reach it through this consumer.
 */
internal class StartFragmentConsumer(val fragment: ConverterFragment) : Consumer<Any> {
    override fun accept(t: Any?) {
        // Handler() binds to the calling thread's looper; on a thread with no looper it throws,
        // and the catch below swallows that.
        try {
            // Waits 200 ms before running StartFragmentRunnable; any exception thrown while
            // scheduling is swallowed, so a failed post leaves no trace.
            Handler().postDelayed(StartFragmentRunnable(this), 200)
        } catch (exception: Exception) {
            // Scheduling failures are ignored.
        }
    }

}
