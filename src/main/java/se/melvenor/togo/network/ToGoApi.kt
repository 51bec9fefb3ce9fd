package se.melvenor.togo.network

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import se.melvenor.togo.inproductcommunication.InProductMessage
import se.melvenor.togo.authentication.OAuthTokenResponse
import se.melvenor.togo.network.model.Account
import se.melvenor.togo.network.model.LoginRequest
import se.melvenor.togo.network.model.PurchaseRequest
import se.melvenor.togo.network.model.Ticket
import se.melvenor.togo.network.model.TicketSpecification
import se.melvenor.togo.network.model.Voucher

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

    @POST("api/accounts")
    fun signUp(@Body request: LoginRequest): Call<Void>

    @POST("api/logout")
    fun logout(@Header("Authorization") authorization: String): Call<Void>

    @GET("api/purchases")
    fun getPurchases(@Header("Authorization") authorization: String): Call<List<Ticket>>

    @POST("api/tickets/{ticketId}/receipt")
    fun sendReceipt(@Header("Authorization") authorization: String, @Path("ticketId") ticketId: String, @Body request: Map<String, String>): Call<Void>

    @GET("api/vouchers/{code}")
    fun getVoucher(@Path("code") code: String): Call<Voucher>

    @GET("api/messages/{screen}")
    fun getInProductMessage(@Path("screen") screen: String): Call<InProductMessage>
}
