/*
 * Carries a bottom navigation badge's background colour and passes it through a Parcel as a single
 * int.
 */
package com.welriria.uicommon.mds.components.bottomnavigation

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable

class Badge(val backgroundColor: Int = Color.TRANSPARENT) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(backgroundColor)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Badge> = object : Parcelable.Creator<Badge> {
            override fun createFromParcel(parcel: Parcel): Badge {
                // Reads back the one int that writeToParcel wrote, so both methods must change
                // together if fields are added.
                return Badge(parcel.readInt())
            }

            override fun newArray(size: Int): Array<Badge?> {
                return arrayOfNulls(size)
            }
        }
    }
}
