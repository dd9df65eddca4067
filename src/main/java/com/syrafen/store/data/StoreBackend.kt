package com.syrafen.store.data

import android.content.Context
import android.net.Uri
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.net.ProtocolException
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/** The backend's base address: sign-in, tables and files all live under it. */
var storeBackendUrl = "https://backend.sonic-store.invalid"

// JSON nulls are sent, so a PATCH with a null field clears it.
private val gson = GsonBuilder().serializeNulls().create()
private val storesType: Type = StoreInfoListType().type
private val ordersType: Type = object : TypeToken<List<IncomingOrder>>() {}.type
private val productsType: Type = object : TypeToken<List<StoreProduct>>() {}.type
private val entriesType: Type = object : TypeToken<List<StoreAccountEntry>>() {}.type

private class HttpReply(val code: Int, val body: String) { val ok get() = code in 200..299 }

private fun enc(value: String): String = URLEncoder.encode(value, "UTF-8")

// A failed connection comes back as code -1 with the reason as body, so callers never see it throw.
private suspend fun request(method: String, path: String, token: String?, json: Any? = null, bytes: ByteArray? = null): HttpReply =
    withContext(Dispatchers.IO) {
        try {
            val conn = URL(storeBackendUrl + path).openConnection() as HttpURLConnection
            // The JVM's HttpURLConnection knows no PATCH: it is then sent as a POST that names it.
            try { conn.requestMethod = method } catch (e: ProtocolException) { conn.requestMethod = "POST"; conn.setRequestProperty("X-HTTP-Method-Override", method) }
            if (!token.isNullOrEmpty()) conn.setRequestProperty("Authorization", "Bearer $token")
            val payload = bytes ?: json?.let { gson.toJson(it).toByteArray() }
            if (payload != null) {
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", if (bytes != null) "application/octet-stream" else "application/json")
                conn.outputStream.use { it.write(payload) }
            }
            val code = conn.responseCode
            HttpReply(code, (if (code < 400) conn.inputStream else conn.errorStream)?.bufferedReader()?.use { it.readText() } ?: "")
        } catch (e: IOException) {
            HttpReply(-1, e.message ?: "")
        }
    }

// Rows of a table request; an empty list on any failure.
private suspend fun <T> rows(type: Type, method: String, query: String, token: String?, json: Any? = null): List<T> {
    val reply = request(method, "/rest/v1/$query", token, json)
    return if (reply.ok) runCatching { gson.fromJson<List<T>>(reply.body, type) }.getOrNull() ?: emptyList() else emptyList()
}

// ══════ المصادقة ══════
fun storePhoneToEmail(phone: String): String = "${phone.replace(Regex("[^0-9]"), "")}@store.sonic.app"

private suspend fun storeAuth(path: String, phone: String, password: String): StoreAuthResult {
    val reply = request("POST", "/auth/v1/$path", null, mapOf("email" to storePhoneToEmail(phone), "password" to password))
    val json = runCatching { JsonParser.parseString(reply.body).asJsonObject }.getOrNull()
    val token = json?.get("access_token")?.asString
    val uid = json?.getAsJsonObject("user")?.get("id")?.asString
    return if (reply.ok && token != null && uid != null) StoreAuthResult(token, uid, null)
    else StoreAuthResult(null, null, json?.get("msg")?.asString ?: reply.body.ifEmpty { null })
}

suspend fun storeSignInByPhone(phone: String, password: String) = storeAuth("token?grant_type=password", phone, password)

suspend fun storeSignUp(phone: String, password: String) = storeAuth("signup", phone, password)

suspend fun submitStorePasswordResetRequest(phone: String, note: String): Boolean =
    request("POST", "/rest/v1/password_reset_requests", null, mapOf("phone" to phone, "note" to note)).ok

suspend fun registerStoreFcmToken(uid: String, fcmToken: String, authToken: String): Boolean =
    request("POST", "/rest/v1/store_fcm_tokens", authToken, mapOf("uid" to uid, "token" to fcmToken)).ok

// ══════ المتجر ══════
suspend fun fetchMyStore(email: String, token: String): StoreInfo? =
    rows<StoreInfo>(storesType, "GET", "stores?owner_email=eq.${enc(email)}", token).firstOrNull()

object FirestoreClient {
    suspend fun getStoreByEmail(email: String): StoreInfo? = fetchMyStore(email, "")

    suspend fun getStores(token: String): List<StoreInfo> = rows(storesType, "GET", "stores", token)

    suspend fun claimStore(uid: String, email: String, storeId: String, token: String): Result<StoreInfo> =
        rows<StoreInfo>(storesType, "PATCH", "stores?id=eq.${enc(storeId)}", token, mapOf("owner_email" to email, "owner_uid" to uid))
            .firstOrNull()?.let { Result.success(it) } ?: Result.failure(Exception("تعذر الاستحواذ على المتجر"))
}

