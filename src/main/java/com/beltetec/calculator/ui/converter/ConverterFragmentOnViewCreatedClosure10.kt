package com.beltetec.calculator.ui.converter

import android.os.Handler
import io.reactivex.functions.Consumer

internal class ConverterFragmentOnViewCreatedClosure10(val fragment: ConverterFragment) : Consumer<Any> {
    override fun accept(t: Any?) {
        try {
            // Waits 200 ms before running the follow-up closure; any exception thrown while
            // scheduling is swallowed, so a failed post leaves no trace.
            Handler().postDelayed(ConverterFragmentOnViewCreatedClosure10x1(this), 200)
        } catch (exception: Exception) {
            // Scheduling failures are ignored.
        }
    }

}
