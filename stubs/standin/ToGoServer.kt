// Stand-in for the app's server (not to be had here): a small HTTP server on this machine with its
// state in memory and its data (products, ...) from togo-data.json beside it. It answers the calls
// of the app's Retrofit interfaces and computes each answer from that state and data.
package standin

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Date
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class ToGoServer(port: Int = 0) : AutoCloseable {

    /** kind: null for a zone ticket, "flex" or "event" for the tickets of their own screens. */
    data class Product(val productId: String, val name: String, val adultPrice: Int, val youthPrice: Int, val validMinutes: Int, val zones: List<String>, val kind: String?)
    data class Place(val name: String, val zone: String, val latitude: Double, val longitude: Double)
    /** A voucher code; validTo null: valid without end. */
    data class Voucher(val code: String, val used: Boolean, val validTo: Date?)
    data class Message(val screen: String, val id: String, val title: String, val text: String, val button: String)
    data class Form(val id: String, val title: String, val submitText: String, val storeRating: Int)
    private data class Data(
        val products: List<Product>, val places: List<Place>, val localizations: List<Localization>,
        val stops: List<Timetable.Stop>, val lines: List<Timetable.Line>, val vouchers: List<Voucher>,
        val messages: List<Message>, val forms: List<Form>
    )
    /** A payment in the payment window: never paid, unless a test sets it so. */
    class Payment(val reference: String, val productId: String, val price: Int, val url: String) {
        @Volatile var paid = false
    }
    data class Ticket(val id: String, val productName: String, val price: Int, val validFrom: Date, val validTo: Date, val metaData: Map<String, Any>? = null)

    /** A ticket's product type and zones (zone A is id 1, B 2, ...), as the planner numbers them. */
    private fun metaData(product: Product) = mapOf("productType" to if (product.validMinutes <= 120) "single" else "period",
        "configurations" to listOf(mapOf("zoneIds" to product.zones.map { it[0] - 'A' + 1 })))
    class Account(val email: String, val password: String) {
        var balance = 0
        var cardRemoved = false
        val tickets = mutableListOf<Ticket>()
    }

    private val gson: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").create()
    private val data: Data = ToGoServer::class.java.getResourceAsStream("togo-data.json")!!
        .reader().use { gson.fromJson(it, Data::class.java) }

    /** The server's texts for the app (resource id -> text, by language). */
    data class Localization(val resourceLanguage: String, val resourceId: String, val resourceString: String, val resourceType: Int, val changedDate: String)

    /** An emergency, announced until it ends, with its message by language ("swedish", "english") and when that was written. */
    class Emergency(val endsAt: Date, val messages: Map<String, String>, val time: Date = Date())
    @Volatile var emergency: Emergency? = null
    /** The compatibility status (SUPPORTED, DEPRECATED) of each app version by its version name; others are SUPPORTED. */
    val compatibility = ConcurrentHashMap<String, String>()
    /** Calls by path that fail (503) for their next n requests, as in an outage. */
    val outages = ConcurrentHashMap<String, Int>()

    val timetable = Timetable(data.stops, data.lines)
    private val planner = PlannerRoutes(timetable)

    val accounts = ConcurrentHashMap<String, Account>()
    private val sessions = ConcurrentHashMap<String, Account>()
    val payments = ConcurrentHashMap<String, Payment>()
    /** Receipts sent (ticket id, address) and feedback given (form id, answers), in order. */
    val receipts: MutableList<Pair<String, String>> = java.util.Collections.synchronizedList(mutableListOf())
    val feedback: MutableList<Pair<String, JsonObject>> = java.util.Collections.synchronizedList(mutableListOf())

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** The address that the app's base URL setting takes. */
    val baseUrl: String get() = "http://localhost:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            exchange.use {
                val (status, body) = try {
                    route(exchange)
                } catch (e: Exception) {
                    500 to mapOf("errorCode" to e.toString())
                }
                val bytes = (if (body == null) "" else gson.toJson(body)).toByteArray()
                exchange.responseHeaders.add("Content-Type", "application/json")
                exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
                if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
            }
        }
        server.start()
    }

    private fun HttpExchange.json(): JsonObject = requestBody.reader().use { gson.fromJson(it, JsonObject::class.java) }

    private fun HttpExchange.query(): Map<String, String> = requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }
        .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }

    private fun HttpExchange.account(): Account? =
        requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.let(sessions::get)

    private fun route(exchange: HttpExchange): Pair<Int, Any?> {
        val call = "${exchange.requestMethod} ${exchange.requestURI.path}"
        val outage = outages[exchange.requestURI.path] ?: 0
        if (outage > 0) {
            outages[exchange.requestURI.path] = outage - 1
            return 503 to mapOf("errorCode" to "UNAVAILABLE")
        }
        // the payment window: it redirects to its accept or decline address
        payments[exchange.requestURI.path.removePrefix("/payment/")]?.let { payment ->
            exchange.responseHeaders.add("Location", payment.url + if (payment.paid) "/accept" else "/decline")
            return 302 to null
        }
        return when (call) {
            "POST /api/accounts" -> signUp(exchange.json())
            "POST /api/login" -> logIn(exchange.json())
            "GET /api/suggestions" -> 200 to data.products.filter { it.kind == null }
            "GET /api/status" -> 200 to status(exchange.query()["appVersion"])
            "GET /api/localizations" -> 200 to data.localizations.filter { it.resourceLanguage == exchange.query()["language"] }
            "GET /api/products" -> 200 to data.products.filter { it.kind == null }
            "GET /api/products/flex", "GET /api/products/event" -> data.products.firstOrNull { it.kind == call.substringAfterLast('/') }?.let { 200 to it } ?: (404 to null)
            "GET /api/places" -> 200 to places(exchange.query())
            "GET /api/tickets/common" -> commonTickets(exchange.query())
            "GET /api/plantrip/locations/by-text" -> 200 to planner.locationsByText(exchange.query())
            "GET /api/plantrip/locations/by-coordinates" -> 200 to planner.locationsNear(exchange.query())
            "GET /api/plantrip/journeys" -> 200 to planner.journeys(exchange.query())
            else -> if (exchange.requestMethod == "GET" && exchange.requestURI.path.startsWith("/api/plantrip/")) {
                planner.byPath(exchange.requestURI.path.removePrefix("/api/plantrip/").split("/"), exchange.query()) ?: (404 to null)
            } else route(exchange, call) ?: run {
                val account = exchange.account() ?: return 401 to mapOf("errorCode" to "UNAUTHORIZED")
                when (call) {
                    "GET /api/account" -> 200 to mapOf("email" to account.email, "balance" to account.balance)
                    "GET /api/tickets" -> 200 to account.tickets
                    "POST /api/purchases" -> purchase(account, exchange.json())
                    "POST /api/payments" -> startPayment(exchange.json())
                    "GET /api/card" -> 200 to mapOf("removed" to account.cardRemoved)
                    "GET /api/purchases" -> 200 to account.tickets.sortedByDescending { it.validFrom }
                    "POST /api/logout" -> 204 to null.also { sessions.values.removeIf { it === account } }
                    else -> if (call.startsWith("POST /api/tickets/") && call.endsWith("/receipt")) {
                        sendReceipt(account, call.removePrefix("POST /api/tickets/").removeSuffix("/receipt"), exchange.json())
                    } else payments[exchange.requestURI.path.removePrefix("/api/payments/")]?.let { 200 to it } ?: (404 to null)
                }
            }
        }
    }

    /** The calls that need no user and take a path parameter; null for the others. */
    private fun route(exchange: HttpExchange, call: String): Pair<Int, Any?>? {
        val last = call.substringAfterLast('/')
        return when (call.substringBeforeLast('/')) {
            "GET /api/vouchers" -> voucher(last)
            "GET /api/messages" -> data.messages.firstOrNull { it.screen == last }?.let { 200 to it } ?: (204 to null)
            "GET /api/forms" -> data.forms.firstOrNull { it.id == last }?.let { 200 to it } ?: (404 to null)
            else -> if (call.startsWith("POST /api/forms/") && last == "feedback") {
                val formId = call.removePrefix("POST /api/forms/").removeSuffix("/feedback")
                if (data.forms.none { it.id == formId }) 404 to null else 201 to null.also { feedback.add(formId to exchange.json()) }
            } else null
        }
    }

    /** A voucher by its code: 404 when unknown, else its errorCode when used (3001) or expired (3002). */
    private fun voucher(code: String): Pair<Int, Any?> {
        val voucher = data.vouchers.firstOrNull { it.code.equals(code, ignoreCase = true) } ?: return 404 to null
        return when {
            voucher.used -> 400 to mapOf("errorCode" to "3001")
            voucher.validTo?.before(Date()) == true -> 400 to mapOf("errorCode" to "3002")
            else -> 200 to mapOf("code" to voucher.code)
        }
    }

    private fun status(appVersion: String?): Map<String, Any?> {
        val emergency = emergency?.takeIf { it.endsAt.after(Date()) }
        return mapOf(
            "emergency" to emergency?.let { mapOf("expireTime" to it.endsAt, "emergencyStatus" to "ACTIVE") },
            "notice" to emergency?.let { mapOf("content" to mapOf("messages" to it.messages), "time" to it.time) },
            "compatibility" to mapOf("status" to (compatibility[appVersion] ?: "SUPPORTED"))
        )
    }

    private fun sendReceipt(account: Account, ticketId: String, request: JsonObject): Pair<Int, Any?> {
        val email = request["email"].asString
        if (!EMAIL.matches(email)) return 400 to mapOf("errorCode" to "INVALID_EMAIL")
        val ticket = synchronized(account) { account.tickets.firstOrNull { it.id == ticketId } } ?: return 404 to null
        receipts.add(ticket.id to email)
        return 204 to null
    }

    private fun signUp(request: JsonObject): Pair<Int, Any?> {
        val email = request["email"].asString.trim().lowercase()
        if (accounts.putIfAbsent(email, Account(email, request["password"].asString)) != null) {
            return 409 to mapOf("emailInUse" to true, "socialSecurityNumberInUse" to false)
        }
        return 201 to null
    }

    private fun logIn(request: JsonObject): Pair<Int, Any?> {
        val account = accounts[request["email"].asString.trim().lowercase()]
        if (account == null || account.password != request["password"].asString) {
            return 401 to mapOf("errorCode" to "INVALID_CREDENTIALS")
        }
        val token = UUID.randomUUID().toString()
        sessions[token] = account
        return 200 to mapOf(
            "scope" to "user", "token_type" to "Bearer", "expires_in" to 3600,
            "refresh_token" to UUID.randomUUID().toString(), "access_token" to token
        )
    }

    private fun purchase(account: Account, request: JsonObject): Pair<Int, Any?> {
        val product = data.products.firstOrNull { it.productId == request["productId"].asString }
            ?: return 404 to mapOf("errorCode" to "UNKNOWN_PRODUCT")
        val price = request["price"].asInt
        if (price != product.adultPrice && price != product.youthPrice) return 400 to mapOf("errorCode" to "WRONG_PRICE")
        val validFrom = request["validFrom"]?.takeUnless { it.isJsonNull }?.let { gson.fromJson(it, Date::class.java) } ?: Date()
        val ticket = Ticket(request["reference"].asString, product.name, price, validFrom,
            Date(validFrom.time + product.validMinutes * 60_000L), metaData(product))
        synchronized(account) {
            account.tickets.removeAll { it.id == ticket.id }
            account.tickets.add(ticket)
        }
        return 201 to ticket
    }

    /** The places whose name starts with q, or the one nearest to lat/lon. */
    private fun places(query: Map<String, String>): List<String> {
        val q = query["q"]
        if (q != null) return data.places.filter { it.name.startsWith(q.trim(), ignoreCase = true) }.map { it.name }
        val lat = query["lat"]?.toDouble() ?: return emptyList()
        val lon = query["lon"]?.toDouble() ?: return emptyList()
        return listOfNotNull(data.places.minByOrNull { (it.latitude - lat) * (it.latitude - lat) + (it.longitude - lon) * (it.longitude - lon) }?.name)
    }

    /** The products valid in the zones of both places. */
    private fun commonTickets(query: Map<String, String>): Pair<Int, Any?> {
        val zones = listOf(query["from"], query["to"]).map { name -> data.places.firstOrNull { it.name.equals(name, true) }?.zone }
        if (null in zones) return 404 to mapOf("errorCode" to "UNKNOWN_PLACE")
        return 200 to data.products.filter { it.kind == null && it.zones.containsAll(zones) }
    }

    private fun startPayment(request: JsonObject): Pair<Int, Any?> {
        val product = data.products.firstOrNull { it.productId == request["productId"].asString }
            ?: return 404 to mapOf("errorCode" to "UNKNOWN_PRODUCT")
        val reference = UUID.randomUUID().toString()
        return 201 to Payment(reference, product.productId, request["price"].asInt, "${baseUrl}payment/$reference").also { payments[reference] = it }
    }

    override fun close() = server.stop(0)

    companion object {
        private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
    }
}
