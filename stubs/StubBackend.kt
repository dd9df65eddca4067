// Stand-in for the store's hosted backend (sign-in, REST tables, file storage), which can't be had
// here. It serves the requests the app's data layer makes, on 127.0.0.1, with all data in memory.
// Run: StubBackend.main([seed.json] [port]); tests start it in their own JVM.
package stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.util.UUID

class StubBackend(seed: JsonObject = JsonObject()) {
    val tables: Map<String, MutableList<JsonObject>> = listOf(
        "stores", "orders", "products", "store_account_entries", "store_fcm_tokens", "password_reset_requests"
    ).associateWith { name -> seed.getAsJsonArray(name)?.map { it.asJsonObject }?.toMutableList() ?: mutableListOf() }
    private val users = mutableMapOf<String, Pair<String, String>>()   // email -> (password, user id)
    val files = mutableMapOf<String, ByteArray>()                     // "bucket/name" -> bytes
    private var server: HttpServer? = null

    /** Starts on [port] (0: any free one) and returns the port taken. */
    fun start(port: Int = 0): Int {
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        http.createContext("/") { ex -> try { synchronized(this) { handle(ex) } } finally { ex.close() } }
        http.start()
        server = http
        return http.address.port
    }

    fun stop() = server?.stop(0)

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.rawPath
        val method = ex.requestHeaders.getFirst("X-HTTP-Method-Override") ?: ex.requestMethod
        val query = ex.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }
            .map { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val bytes = ex.requestBody.readBytes()
        when {
            path.startsWith("/storage/v1/object/public/") && method == "GET" ->
                files[path.removePrefix("/storage/v1/object/public/")]?.let { send(ex, 200, it) } ?: send(ex, 404, "{}".toByteArray())
            path.startsWith("/storage/v1/object/") && method == "POST" -> {
                val key = path.removePrefix("/storage/v1/object/")
                files[key] = bytes
                reply(ex, 200, JsonObject().apply { addProperty("Key", key) })
            }
            else -> {
                val body = if (bytes.isEmpty()) null else runCatching { JsonParser.parseString(String(bytes)) }.getOrNull()
                when {
                    // Only a JSON object body is accepted here. An array, which the hosted REST
                    // API takes as a bulk insert, is refused with 400.
                    bytes.isNotEmpty() && body?.isJsonObject != true -> reply(ex, 400, error("body is not a JSON object"))
                    path.startsWith("/auth/v1/") -> auth(ex, path.removePrefix("/auth/v1/"), body?.asJsonObject ?: JsonObject())
                    path.startsWith("/rest/v1/") -> rest(ex, method, path.removePrefix("/rest/v1/"), query, body?.asJsonObject)
                    else -> reply(ex, 400, error("unknown path"))
                }
            }
        }
    }

    private fun auth(ex: HttpExchange, action: String, body: JsonObject) {
        val email = body.get("email")?.asString.orEmpty()
        val password = body.get("password")?.asString.orEmpty()
        val user = users[email]
        val failure = when (action) {
            "signup" -> if (user != null) "User already registered" else { users[email] = password to UUID.randomUUID().toString(); null }
            "token" -> if (user?.first != password) "Invalid login credentials" else null
            else -> "unknown path"
        }
        if (failure != null) return reply(ex, 400, error(failure))
        reply(ex, 200, JsonObject().apply {
            addProperty("access_token", UUID.randomUUID().toString())
            add("user", JsonObject().apply { addProperty("id", users.getValue(email).second) })
        })
    }

    private fun rest(ex: HttpExchange, method: String, table: String, query: List<Pair<String, String>>, body: JsonObject?) {
        val rows = tables[table] ?: return reply(ex, 400, error("unknown table $table"))
        // Only eq. filters are applied. A parameter with any other operator narrows nothing here,
        // whereas the hosted REST API filters on it.
        val filters = query.filter { it.second.startsWith("eq.") }.map { it.first to it.second.removePrefix("eq.") }
        val matching = rows.filter { row -> filters.all { (field, value) -> text(row.get(field)) == value } }
        when (method) {
            "GET" -> {
                val order = query.firstOrNull { it.first == "order" }?.second
                // Sort keys are compared as text, so "10" sorts before "9", unlike a database
                // ordering a numeric column.
                val sorted = if (order == null) matching else matching.sortedBy { text(it.get(order.substringBefore("."))) }
                reply(ex, 200, JsonArray().apply { (if (order?.endsWith(".desc") == true) sorted.reversed() else sorted).forEach(::add) })
            }
            "POST" -> {
                val row = body ?: return reply(ex, 400, error("no row"))
                if (!row.has("id")) row.addProperty("id", UUID.randomUUID().toString())
                if (!row.has("created_at")) row.addProperty("created_at", Instant.now().toString())
                rows.add(row)
                reply(ex, 201, JsonArray().apply { add(row) })
            }
            "PATCH" -> {
                val changes = body ?: return reply(ex, 400, error("no fields"))
                matching.forEach { row -> changes.entrySet().forEach { (k, v) -> row.add(k, v) } }
                reply(ex, 200, JsonArray().apply { matching.forEach(::add) })
            }
            else -> reply(ex, 400, error("unknown method"))
        }
    }

    private fun text(value: JsonElement?): String? =
        if (value == null || value.isJsonNull) null else if (value.isJsonPrimitive) value.asString else value.toString()

    private fun error(message: String) = JsonObject().apply { addProperty("msg", message) }

    private fun reply(ex: HttpExchange, code: Int, json: JsonElement) {
        ex.responseHeaders.add("Content-Type", "application/json")
        send(ex, code, Gson().toJson(json).toByteArray())
    }

    private fun send(ex: HttpExchange, code: Int, bytes: ByteArray) {
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val seed = args.getOrNull(0)?.let { JsonParser.parseString(File(it).readText()).asJsonObject } ?: JsonObject()
            println("stand-in backend on http://127.0.0.1:${StubBackend(seed).start(args.getOrNull(1)?.toInt() ?: 0)}")
        }
    }
}
