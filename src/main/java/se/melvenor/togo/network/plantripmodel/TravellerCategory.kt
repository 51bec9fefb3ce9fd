/*
 * Lists the traveller categories, read by Gson from lowercase JSON strings, and maps each known
 * one to the matching AgeType.
 */
package se.melvenor.togo.network.plantripmodel

import se.melvenor.togo.network.model.AgeType

import com.google.gson.annotations.SerializedName

enum class TravellerCategory {
    @SerializedName("unknown")
    UNKNOWN,

    @SerializedName("adult")
    ADULT,

    @SerializedName("youth")
    YOUTH;

    fun toAgeType(): AgeType =
        when (this) {
            ADULT -> AgeType.ADULT
            YOUTH -> AgeType.YOUTH
            // UNKNOWN has no AgeType counterpart, so converting it throws.
            UNKNOWN -> throw IllegalArgumentException("Unknown age type")
        }
}
