/*
 * Runs a unit conversion inside viewModelScope and publishes the resulting string through a
 * read-only LiveData view of a private MutableLiveData, so only this class can change the result.
 */
package com.beltetec.calculator.ui.converter.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.beltetec.calculator.helper.CONVERT_TYPE
import com.beltetec.calculator.helper.ConvertUserCase
import com.beltetec.calculator.ui.base.BaseViewModel
import kotlinx.coroutines.launch

class ConverterDetailViewModel : BaseViewModel() {
    private val resultConverter = MutableLiveData<String>()
    val mResultConverter: LiveData<String> get() = resultConverter

    fun converter(convertType: CONVERT_TYPE, value: String, inputPos: Int, outputPos: Int) {
        // viewModelScope runs on the main dispatcher, so assigning value directly is allowed; if
        // convertData throws, exceptionHandler receives it and no new value is published.
        viewModelScope.launch(exceptionHandler) {
            resultConverter.value =
                ConvertUserCase.convertData(convertType, value, inputPos, outputPos)
        }
    }
}
