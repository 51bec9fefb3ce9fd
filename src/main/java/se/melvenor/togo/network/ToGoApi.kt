package se.melvenor.togo.network

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Path
import se.melvenor.togo.network.model.CardStatus
import se.melvenor.togo.network.model.Payment
import se.melvenor.togo.network.model.PaymentRequest
import se.melvenor.togo.inproductcommunication.InProductMessage
import se.melvenor.togo.authentication.OAuthTokenResponse
import se.melvenor.togo.network.model.Account
import se.melvenor.togo.network.model.Localization
import se.melvenor.togo.network.model.LoginRequest
import se.melvenor.togo.network.model.PurchaseRequest
import se.melvenor.togo.network.model.ServerStatus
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

    @GET("api/status")
    fun getStatus(@Query("appVersion") appVersion: String): Call<ServerStatus>

    @GET("api/localizations")
    fun getLocalizations(@Query("language") language: String): Call<List<Localization>>

    @GET("api/products")
    fun getProducts(): Call<List<TicketSpecification>>

    /** Places whose name starts with query, or the one nearest to latitude/longitude. */
    @GET("api/places")
    fun getPlaces(@Query("q") query: String?, @Query("lat") latitude: Double? = null, @Query("lon") longitude: Double? = null): Call<List<String>>

    /** The tickets valid between two places; 404 when a place is unknown. */
    @GET("api/tickets/common")
    fun getCommonTickets(@Query("from") from: String, @Query("to") to: String): Call<List<TicketSpecification>>

    /** Opens a payment; the answer holds the payment window's address. */
    @POST("api/payments")
    fun startPayment(@Header("Authorization") authorization: String, @Body request: PaymentRequest): Call<Payment>

    @GET("api/payments/{reference}")
    fun getPayment(@Header("Authorization") authorization: String, @Path("reference") reference: String): Call<Payment>

    @GET("api/card")
    fun getCardStatus(@Header("Authorization") authorization: String): Call<CardStatus>

    /** The flex ticket that the server sells. */
    @GET("api/products/flex")
    fun getFlexTicket(): Call<TicketSpecification>

    /** The event ticket on sale; 404 when the server offers none. */
    @GET("api/products/event")
    fun getEventTicket(): Call<TicketSpecification>

    /** Checks a voucher code: 404 when unknown, else an error code (ErrorCode 3001-3005) when it cannot be used. */
    @GET("api/vouchers/{code}")
    fun getVoucher(@Path("code") code: String): Call<Voucher>
    @POST("api/accounts")
    fun signUp(@Body request: LoginRequest): Call<Void>

    @POST("api/logout")
    fun logout(@Header("Authorization") authorization: String): Call<Void>

    @GET("api/purchases")
    fun getPurchases(@Header("Authorization") authorization: String): Call<List<Ticket>>

    @POST("api/tickets/{ticketId}/receipt")
    fun sendReceipt(@Header("Authorization") authorization: String, @Path("ticketId") ticketId: String, @Body request: Map<String, String>): Call<Void>


    @GET("api/messages/{screen}")
    fun getInProductMessage(@Path("screen") screen: String): Call<InProductMessage>
}
