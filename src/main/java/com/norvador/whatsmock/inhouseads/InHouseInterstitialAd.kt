/*
 * Holds the image resource id, title, description and package name of one in-house interstitial
 * ad, and makes it Parcelable so it can travel between components. Equality and hashing cover all
 * four fields, so two ads built from the same values compare equal. writeToParcel and CREATOR must
 * agree on field order: one int followed by three strings.
 */
package com.norvador.whatsmock.inhouseads

import android.os.Parcel
import android.os.Parcelable

class InHouseInterstitialAd(
    val imageId: Int,
    val title: String,
    val description: String,
    val packageName: String
) : Parcelable {


    override fun describeContents() = 0

    override fun toString(): String {
        return "InHouseInterstitialAd(imageId=$imageId, title=$title, description=$description, packageName=$packageName)"
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) return true
        if (obj !is InHouseInterstitialAd) return false
        if (imageId != obj.imageId) return false
        if (title != obj.title) return false
        if (description != obj.description) return false
        if (packageName != obj.packageName) return false
        return true
    }

    /**
     * Combines the fields with the usual multiply-by-31 scheme, in the same order that equals
     * checks them, so equal ads always hash alike.
     */
    override fun hashCode(): Int {
        var result = imageId
        result = 31 * result + title.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + packageName.hashCode()
        return result
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(imageId)
        dest.writeString(title)
        dest.writeString(description)
        dest.writeString(packageName)
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InHouseInterstitialAd> = object : Parcelable.Creator<InHouseInterstitialAd> {
            // Reads back in write order; the non-null assertions hold because the properties are
            // non-null, so writeToParcel never stores a null string.
            override fun createFromParcel(source: Parcel) = InHouseInterstitialAd(
                source.readInt(),
                source.readString()!!,
                source.readString()!!,
                source.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<InHouseInterstitialAd>(size)
        }
    }
}
