/*
 * Drives store setup through MainActivity with a saved session for EMAIL, which owns none of the
 * seeded stores, so the app opens setup instead of home. The first test fills the create-store
 * form in the order its validation demands, then reads the new stores row. The second test claims
 * an existing store, changing backend rows mid-test to trigger the conflict check and then clear
 * it. Home is detected by waiting for its open-status text.
 */
package com.syrafen.store

import android.Manifest
import android.app.Application
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// Store setup: a login without a store opens StoreSetup.
@RunWith(RobolectricTestRunner::class)
class StoreSetupTest {
    /**
     * s2 has no owner and can be claimed. s3 is owned by another email and must not be offered.
     */
    @get:Rule val backend = Backend("""{"stores": [{"id": "s2", "name": "Old Shop", "owner_email": null},
        {"id": "s3", "name": "Taken Shop", "owner_email": "someone@store.sonic.app"}]}""")
    @get:Rule val rule = createEmptyComposeRule()

    /**
     * Scrolls first, because the form scrolls and its buttons may be off screen.
     */
    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    @Test fun aCreatedStoreIsSavedWithItsChoicesAndOpensHome() {
        shadowOf(app as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The location button must store these coordinates; they come back as "30.05" and "31.25".
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 30.05; longitude = 31.25; time = 1000 })
        saveSession()
        launchApp().use {
            rule.waitForText("إنشاء متجر جديد")
            rule.onNodeWithText("إنشاء متجر جديد").performClick()
            // Submitting the empty form raises the name error first; once a name is entered, the
            // next submit raises the address error.
            click("إنشاء المتجر")
            rule.waitForText("أدخل اسم المتجر")
            // The editable nodes in screen order. Judging by what is typed into them, 0 is the
            // name, 1 the address and 2 the description.
            val fields = rule.onAllNodes(hasSetTextAction())
            fields[0].performTextInput("صيدلية النور")
            click("إنشاء المتجر")
            rule.waitForText("أدخل عنوان المتجر")
            click("💊 صيدلية")
            click("🏪")
            // Text matching is exact by default, so this picks a node reading just 💊, not the
            // category chip, and 💊 becomes logo_emoji.
            rule.onAllNodesWithText("💊").onFirst().performClick()
            fields[1].performScrollTo().performTextInput("شارع البحر")
            click("تحديد موقع المتجر الحالي")
            rule.waitForText("تم حفظ موقع المتجر")
            fields[2].performScrollTo().performTextInput("أدوية ومستلزمات")
            click("إنشاء المتجر")
            rule.waitForText("مفتوح")
        }
        // New rows are appended, so the last one is the created store.
        val store = backend.rows("stores").last()
        // Every field is read with asString, so the numbers and the boolean are compared in their
        // text form.
        assertEquals(listOf("صيدلية النور", "💊 صيدلية", "💊", "شارع البحر", "30.05", "31.25", "أدوية ومستلزمات", EMAIL, "u1", "true"),
            listOf("name", "category", "logo_emoji", "address", "lat", "lng", "description", "owner_email", "owner_uid", "is_open").map { store[it].asString })
    }

    @Test fun anUnclaimedStoreIsClaimedUnlessTheEmailAlreadyHasOne() {
        saveSession()
        launchApp().use {
            rule.waitForText("اختيار متجر موجود")
            rule.onNodeWithText("اختيار متجر موجود").performClick()
            rule.waitForText("Old Shop")
            rule.onNodeWithText("Taken Shop").assertDoesNotExist()
            // A row added to the live table is seen by the next request. So the claim fails while
            // EMAIL owns s4, and succeeds once s4 is removed.
            val blocking = JsonObject().apply { addProperty("id", "s4"); addProperty("owner_email", EMAIL) }
            backend.rows("stores").add(blocking)
            click("Old Shop")
            rule.waitForText("Email already registered to another store")
            backend.rows("stores").remove(blocking)
            click("Old Shop")
            rule.waitForText("مفتوح")
            rule.onNodeWithText("Old Shop").assertExists()
        }
        // The claim writes both the email and the uid of the saved session onto s2.
        assertEquals(EMAIL, backend.field("stores", "s2", "owner_email"))
        assertEquals("u1", backend.field("stores", "s2", "owner_uid"))
    }
}
