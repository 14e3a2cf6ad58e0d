/*
 * Builds NavDirections for each navigation action that leaves the converter screen. Only the
 * detail action carries an argument, and it packs the CONVERT_TYPE value into a Bundle under the
 * key that ConverterDetailFragmentArgs.fromBundle reads.
 */
package com.beltetec.calculator.ui.converter

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.beltetec.calculator.R
import com.beltetec.calculator.helper.CONVERT_TYPE
import java.io.Serializable

/**
 * With the constructor private, instances come only from the companion factory functions.
 */
class ConverterFragmentDirections private constructor() {
  private data class ActionConverterFragmentToConverterDetailFragment(
    public val CONVERTTYPE: CONVERT_TYPE
  ) : NavDirections {
    override fun getArguments(): Bundle {
      val result = Bundle()
      // Parcelable is tried first, then Serializable. A Java enum implements Serializable, so an
      // enum type takes the second branch. A type that is neither throws when getArguments runs,
      // not when the directions are created.
      if (Parcelable::class.java.isAssignableFrom(CONVERT_TYPE::class.java)) {
        result.putParcelable("CONVERT_TYPE", this.CONVERTTYPE as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(CONVERT_TYPE::class.java)) {
        result.putSerializable("CONVERT_TYPE", this.CONVERTTYPE as Serializable)
      } else {
        throw UnsupportedOperationException(CONVERT_TYPE::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }

    override fun getActionId(): Int =
        R.id.action_converterFragment_to_converterDetailFragment
  }

  companion object {
    public fun actionConverterFragmentToThankyouActivity(): NavDirections =
      ActionOnlyNavDirections(R.id.action_converterFragment_to_thankyouActivity)

    public fun actionConverterFragmentToConverterDetailFragment(CONVERTTYPE: CONVERT_TYPE):
        NavDirections = ActionConverterFragmentToConverterDetailFragment(CONVERTTYPE)

    public fun actionConverterFragmentToBmiFragment(): NavDirections =
      ActionOnlyNavDirections(R.id.action_converterFragment_to_bmiFragment)

    public fun actionConverterFragmentToAgeFragment(): NavDirections =
      ActionOnlyNavDirections(R.id.action_converterFragment_to_ageFragment)

    public fun actionConverterFragmentToMoneyFragment(): NavDirections =
      ActionOnlyNavDirections(R.id.action_converterFragment_to_moneyFragment)
  }
}
