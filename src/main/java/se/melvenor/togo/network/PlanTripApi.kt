/*
 * Retrofit definitions of the travel planner's calls. Each method returns a Call that the caller
 * still has to execute. Searches and departure lists come wrapped in a ResultList, while the two
 * details calls take a reference in the path and return one object.
 */
package se.melvenor.togo.network

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import se.melvenor.togo.network.plantripmodel.Departure
import se.melvenor.togo.network.plantripmodel.DepartureDetails
import se.melvenor.togo.network.plantripmodel.Journey
import se.melvenor.togo.network.plantripmodel.JourneyDetails
import se.melvenor.togo.network.plantripmodel.Location
import se.melvenor.togo.network.plantripmodel.ResultList

/** The travel planner: places, trips and departures. Times are in the app's date format. */
interface PlanTripApi {

    @GET("api/plantrip/locations/by-text")
    fun getLocations(@Query("q") text: String): Call<ResultList<Location>>

    /**
     * Sends the point and the search radius as three query parameters.
     */
    @GET("api/plantrip/locations/by-coordinates")
    fun getNearbyLocations(
        @Query("latitude") latitude: Double, @Query("longitude") longitude: Double, @Query("radiusInMeters") radius: Int
    ): Call<ResultList<Location>>

    /**
     * Retrofit leaves null query values out of the URL, so viaGid and dateTime are only sent when
     * they are given.
     */
    @GET("api/plantrip/journeys")
    fun getJourneys(
        @Query("originGid") originGid: String, @Query("destinationGid") destinationGid: String, @Query("viaGid") viaGid: String?,
        @Query("dateTime") dateTime: String?, @Query("dateTimeRelatesTo") dateTimeRelatesTo: String,
        @Query("transferMinutes") transferMinutes: Int
    ): Call<ResultList<Journey>>

    @GET("api/plantrip/journeys/{reference}/details")
    fun getJourneyDetails(@Path("reference") detailsReference: String): Call<JourneyDetails>

    /**
     * A null dateTime is left out of the query, and limit is always sent.
     */
    @GET("api/plantrip/stop-areas/{gid}/departures")
    fun getDepartures(@Path("gid") stopAreaGid: String, @Query("dateTime") dateTime: String?, @Query("limit") limit: Int): Call<ResultList<Departure>>

    /**
     * Retrofit URL-encodes the reference before placing it in the path.
     */
    @GET("api/plantrip/departures/{reference}/details")
    fun getDepartureDetails(@Path("reference") detailsReference: String): Call<DepartureDetails>
}
