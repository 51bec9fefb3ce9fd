package se.melvenor.togo.core

import android.location.Location
import se.melvenor.togo.util.Either

/** The device's position. Stand-in: no positioning service here, the position is a setting (tests move it). */
class LocationRepository {

    var position: Location? = Location("standin").apply {
        latitude = 59.3295
        longitude = 15.2110
    }

    fun getCurrentLocation(): Either<LocationException, Location> = position?.let { Either.Success(it) } ?: Either.Failure(LocationException())
}

class LocationException : Exception("The device's position is unknown")
