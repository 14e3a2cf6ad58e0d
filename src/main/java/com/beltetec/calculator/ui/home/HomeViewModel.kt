/*
 * Carries the calculator's input and output between fragments that share this view model. Key
 * presses go into one LiveData and evaluation results into another.
 */
package com.beltetec.calculator.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.beltetec.calculator.data.model.KeyboardPressEntity
import com.beltetec.calculator.helper.SingleLiveEvent
import com.beltetec.calculator.helper.calculator
import com.beltetec.calculator.ui.base.BaseViewModel
import kotlinx.coroutines.launch

class HomeViewModel : BaseViewModel() {

    private val keyboardPress: MutableLiveData<KeyboardPressEntity> = SingleLiveEvent()

    private val resultCalculator: MutableLiveData<String> = SingleLiveEvent()

    val mKeyboardPress: LiveData<KeyboardPressEntity>
        get() = keyboardPress

    val mResultCalculator: LiveData<String>
        get() = resultCalculator

    /**
     * postValue can be called from any thread. If several posts arrive before the main thread
     * dispatches them, observers receive only the last one.
     */
    fun setKeyboardEntity(item: KeyboardPressEntity) {
        keyboardPress.postValue(item)
    }

    fun calculation(number: String, isDegree: Boolean) {
        viewModelScope.launch(exceptionHandler) {
            resultCalculator.value = calculator(number, isDegree)
        }
    }


}
