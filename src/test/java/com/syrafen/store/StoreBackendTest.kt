/*
 * Calls the data layer's suspend functions directly, inside runBlocking, against a Backend seeded
 * with three orders: o1 and o2 for store s1, and o3 for s2. Each test checks one rule those
 * functions must keep. It checks what they return and, where the effect matters, the rows the
 * server holds afterwards. computeIncomingStats is pure and runs on hand-built IncomingOrder
 * values with no network.
 */
package com.syrafen.store

import android.net.Uri
import com.syrafen.store.data.IncomingOrder
import com.syrafen.store.data.StoreDayStats
import com.syrafen.store.data.addStoreProduct
import com.syrafen.store.data.computeIncomingStats
import com.syrafen.store.data.confirmStoreOrder
import com.syrafen.store.data.fetchStoreIncomingOrders
import com.syrafen.store.data.markOrderReady
import com.syrafen.store.data.reassignOrderToDriver
import com.syrafen.store.data.storeSignInByPhone
import com.syrafen.store.data.storeSignUp
import com.syrafen.store.data.uploadImage
import com.syrafen.store.data.updateStoreOrderStatus
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL
import java.time.Instant

// The rules the data layer carries, against the stand-in backend.
@RunWith(RobolectricTestRunner::class)
class StoreBackendTest {
    @get:Rule val backend = Backend("""{"orders": [
        {"id": "o1", "store_id": "s1", "status": "pending", "store_status": "pending", "driver_id": "d1", "created_at": "2026-01-02T10:00:00Z"},
        {"id": "o2", "store_id": "s1", "status": "delivered", "created_at": "2026-01-03T10:00:00Z"},
        {"id": "o3", "store_id": "s2", "status": "pending", "created_at": "2026-01-04T10:00:00Z"}]}""")

    @Test fun signUpOfAnExistingPhoneAndAWrongPasswordAreRefused() = runBlocking {
        // The backend's sign-up error text comes back unchanged in error, and so does the sign-in
        // error below.
        assertNotNull(storeSignUp(PHONE, "secret1").token)
        assertEquals("User already registered", storeSignUp(PHONE, "other1").error)
        assertEquals("Invalid login credentials", storeSignInByPhone(PHONE, "wrong1").error)
        assertNotNull(storeSignInByPhone(PHONE, "secret1").uid)
    }

    @Test fun anOrdersStatusChangeIsSeenByTheNextFetch() = runBlocking {
        // o3 belongs to s2 and is left out. o2 (3 January) comes before o1 (2 January), so results
        // are newest first.
        assertEquals(listOf("o2", "o1"), fetchStoreIncomingOrders("s1", "tok").map { it.id })
        // Confirming changes two fields of o1 at once: store_status becomes preparing and status
        // becomes accepted.
        assertTrue(confirmStoreOrder("o1", "tok"))
        fetchStoreIncomingOrders("s1", "tok").first { it.id == "o1" }.let {
            assertEquals("preparing", it.store_status); assertEquals("accepted", it.status)
        }
        assertTrue(markOrderReady("o1", "tok"))
        assertEquals("ready", fetchStoreIncomingOrders("s1", "tok").first { it.id == "o1" }.store_status)
        // This call passes no token. o1 was seeded with driver d1, and afterwards its driver_id
        // reads null.
        assertTrue(reassignOrderToDriver("o1"))
        assertEquals(null, fetchStoreIncomingOrders("s1", "tok").first { it.id == "o1" }.driver_id)
        // The server answers a PATCH that matches no row with 200 and an empty array. So this
        // false comes from the data layer reading the empty result, not from the status code.
        assertEquals(false, updateStoreOrderStatus("missing", "ready", token = "tok"))
    }

    @Test fun statsCountPendingActiveAndTodaysDeliveries() {
        val now = Instant.now().toString()
        val orders = listOf(
            IncomingOrder(id = "a", store_status = null),
            IncomingOrder(id = "b", status = "cancelled"),
            IncomingOrder(id = "c", store_status = "preparing"),
            IncomingOrder(id = "d", status = "accepted", store_status = ""),
            IncomingOrder(id = "e", status = "delivered", store_status = "picked_up", total_price = 40.5, created_at = now),
            IncomingOrder(id = "f", status = "delivered", store_status = "picked_up", total_price = null, total = 10.0, created_at = now),
            IncomingOrder(id = "g", status = "delivered", store_status = "picked_up", total_price = 99.0, created_at = "2020-01-01T10:00:00Z")
        )
        // Today's figures: e and f were created now and g in 2020, so completedToday is 2.
        // todayRevenue is 40.5 + 10.0 = 50.5, with f falling back to total because its total_price
        // is null. The counts also fit a as the one pending order and c and d as the two active
        // ones, with the cancelled b in neither.
        assertEquals(StoreDayStats(pendingCount = 1, activeCount = 2, completedToday = 2, todayRevenue = 50.5), computeIncomingStats(orders))
    }

    @Test fun aProductNeedsANameAndANumericPrice() = runBlocking {
        // Both invalid inputs fail with the same message and never reach the backend: after the
        // valid call, products holds a single row.
        assertTrue(addStoreProduct("tok", "s1", " ", "10", "", null).exceptionOrNull()!!.message!!.contains("مطلوب"))
        assertTrue(addStoreProduct("tok", "s1", "Tea", "ten", "", null).exceptionOrNull()!!.message!!.contains("مطلوب"))
        assertEquals(12.5, addStoreProduct("tok", "s1", "Tea", "12.5", "hot", null).getOrThrow().price)
        // is_available was not passed, so the data layer sets it to true on insert.
        assertEquals(true, backend.rows("products").single()["is_available"].asBoolean)
    }

    @Test fun anUploadIsServedBackAtTheReturnedAddress() = runBlocking {
        val uri = Uri.parse("content://test/photo.png")
        val bytes = byteArrayOf(1, 2, 3, 4)
        shadowOf(app.contentResolver).registerInputStream(uri, bytes.inputStream())
        // The image is read through the content resolver, where the shadow registered its bytes,
        // and then posted to storage. The returned URL can be read only if it points at the
        // server's public object path.
        val url = uploadImage(uri, app, "tok")
        assertArrayEquals(bytes, URL(url).readBytes())
    }
}
