/*
 * Holds a rule's weekday bitmask, its time zone and a start and end second window. It travels by
 * Parcel or by Java serialization. The parcel constructor reads the fields in the order
 * writeToParcel writes them, and CREATOR builds instances from parcels.
 */
package com.solvonor.android.data.objects

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import okhttp3.internal.and

class RuleAdvancedInfo() : Parcelable, Serializable {
    var days: Byte = 0
    var timeZone: String? = null
    var startSec = 0
    var endSec = 0

    /**
     * The read order must match writeToParcel exactly, or every later field is shifted.
     */
    constructor(parcel: Parcel) : this() {
        days = parcel.readByte()
        timeZone = parcel.readString()
        startSec = parcel.readInt()
        endSec = parcel.readInt()
    }

    // Every bit of the day mask is set and the time window spans the whole day.
    fun isAlwaysOn() =
        ((days and 0x7F) == 0x7F) && startSec == 0 && ((endSec == 0) || (endSec == 86400))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(days)
        parcel.writeString(timeZone)
        parcel.writeInt(startSec)
        parcel.writeInt(endSec)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RuleAdvancedInfo> {
        /**
         * Each weekday has its own bit, with Sunday lowest, so all seven bits together give 0x7F,
         * the mask isAlwaysOn checks.
         */
        const val BIT_SUN: Byte = 0x01
        const val BIT_MON: Byte = 0x02
        const val BIT_TUE: Byte = 0x04
        const val BIT_WED: Byte = 0x08
        const val BIT_THU: Byte = 0x10
        const val BIT_FRI: Byte = 0x20
        const val BIT_SAT: Byte = 0x40

        override fun createFromParcel(parcel: Parcel): RuleAdvancedInfo {
            return RuleAdvancedInfo(parcel)
        }

        override fun newArray(size: Int): Array<RuleAdvancedInfo?> {
            return arrayOfNulls(size)
        }
    }

}
