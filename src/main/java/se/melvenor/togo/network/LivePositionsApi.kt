/*
 * Retrofit call for the live position of a service journey, with the journey's gid placed in the
 * path.
 */
package se.melvenor.togo.network

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import se.melvenor.togo.network.livemap.LivePosition

/** Where the vehicles are now. */
interface LivePositionsApi {

    @GET("api/plantrip/live-positions/{gid}")
    fun getLivePosition(@Path("gid") serviceJourneyGid: String): Call<LivePosition>
}
