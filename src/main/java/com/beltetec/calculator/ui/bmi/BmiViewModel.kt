/*
 * Exposes the BMI result and a completion flag as read-only LiveData. converter runs in
 * viewModelScope, so the work ends with the view model, and exceptions go to the inherited
 * exceptionHandler.
 */
package com.beltetec.calculator.ui.bmi

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.beltetec.calculator.helper.ConvertUserCase
import com.beltetec.calculator.ui.base.BaseViewModel
import kotlinx.coroutines.launch

class BmiViewModel : BaseViewModel() {

    private val resultBmi = MutableLiveData<Double>()
    val mResultBmi: LiveData<Double>
        get() = resultBmi

    private val statusResult = MutableLiveData<Boolean>()
    val mStatusResult : LiveData<Boolean>
        get() = statusResult

    fun converter(height: String, weight: String, heightPos: Int, weightPos: Int) {
      viewModelScope.launch(exceptionHandler) {
          resultBmi.value = ConvertUserCase.convertBmi(height, weight, heightPos, weightPos)
          // The result is set directly but the flag is posted, so observers may see true after the
          // result; a thrown conversion sets neither.
          statusResult.postValue(true)
      }
    }
}
