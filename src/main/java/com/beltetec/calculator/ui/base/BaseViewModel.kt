/*
 * Base for view models: it gives subclasses one-shot events for loading and error states and a
 * coroutine error handler that reports failures through them.
 */
package com.beltetec.calculator.ui.base

import androidx.lifecycle.ViewModel

import com.beltetec.calculator.helper.SingleLiveEvent

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

abstract class BaseViewModel : ViewModel() {

    val showLoading = SingleLiveEvent<Boolean>()
    val showError = SingleLiveEvent<String>()

    /**
     * Coroutine handler that prints the failure, hides loading and reports the message through showError.
     */
    val exceptionHandler: CoroutineContext = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        // Being keyed on CoroutineExceptionHandler, it catches uncaught exceptions of any
        // coroutine whose context includes it. A null message is reported as the text "null", and
        // setting value requires the main thread.
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
            showLoading.value = false
            showError.value = exception.message.toString()
        }
    }

}
