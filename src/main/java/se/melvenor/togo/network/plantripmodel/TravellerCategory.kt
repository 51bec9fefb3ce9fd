package se.melvenor.togo.network.plantripmodel

import se.melvenor.togo.network.model.AgeType

import com.google.gson.annotations.SerializedName as ApiName

enum class TravellerCategory {
    @ApiName("unknown")
    UNKNOWN,

    @ApiName("adult")
    ADULT,

    @ApiName("youth")
    YOUTH;

    fun toAgeType(): AgeType =
        when (this) {
            ADULT -> AgeType.ADULT
            YOUTH -> AgeType.YOUTH
            // UNKNOWN has no AgeType counterpart, so callers must filter it out before converting.
            UNKNOWN -> throw IllegalArgumentException("Unknown age type")
        }
}
