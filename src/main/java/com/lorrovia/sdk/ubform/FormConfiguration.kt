/*
 * Holds a form setting flag that can be passed between components as a Parcelable, but no state is
 * parceled, so every copy rebuilt from a parcel starts with default values.
 */
package com.lorrovia.sdk.ubform

import android.os.Parcel
import android.os.Parcelable

class FormConfiguration() : Parcelable {

    internal var isEnabled: Boolean = true
        private set

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Nothing is written to the parcel
    }

    /**
     * The parcel constructor reads nothing, matching writeToParcel, so a recreated instance has
     * isEnabled set to true.
     */
    constructor(source: Parcel) : this()
    
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FormConfiguration> = object : Parcelable.Creator<FormConfiguration> {
            override fun createFromParcel(source: Parcel): FormConfiguration = FormConfiguration(source)
            override fun newArray(size: Int): Array<FormConfiguration?> = arrayOfNulls(size)
        }
    }
}