suspend fun createStore(
    name: String, category: String, emoji: String, address: String, lat: Double?, lng: Double?,
    description: String, email: String, uid: String, token: String
): StoreInfo? = rows<StoreInfo>(storesType, "POST", "stores", token, mapOf(
    "name" to name, "category" to category, "logo_emoji" to emoji, "address" to address, "lat" to lat, "lng" to lng,
    "description" to description, "owner_email" to email, "owner_uid" to uid, "is_open" to true
)).firstOrNull()

suspend fun toggleStoreOpen(storeId: String, open: Boolean, token: String): Boolean =
    rows<StoreInfo>(storesType, "PATCH", "stores?id=eq.${enc(storeId)}", token, mapOf("is_open" to open)).isNotEmpty()

// ══════ الطلبات ══════
suspend fun fetchStoreIncomingOrders(storeId: String, token: String): List<IncomingOrder> =
    rows(ordersType, "GET", "orders?store_id=eq.${enc(storeId)}&order=created_at.desc", token)

/** Same rules as Home's "new" tab. */
fun IncomingOrder.isPendingAtStore() = (store_status ?: "pending") == "pending" && status !in listOf("cancelled", "delivered")

/** Same rules as Home's "running" tab. */
fun IncomingOrder.isActiveAtStore() = store_status in listOf("preparing", "ready") || (status == "accepted" && store_status.isNullOrEmpty())

fun computeIncomingStats(orders: List<IncomingOrder>): StoreDayStats {
    val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
    val doneToday = orders.filter { it.status == "delivered" && it.created_at.startsWith(today) }
    return StoreDayStats(
        pendingCount = orders.count { it.isPendingAtStore() },
        activeCount = orders.count { it.isActiveAtStore() },
        completedToday = doneToday.size,
        todayRevenue = doneToday.sumOf { it.displayTotal }
    )
}

/** The one status change of an order; orderStatus, when given, sets the order's own status too. */
suspend fun updateStoreOrderStatus(
    orderId: String, storeStatus: String, totalPrice: Double = 0.0, customerId: String? = null,
    orderStatus: String? = null, token: String = ""
): Boolean {
    val fields = mutableMapOf<String, Any?>("store_status" to storeStatus)
    if (orderStatus != null) fields["status"] = orderStatus
    return rows<IncomingOrder>(ordersType, "PATCH", "orders?id=eq.${enc(orderId)}", token, fields).isNotEmpty()
}

suspend fun confirmStoreOrder(orderId: String, token: String) = updateStoreOrderStatus(orderId, "preparing", orderStatus = "accepted", token = token)

suspend fun acceptOrderByStore(orderId: String, token: String) = confirmStoreOrder(orderId, token)

suspend fun markOrderReady(orderId: String, token: String) = updateStoreOrderStatus(orderId, "ready", token = token)

/** Frees the order from its driver so another one can take it. */
suspend fun reassignOrderToDriver(orderId: String): Boolean =
    rows<IncomingOrder>(ordersType, "PATCH", "orders?id=eq.${enc(orderId)}", null, mapOf("driver_id" to null)).isNotEmpty()

// ══════ المنتجات والحسابات ══════
suspend fun fetchStoreProducts(storeId: String, token: String): List<StoreProduct> =
    rows(productsType, "GET", "products?store_id=eq.${enc(storeId)}", token)

suspend fun fetchStoreAccountEntries(storeId: String, token: String): List<StoreAccountEntry> =
    rows(entriesType, "GET", "store_account_entries?store_id=eq.${enc(storeId)}&order=created_at.desc", token)

suspend fun addStoreProduct(token: String, store_id: String, name: String, price: String, description: String, img: String?): Result<StoreProduct> {
    if (name.isBlank()) return Result.failure(Exception("اسم المنتج مطلوب"))
    val value = price.trim().toDoubleOrNull() ?: return Result.failure(Exception("سعر المنتج مطلوب (رقم)"))
    return rows<StoreProduct>(productsType, "POST", "products", token, mapOf(
        "store_id" to store_id, "name" to name, "price" to value, "description" to description, "image_url" to img, "is_available" to true
    )).firstOrNull()?.let { Result.success(it) } ?: Result.failure(Exception("فشل إضافة المنتج"))
}

suspend fun toggleProductAvailable(productId: String, available: Boolean, token: String): Boolean =
    rows<StoreProduct>(productsType, "PATCH", "products?id=eq.${enc(productId)}", token, mapOf("is_available" to available)).isNotEmpty()

/** Uploads the picked file and returns the address it is served at; throws when that fails. */
suspend fun uploadImage(uri: Uri, context: Context, token: String): String {
    val bytes = withContext(Dispatchers.IO) { context.contentResolver.openInputStream(uri)?.use { it.readBytes() } }
        ?: throw IOException("تعذر قراءة الملف")
    val path = "store-files/${UUID.randomUUID()}"
    val reply = request("POST", "/storage/v1/object/$path", token, bytes = bytes)
    if (!reply.ok) throw IOException(reply.body.ifEmpty { "HTTP ${reply.code}" })
    return "$storeBackendUrl/storage/v1/object/public/$path"
}
