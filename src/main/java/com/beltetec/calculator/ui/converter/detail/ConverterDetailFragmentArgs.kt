/*
 * Converts the detail screen's single required argument between a CONVERT_TYPE value and a Bundle.
 * toBundle and fromBundle use the same CONVERT_TYPE key and the same Parcelable-or-Serializable
 * test, so a value written by one is read back by the other.
 */
package com.beltetec.calculator.ui.converter.detail

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.beltetec.calculator.helper.CONVERT_TYPE
import java.io.Serializable

public data class ConverterDetailFragmentArgs(
  public val CONVERTTYPE: CONVERT_TYPE
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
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

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): ConverterDetailFragmentArgs {
      // Sets the class loader so that a Parcelable or Serializable value can be resolved when the
      // Bundle is read.
      bundle.setClassLoader(ConverterDetailFragmentArgs::class.java.classLoader)
      val __CONVERTTYPE : CONVERT_TYPE?
      if (bundle.containsKey("CONVERT_TYPE")) {
        if (Parcelable::class.java.isAssignableFrom(CONVERT_TYPE::class.java) ||
            Serializable::class.java.isAssignableFrom(CONVERT_TYPE::class.java)) {
          __CONVERTTYPE = bundle.get("CONVERT_TYPE") as CONVERT_TYPE?
        } else {
          throw UnsupportedOperationException(CONVERT_TYPE::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A missing key and a stored null are rejected with separate IllegalArgumentException
        // messages, so the returned args always hold a non-null type.
        if (__CONVERTTYPE == null) {
          throw IllegalArgumentException("Argument \"CONVERT_TYPE\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"CONVERT_TYPE\" is missing and does not have an android:defaultValue")
      }
      return ConverterDetailFragmentArgs(__CONVERTTYPE)
    }
  }
}
