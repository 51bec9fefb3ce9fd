package se.melvenor.togo.core

import android.location.Location
import se.melvenor.togo.util.Either

class LocationException(message: String) : Exception(message)

/**
 * The device position. Stand-in: no location service here, so the position is one that the app is
 * given (a point of the stand-in server's map unless set otherwise); null means none is known.
 */
class LocationRepository {
    var position: Pair<Double, Double>? = 59.3300 to 18.0600

    suspend fun getCurrentLocation(): Either<LocationException, Location> {
        val (latitude, longitude) = position ?: return Either.Failure(LocationException("no position"))
        return Either.Success(Location("standin").also { it.latitude = latitude; it.longitude = longitude })
    }
}
