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
import java.util.Date
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class ToGoServer(port: Int = 0) : AutoCloseable {

    data class Product(val productId: String, val name: String, val adultPrice: Int, val youthPrice: Int, val validMinutes: Int)
    data class Voucher(val code: String, val productId: String, val discount: Int, val validTo: Date, val used: Boolean)
    data class Message(val screen: String, val id: String, val title: String, val text: String, val button: String)
    data class Form(val id: String, val title: String, val submitText: String, val storeRating: Int)
    private data class Data(val products: List<Product>, val vouchers: List<Voucher>, val messages: List<Message>, val forms: List<Form>)
    data class Ticket(val id: String, val productName: String, val price: Int, val validFrom: Date, val validTo: Date)
    class Account(val email: String, val password: String) {
        var balance = 0
        val tickets = mutableListOf<Ticket>()
    }

    private val gson: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").create()
    private val data: Data = ToGoServer::class.java.getResourceAsStream("togo-data.json")!!
        .reader().use { gson.fromJson(it, Data::class.java) }

    val accounts = ConcurrentHashMap<String, Account>()
    private val sessions = ConcurrentHashMap<String, Account>()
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

    private fun HttpExchange.account(): Account? =
        requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.let(sessions::get)

    private fun route(exchange: HttpExchange): Pair<Int, Any?> {
        val call = "${exchange.requestMethod} ${exchange.requestURI.path}"
        return when (call) {
            "POST /api/accounts" -> signUp(exchange.json())
            "POST /api/login" -> logIn(exchange.json())
            "GET /api/suggestions" -> 200 to data.products
            else -> route(exchange, call) ?: run {
                val account = exchange.account() ?: return 401 to mapOf("errorCode" to "UNAUTHORIZED")
                when (call) {
                    "GET /api/account" -> 200 to mapOf("email" to account.email, "balance" to account.balance)
                    "GET /api/tickets" -> 200 to account.tickets
                    "POST /api/purchases" -> purchase(account, exchange.json())
                    "GET /api/purchases" -> 200 to account.tickets.sortedByDescending { it.validFrom }
                    "POST /api/logout" -> 204 to null.also { sessions.values.removeIf { it === account } }
                    else -> if (call.startsWith("POST /api/tickets/") && call.endsWith("/receipt")) {
                        sendReceipt(account, call.removePrefix("POST /api/tickets/").removeSuffix("/receipt"), exchange.json())
                    } else 404 to null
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

    private fun voucher(code: String): Pair<Int, Any?> {
        val voucher = data.vouchers.firstOrNull { it.code.equals(code, ignoreCase = true) } ?: return 404 to null
        return when {
            voucher.used -> 400 to mapOf("errorCode" to "3001")
            voucher.validTo.before(Date()) -> 400 to mapOf("errorCode" to "3002")
            else -> 200 to voucher
        }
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
            Date(validFrom.time + product.validMinutes * 60_000L))
        synchronized(account) {
            account.tickets.removeAll { it.id == ticket.id }
            account.tickets.add(ticket)
        }
        return 201 to ticket
    }

    override fun close() = server.stop(0)

    companion object {
        private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")

        /** Runs the server on the port given (default 8080) until the process ends. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = ToGoServer(args.firstOrNull()?.toInt() ?: 8080)
            println("Stand-in server at ${server.baseUrl}")
        }
    }
}
