package com.syrafen.store

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.syrafen.store.data.readPref
import com.syrafen.store.ui.screens.currentStoreHomeLocation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.views.MapView
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Instant

// Home, opened from a saved session whose e-mail owns store s1.
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val now = Instant.now().toString()
    @get:Rule val backend = Backend("""{
      "stores": [{"id": "s1", "name": "مطعم الشام", "owner_email": "$EMAIL", "is_open": true}],
      "orders": [
        {"id": "o1", "store_id": "s1", "customer_name": "سامي", "customer_phone": "0509999999", "customer_address": "حي النور",
         "items": "[{\"name\":\"شاي\",\"qty\":2,\"price\":10}]", "total_price": 20, "status": "pending", "store_status": "pending",
         "lat": 30.0, "lng": 31.0, "created_at": "$now"},
        {"id": "o2", "store_id": "s1", "customer_name": "ليلى", "status": "accepted", "store_status": "ready", "driver_id": "d1", "created_at": "$now"},
        {"id": "o3", "store_id": "s1", "customer_name": "كريم", "status": "delivered", "store_status": "picked_up", "total_price": 50, "created_at": "$now"}],
      "products": [{"id": "p1", "store_id": "s1", "name": "فلافل", "price": 15, "is_available": true}],
      "store_account_entries": [
        {"id": "e1", "store_id": "s1", "order_id": "o-1", "order_total": 300, "store_amount": 120, "cash_collected_by_driver": 250, "discount_amount": 15, "status": "open"},
        {"id": "e2", "store_id": "s1", "order_id": "o-2", "order_total": 100, "store_amount": 80, "status": "settled"}]}""")
    @get:Rule val rule = createEmptyComposeRule()

    private fun openHome(): ActivityScenario<MainActivity> {
        saveSession()
        return launchApp().also { rule.waitForText("سامي") }
    }

    private fun click(text: String) = rule.onNodeWithText(text).performClick()

    private fun tap(text: String) = rule.onNode(hasText(text) and hasClickAction()).performScrollTo().performSemanticsAction(SemanticsActions.OnClick)   // a card's button

    private fun expand(customer: String) = rule.onAllNodes(hasClickAction() and hasAnySibling(hasText(customer))).onFirst().performClick()

    private fun <T> ActivityScenario<MainActivity>.get(block: (Activity) -> T): T { var r: T? = null; onActivity { r = block(it) }; return r!! }

    private fun View.findMap(): MapView? = this as? MapView ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).findMap() } }

    @Test fun statsAndTabCountsFollowTheBackendAndBackReturnsToTheFirstTab() {
        openHome().use { scenario ->
            rule.onNodeWithText("جديدة (1)").assertExists()
            rule.onNodeWithText("جارية (1)").assertExists()
            rule.onNodeWithText("50 ج").assertExists()
            backend.rows("orders").add(com.google.gson.JsonParser.parseString("""{"id": "o4", "store_id": "s1", "customer_name": "هدى", "created_at": "$now"}""").asJsonObject)
            rule.mainClock.advanceTimeBy(8_000)
            rule.waitForText("جديدة (2)")
            click("القائمة")
            rule.waitForText("منتجات المتجر")
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            rule.waitForText("هدى")
            rule.onNodeWithText("منتجات المتجر").assertDoesNotExist()
        }
    }

    @Test fun anOrderIsAcceptedReadiedSteppedBackAndItsDriverReassigned() {
        openHome().use { scenario ->
            expand("سامي")
            rule.waitForText("• 2× شاي")
            rule.onNodeWithText("0509999999").assertExists()
            rule.onNodeWithText("حي النور").assertExists()
            assertTrue(scenario.get { it.window.decorView.findMap() != null })
            tap("📞 اتصل")
            val dial = scenario.get { shadowOf(it).nextStartedActivity }
            assertEquals(Intent.ACTION_DIAL to "tel:0509999999", dial.action to dial.dataString)

            tap("✅ قبول + 🍳")
            rule.waitUntil(10_000) { backend.field("orders", "o1", "store_status") == "preparing" }
            assertEquals("accepted", backend.field("orders", "o1", "status"))
            rule.waitForText("🎉 لا توجد طلبات جديدة")
            click("جارية (2)")
            rule.waitForText("سامي")
            expand("سامي")
            tap("✅ جاهز")
            rule.waitUntil(10_000) { backend.field("orders", "o1", "store_status") == "ready" }
            tap("🔄 يُجهَّز")
            rule.waitUntil(10_000) { backend.field("orders", "o1", "store_status") == "preparing" }
            expand("ليلى")
            tap("🔄 إعادة تعيين")
            rule.waitUntil(10_000) { backend.field("orders", "o2", "driver_id") == null }
        }
    }

    @Test fun aStatusChangedAtTheBackendReachesAnOpenCardWithTheNextPoll() {
        openHome().use {
            click("جارية (1)")
            rule.waitForText("ليلى")
            expand("ليلى")
            rule.waitForText("🔄 يُجهَّز")
            backend.rows("orders").first { it["id"].asString == "o2" }.addProperty("status", "cancelled")
            rule.mainClock.advanceTimeBy(8_000)
            rule.waitForText("❌ ملغي")
            rule.onNodeWithText("🔄 يُجهَّز").assertDoesNotExist()
        }
    }

    @Test fun aProductIsAddedWithAnImageAndItsAvailabilitySwitched() {
        val image = Uri.parse("content://photos/kushari.png")
        shadowOf(app.contentResolver).registerInputStream(image, byteArrayOf(7, 7, 7).inputStream())
        openHome().use { scenario ->
            click("القائمة")
            click("إضافة منتج")
            click("حفظ المنتج")
            rule.waitForText("اسم المنتج مطلوب")
            val fields = rule.onAllNodes(hasSetTextAction())
            fields[0].performTextInput("كشري")
            fields[1].performTextInput("30")
            click("اختيار صورة المنتج")
            scenario.onActivity {
                val picker = shadowOf(it).nextStartedActivityForResult
                assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
                shadowOf(it).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(image))
            }
            rule.waitForText("تم اختيار الصورة")
            click("حفظ المنتج")
            rule.waitForText("تم إضافة المنتج")
            val added = backend.rows("products").last()
            assertEquals("كشري" to 30.0, added["name"].asString to added["price"].asDouble)
            assertEquals(listOf<Byte>(7, 7, 7), backend.stub.files.getValue(added["image_url"].asString.substringAfter("/public/")).toList())
            rule.waitForText("كشري")

            rule.onNode(isToggleable() and hasAnySibling(hasText("فلافل"))).performClick()
            rule.waitUntil(10_000) { backend.field("products", "p1", "is_available") == "false" }
            rule.waitUntil(10_000) { runCatching { rule.onNode(isToggleable() and hasAnySibling(hasText("فلافل"))).assertIsOff() }.isSuccess }
        }
    }

    @Test fun theAccountsTabTotalsUnsettledEntriesAndShowsACardEach() {
        openHome().use {
            click("الحسابات")
            rule.waitForText("طلب o-1")
            rule.onNodeWithText("طلب o-2").assertExists()
            rule.onNodeWithText("مسدد").assertExists()
            rule.onAllNodesWithText("250 ج").assertCountEquals(2)   // the total and e1's card
            rule.onNodeWithText("15 ج").assertExists()
            rule.onNodeWithText("200 ج").assertDoesNotExist()   // the settled 80 is not due
        }
    }

    @Test fun theStoreSwitchSavesIsOpen() {
        openHome().use {
            rule.onNode(isToggleable()).performClick()
            rule.waitUntil(10_000) { backend.field("stores", "s1", "is_open") == "false" }
            rule.waitForText("مغلق")
        }
    }

    @Test fun locatingReadsTheNewestLastFixOnlyWithPermission() {
        val manager = shadowOf(app.getSystemService(LocationManager::class.java))
        manager.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location("gps").apply { latitude = 1.0; time = 1000 })
        manager.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, Location("network").apply { latitude = 2.0; time = 2000 })
        assertNull(currentStoreHomeLocation(app))
        shadowOf(app as Application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        assertEquals(2.0, currentStoreHomeLocation(app)!!.latitude, 0.0)
        openHome().use {
            click("📍")
            rule.onNodeWithText("📍").assertExists()
        }
    }

    @Test fun logoutClearsTheSessionAndShowsLogin() {
        openHome().use {
            click("خروج")
            rule.waitForText("دخول إلى متجري")
            assertEquals("", readPref(app, "store_token"))
        }
    }
}
