/*
 * Wraps the travel planner and live position services in blocking calls that return Either. Every
 * call goes through call, which turns a response into Success only when it is successful and has a
 * body. Trip searches first turn each end into a stop gid, from the location itself, from stops
 * near its coordinates or from stops near the device. Times are formatted with
 * ToGoComponent.DATE_FORMAT, and a missing time means the server's current time.
 */
package se.melvenor.togo.tripsearch

import android.content.res.Resources
import retrofit2.Call
import retrofit2.HttpException
import se.melvenor.togo.account.TransferTime
import se.melvenor.togo.authentication.AuthenticationRepository
import se.melvenor.togo.authentication.PRAuthenticationRepository
import se.melvenor.togo.core.LocationRepository
import se.melvenor.togo.core.ServerTimeTracker
import se.melvenor.togo.dependencyinjection.ToGoComponent
import se.melvenor.togo.network.LivePositionsApi
import se.melvenor.togo.network.PlanTripApi
import se.melvenor.togo.network.ToGoApi
import se.melvenor.togo.network.livemap.LivePosition
import se.melvenor.togo.network.plantripmodel.Departure
import se.melvenor.togo.network.plantripmodel.DepartureDetails
import se.melvenor.togo.network.plantripmodel.Journey
import se.melvenor.togo.network.plantripmodel.JourneyDetails
import se.melvenor.togo.network.plantripmodel.Location
import se.melvenor.togo.network.plantripmodel.ResultList
import se.melvenor.togo.util.Either
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

/** The travel planner's answers, each as Success or Failure (the exception: IOException when unreachable). Blocking: call off the main thread. */
class PlanTripRepository(
    private val api: PlanTripApi,
    private val toGoApi: ToGoApi,
    private val livePositionsApi: LivePositionsApi,
    private val authenticator: PRAuthenticationRepository,
    private val toGoAuthenticator: AuthenticationRepository,
    private val locationRepository: LocationRepository,
    private val resources: Resources,
    private val serverTimeTracker: ServerTimeTracker
) {

    /**
     * A successful response with no body also becomes a failure carrying an HttpException; only
     * IOException is caught, so other exceptions reach the caller.
     */
    private fun <T> call(call: Call<T>): Either<Exception, T> = try {
        val response = call.execute()
        response.body()?.takeIf { response.isSuccessful }?.let { Either.Success(it) } ?: Either.Failure(HttpException(response))
    } catch (e: IOException) {
        Either.Failure(e)
    }

    /**
     * Builds a new formatter for each call in the default locale.
     */
    private fun format(date: Date) = SimpleDateFormat(ToGoComponent.DATE_FORMAT).format(date)

    fun getAutocomplete(text: String, onlyStops: Boolean): Either<Exception, ResultList<Location>> = call(api.getLocations(text))

    /** Stops near the device, nearest first. */
    fun getNearbyStops(): Either<Exception, ResultList<Location>> = when (val position = locationRepository.getCurrentLocation()) {
        is Either.Success -> call(api.getNearbyLocations(position.value.latitude, position.value.longitude, NEARBY_METERS))
        is Either.Failure -> position
    }

    /** The stop a trip starts or ends at: the location's own, or the one nearest to it (or to the device, for my position). */
    private fun stopGid(location: Location): Either<Exception, String> {
        // A location that already has a gid is used as it is, with no request.
        location.gid?.let { return Either.Success(it) }
        // Coordinates on the location win; without both, the stop nearest the device is used.
        val stops = if (location.latitude != null && location.longitude != null) {
            call(api.getNearbyLocations(location.latitude, location.longitude, NEARBY_METERS))
        } else getNearbyStops()
        // The first result is taken as the nearest stop, and a failure of the lookup is passed on
        // unchanged.
        return when (stops) {
            is Either.Success -> stops.value.results.firstOrNull()?.gid?.let { Either.Success(it) } ?: Either.Success("")
            is Either.Failure -> stops
        }
    }

    /** Trips from, to and (if given) via, leaving at the search time or, for an arrival search, arriving by it; no time means now. */
    fun getJourneys(from: Location, to: Location, via: Location?, time: SearchTime?, transferTime: TransferTime): Either<Exception, List<Journey>> {
        // The first failure returns at once, so a failed from skips the to lookup and the search.
        val fromGid = stopGid(from).let { if (it is Either.Failure) return it else (it as Either.Success).value }
        val toGid = stopGid(to).let { if (it is Either.Failure) return it else (it as Either.Success).value }
        // Arrival searches ask the planner for trips that arrive by the time; all others for trips
        // that leave at it.
        val relatesTo = if (time?.searchForArrival == true) "arrival" else "departure"
        // A null time, or a time without a value, means the server's current time.
        return when (val answer = call(api.getJourneys(fromGid, toGid, via?.gid, format(time?.time ?: serverTimeTracker.now()), relatesTo, transferTime.transferMinutes))) {
            is Either.Success -> Either.Success(answer.value.results)
            is Either.Failure -> answer
        }
    }

    fun getDetails(detailsReference: String): Either<Exception, JourneyDetails> = call(api.getJourneyDetails(detailsReference))

    /**
     * A null time means now by the server's clock; DEPARTURES (10) goes with the request.
     */
    fun getDepartures(stopAreaGid: String, time: Date?): Either<Exception, ResultList<Departure>> =
        call(api.getDepartures(stopAreaGid, format(time ?: serverTimeTracker.now()), DEPARTURES))

    /**
     * A null reference and any failed request both give null, so the error is not passed on.
     */
    fun getDepartureDetails(gid: String?, detailsReference: String?, stopPointGid: String?): DepartureDetails? =
        detailsReference?.let { (call(api.getDepartureDetails(it)) as? Either.Success)?.value }

    fun getLivePosition(gid: String): Either<Exception, LivePosition> = call(livePositionsApi.getLivePosition(gid))

    private companion object {
        // The radius for both nearby lookups, around the device and around a location's
        // coordinates.
        const val NEARBY_METERS = 1500
        const val DEPARTURES = 10
    }
}
