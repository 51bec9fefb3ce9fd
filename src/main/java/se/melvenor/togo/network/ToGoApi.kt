package se.melvenor.togo.network

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import se.melvenor.togo.authentication.OAuthTokenResponse
import se.melvenor.togo.network.model.Account
import se.melvenor.togo.network.model.Localization
import se.melvenor.togo.network.model.LoginRequest
import se.melvenor.togo.network.model.PurchaseRequest
import se.melvenor.togo.network.model.ServerStatus
import se.melvenor.togo.network.model.Ticket
import se.melvenor.togo.network.model.TicketSpecification

/** The app's server. Calls that need the user take the authentication header. */
interface ToGoApi {

    @POST("api/login")
    fun login(@Body request: LoginRequest): Call<OAuthTokenResponse>

    @GET("api/account")
    fun getAccount(@Header("Authorization") authorization: String): Call<Account>

    @GET("api/tickets")
    fun getTickets(@Header("Authorization") authorization: String): Call<List<Ticket>>

    @POST("api/purchases")
    fun purchaseTicket(@Header("Authorization") authorization: String, @Body request: PurchaseRequest): Call<Ticket>

    @GET("api/suggestions")
    fun getSuggestions(): Call<List<TicketSpecification>>

    @GET("api/status")
    fun getStatus(@Query("appVersion") appVersion: String): Call<ServerStatus>

    @GET("api/localizations")
    fun getLocalizations(@Query("language") language: String): Call<List<Localization>>
}
