package se.melvenor.togo.network.plantripmodel

import com.google.gson.annotations.SerializedName
import java.io.Serializable

enum class LocationType {
    @SerializedName("stopArea") STOP_AREA,
    @SerializedName("address") ADDRESS,
    @SerializedName("pointOfInterest") POINT_OF_INTEREST,
    @SerializedName("myPosition") MY_POSITION,
    unknown
}

/** A place to travel from or to: a stop area, an address, or the device's position. */
class Location(
    val gid: String?,
    val name: String,
    val locationType: LocationType,
    override val latitude: Double?,
    override val longitude: Double?,
    val platform: String?
) : Serializable, IHasLocation

/** The answer of a planner call that lists things. */
class ResultList<T>(val results: List<T>)
