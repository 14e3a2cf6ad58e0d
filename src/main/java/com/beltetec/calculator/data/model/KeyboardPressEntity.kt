/*
 * Pairs a KEYBOARD_TYPE with a string and makes the pair Parcelable, writing and reading both
 * fields in the same order.
 */
package com.beltetec.calculator.data.model

import android.os.Parcel
import android.os.Parcelable
import com.beltetec.calculator.helper.KEYBOARD_TYPE

data class KeyboardPressEntity(
    val type: KEYBOARD_TYPE,
    val value: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The enum is stored by its name, so renaming a constant breaks restoring older parcels.
        parcel.writeString(type.name)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<KeyboardPressEntity> {
        override fun createFromParcel(parcel: Parcel): KeyboardPressEntity {
            return KeyboardPressEntity(
                KEYBOARD_TYPE.valueOf(parcel.readString()!!),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<KeyboardPressEntity?> {
            return arrayOfNulls(size)
        }
    }
}
