package se.melvenor.togo.network.plantripmodel

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

/** A trip from one place to another: its rides (legs) and walks. */
class Journey(
    val tripLegs: List<TripLeg>,
    val departureAccessLink: AccessLink?,
    val arrivalAccessLink: AccessLink?,
    val destinationLink: AccessLink?,
    val detailsReference: String?,
    val isCancelled: Boolean,
    val isDeparted: Boolean?,
    val willArrive: Boolean,
    val totalTravelTimeMinutes: Int
) : Serializable {
    val plannedDepartureTime: Date get() = tripLegs.first().origin.plannedTime
    val estimatedDepartureTime: Date? get() = tripLegs.first().origin.estimatedTime
    val plannedArrivalTime: Date get() = tripLegs.last().destination.plannedTime
    val estimatedArrivalTime: Date? get() = tripLegs.last().destination.estimatedTime
}

class TripLeg(
    val origin: Call,
    val destination: Call,
    val line: Line,
    val serviceJourneyGid: String?,
    val notes: List<Note>?,
    val occupancy: Occupancy?
) : Serializable

/** A stop of a vehicle at a place, at a planned (and maybe an estimated) time. */
class Call(
    val gid: String?,
    val name: String,
    val track: String?,
    override val latitude: Double?,
    override val longitude: Double?,
    val plannedTime: Date,
    val estimatedTime: Date?,
    val notes: List<Note>?
) : Serializable, IHasLocation {
    val mostReliableTime: Date get() = estimatedTime ?: plannedTime
    val bestArrivalTime: Date? get() = mostReliableTime
    val bestDepartureTime: Date? get() = mostReliableTime
}

/** A walk to or from the public transport. */
class AccessLink(val origin: Call, val destination: Call, val distanceInMeters: Int?) : Serializable

class Note(val severity: String?, val text: String?) : Serializable {
    val isHighSeverity: Boolean get() = severity == "high"
    val isNormalSeverity: Boolean get() = severity == "normal"
    val isLowSeverity: Boolean get() = severity == "low"
}

class Occupancy(val level: OccupancyLevel?) : Serializable

enum class OccupancyLevel {
    @SerializedName("low") LOW,
    @SerializedName("medium") MEDIUM,
    @SerializedName("high") HIGH
}

/** The crowding icon of a level (for a dark background); no level gives the unknown one. */
fun OccupancyLevel?.getDarkIconRes(): Int = when (this) {
    OccupancyLevel.LOW -> se.melvenor.togo.R.drawable.ic_crowding_low
    OccupancyLevel.MEDIUM -> se.melvenor.togo.R.drawable.ic_crowding_medium
    OccupancyLevel.HIGH -> se.melvenor.togo.R.drawable.ic_crowding_high
    null -> se.melvenor.togo.R.drawable.ic_placeholder
}

/** [specificNameRes]: the vehicle's name in a sentence ("Here is the tram"). */
enum class TransportMode(val specificNameRes: Int) {
    @SerializedName("tram") TRAM(se.melvenor.togo.R.string.transport_mode_tram),
    @SerializedName("bus") BUS(se.melvenor.togo.R.string.transport_mode_bus),
    @SerializedName("train") TRAIN(se.melvenor.togo.R.string.transport_mode_train),
    @SerializedName("walk") WALK(se.melvenor.togo.R.string.transport_mode_walk);

    /** The vehicle's icon on the live map (placeholder art, one for every mode). */
    val bitmapRes: Int get() = se.melvenor.togo.R.drawable.ic_vehicle
}
