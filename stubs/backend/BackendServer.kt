/*
 * Stand-in for the app's own backend: the six .php endpoints of
 * com.daltavex.chainincome.utils.network.APIs (getUser, registerUser, updateUser, logTransaction,
 * withdrawMoney, getEarnings). It is an in-memory HTTP server on 127.0.0.1 (OS-chosen port) used
 * by the start command and the tests; nothing is persisted and all data is lost with the JVM.
 *
 * Like Retrofit, every call is a POST whose parameters sit in the URL query string (empty body).
 * Answers are JSON in the shape of MasterResponse:
 * {"mesg": String, "error": String, "data": {"userData": {...}, "earnings": [...]} or null, "success": Boolean}
 */
package backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.concurrent.Executors

object BackendServer {

    private const val INACTIVE_MESG = "Your account is inactive. Contact support."
    private val PURCHASE_KEYS = listOf("sku", "orderId", "accountIdentifiers", "signature", "purchaseToken",
            "developerPayload", "purchaseState", "isAcknowledged", "purchaseTime")
    private val timeFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC)
    private val gson: Gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()

    // Field names are the JSON keys of UserData and TransactionPojo.
    private class User(
            val id: String, val uid: String, var name: String, var email: String, var profilePicUrl: String,
            val active: Boolean, var plan: String, var token: String, val referred_by: String,
            var install_info: String, val mesg: String, var balance: Int, var payment_mode: String,
            var branchUrl: String, val created_on: String, var updated_on: String)

    private class Transaction(
            val id: String, val uid: String, val refer_id: String, val status: Int, val amount: Int,
            val createdOn: String, val name: String?)

    private class Data(val userData: User, val earnings: List<Transaction>)
    private class Response(val mesg: String, val error: String, val data: Data?, val success: Boolean)

    private class Failure(message: String) : Exception(message)

    private val lock = Any()
    private val users = LinkedHashMap<String, User>()
    private val purchases = HashMap<String, Map<String, String>>()
    private val transactions = ArrayList<Transaction>()
    private val loggedTransactions = ArrayList<Map<String, String>>()
    private var nextUserId = 1
    private var nextTransactionId = 1
    private var baseUrl: String? = null

    private val routes: Map<String, (Map<String, String>) -> Response> = mapOf(
            "getUser.php" to ::getUser, "registerUser.php" to ::registerUser,
            "updateUser.php" to ::updateUser, "logTransaction.php" to ::logTransaction,
            "withdrawMoney.php" to ::withdrawMoney, "getEarnings.php" to ::getEarnings)

    /** Starts the server once per JVM and returns its base URL, e.g. "http://127.0.0.1:PORT/API/". */
    @Synchronized
    fun start(): String {
        baseUrl?.let { return it }
        val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
        server.executor = Executors.newCachedThreadPool { r -> Thread(r, "backend-stub").apply { isDaemon = true } }
        server.createContext("/") { handle(it) }
        // The dispatcher thread inherits daemon status from the thread calling start(), so start
        // from a daemon thread: the server then never keeps the JVM alive.
        val starter = Thread { server.start() }.apply { isDaemon = true }
        starter.start()
        starter.join()
        return "http://127.0.0.1:${server.address.port}/API/".also { baseUrl = it }
    }

    private fun handle(exchange: HttpExchange) {
        exchange.use {
            exchange.requestBody.readBytes()
            val path = exchange.requestURI.path
            val route = if (path.startsWith("/API/")) routes[path.removePrefix("/API/")] else null
            val (status, response) = when {
                route == null -> 404 to Response("", "Not found: $path", null, false)
                exchange.requestMethod != "POST" -> 405 to Response("", "Use POST", null, false)
                else -> try {
                    200 to synchronized(lock) { route(parseQuery(exchange.requestURI.rawQuery)) }
                } catch (e: Failure) {
                    200 to Response("", e.message ?: "Failed", null, false)
                } catch (e: Exception) {
                    500 to Response("", "Server error: $e", null, false)
                }
            }
            val bytes = gson.toJson(response).toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.write(bytes)
        }
    }

    private fun parseQuery(rawQuery: String?): Map<String, String> =
            rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
                val key = it.substringBefore('=')
                val value = if ('=' in it) it.substringAfter('=') else ""
                URLDecoder.decode(key, Charsets.UTF_8) to URLDecoder.decode(value, Charsets.UTF_8)
            }

    private fun now(): String = timeFormat.format(Instant.now())

    private fun ok(mesg: String, user: User, earnings: List<Transaction> = emptyList()) =
            Response(mesg, "", Data(user, earnings), true)

    private fun knownUser(params: Map<String, String>): User =
            users[params["uid"].orEmpty()] ?: throw Failure("Unknown user: ${params["uid"].orEmpty()}")

    private fun getUser(params: Map<String, String>): Response = ok("User found", knownUser(params))

    private fun registerUser(params: Map<String, String>): Response {
        val uid = params["uid"].orEmpty()
        if (uid.isBlank()) throw Failure("Missing uid")
        if (uid in users) throw Failure("User already registered: $uid")
        val p = { key: String -> params[key].orEmpty() }
        val active = p("active") == "1"
        val time = now()
        val user = User((nextUserId++).toString(), uid, p("name"), p("email"), p("profilePicUrl"), active,
                p("plan"), p("token"), p("referredBy"), p("installInfo"), if (active) "" else INACTIVE_MESG, 0,
                p("payment_mode"), p("branchUrl"), time, time)
        users[uid] = user
        purchases[uid] = PURCHASE_KEYS.associateWith(p)
        users[user.referred_by]?.takeIf { it !== user }?.let { referrer ->
            val reward = System.getProperty("backend.referralReward", "50").toInt()
            transactions += Transaction((nextTransactionId++).toString(), referrer.uid, uid, 1, reward, time, user.name)
            referrer.balance += reward
            referrer.updated_on = time
        }
        return ok("User registered", user)
    }

    private fun updateUser(params: Map<String, String>): Response {
        val user = knownUser(params)
        val balance = params["balance"]?.let { it.toIntOrNull() ?: throw Failure("Invalid balance: $it") }
        params["name"]?.let { user.name = it }
        params["email"]?.let { user.email = it }
        params["profilePicUrl"]?.let { user.profilePicUrl = it }
        params["plan"]?.let { user.plan = it }
        params["token"]?.let { user.token = it }
        balance?.let { user.balance = it }
        params["payment_mode"]?.let { user.payment_mode = it }
        params["installInfo"]?.let { user.install_info = it }
        params["branchUrl"]?.let { user.branchUrl = it }
        user.updated_on = now()
        return ok("User updated", user)
    }

    private fun logTransaction(params: Map<String, String>): Response {
        loggedTransactions += params.toMap()
        return Response("Transaction logged", "", null, true)
    }

    private fun withdrawMoney(params: Map<String, String>): Response {
        val user = knownUser(params)
        val amount = params["amount"]?.toIntOrNull()
        if (amount == null || amount <= 0) throw Failure("Invalid amount: ${params["amount"].orEmpty()}")
        if (amount > user.balance) throw Failure("Insufficient balance: $amount > ${user.balance}")
        val time = now()
        transactions += Transaction((nextTransactionId++).toString(), user.uid, "", 0, amount, time, null)
        user.balance -= amount
        user.updated_on = time
        return ok("Withdrawal requested", user)
    }

    private fun getEarnings(params: Map<String, String>): Response {
        val user = knownUser(params)
        return ok("Earnings", user, transactions.filter { it.uid == user.uid }.asReversed())
    }
}
