/*
 * Drives MainActivity's login screen with Compose test finders under Robolectric, against a
 * Backend rule that serves one store owned by EMAIL. Each test launches the activity itself and
 * waits on visible text, because sign-in and sign-up go over HTTP to the local server and finish
 * asynchronously. Accounts are made either with storeSignUp before launch or through the
 * registration form. In the first test, each launch depends on what the one before it left in
 * preferences.
 */
package com.syrafen.store

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.syrafen.store.data.readPref
import com.syrafen.store.data.storeSignUp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Login, registration and password reset through MainActivity.
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * Store s1 is owned by EMAIL, the email PHONE maps to, so a sign-in as PHONE finds it and
     * shows its name.
     */
    @get:Rule val backend = Backend("""{"stores": [{"id": "s1", "name": "مطعم الشام", "owner_email": "$EMAIL"}]}""")
    /**
     * This rule launches no activity, so each launchApp call brings up a fresh one and the finders
     * act on whichever is showing.
     */
    @get:Rule val rule = createEmptyComposeRule()

    /**
     * performTextInput appends to what a field already holds, and the first test relies on that to
     * extend values that were rejected.
     */
    private fun typeLogin(phone: String, password: String) {
        rule.waitForText("رقم الهاتف")
        rule.onNodeWithText("رقم الهاتف").performTextInput(phone)
        rule.onNodeWithText("كلمة المرور").performTextInput(password)
    }

    @Test fun aRegisteredPhoneLogsInToHomeAndARestartSkipsLogin() {
        runBlocking { storeSignUp(PHONE, "secret1") }
        launchApp().use {
            // Both values are too short: "050" has 3 digits and "123" has 3 characters, so the
            // first click stops at the phone check.
            typeLogin("050", "123")
            rule.onNodeWithText("دخول إلى متجري").performClick()
            rule.waitForText("رقم الهاتف غير صحيح (10 أرقام على الأقل)")
            // Appended to "050" this gives "0501234567", the 10 digits of PHONE, so the next click
            // moves on to the password check.
            rule.onNodeWithText("رقم الهاتف").performTextInput("1234567")
            rule.onNodeWithText("دخول إلى متجري").performClick()
            rule.waitForText("كلمة المرور يجب أن تكون 6 أحرف على الأقل")
            // "123" plus "XYZ" makes 6 characters, which passes the local check, so the request
            // reaches the backend and fails there on the wrong password.
            rule.onNodeWithText("كلمة المرور").performTextInput("XYZ")
            rule.onNodeWithText("دخول إلى متجري").performClick()
            rule.waitForText("Invalid login credentials")
        }
        launchApp().use {
            typeLogin(PHONE, "secret1")
            rule.onNodeWithText("دخول إلى متجري").performClick()
            rule.waitForText("مطعم الشام")
            assertEquals(EMAIL, readPref(app, "store_email"))
        }
        // Nothing is typed here: the session saved by the previous launch must open home directly.
        launchApp().use {
            rule.waitForText("مطعم الشام")
            rule.onNodeWithText("دخول إلى متجري").assertDoesNotExist()
        }
    }

    @Test fun aNewPhoneRegistersAndGoesToStoreSetup() {
        launchApp().use {
            rule.waitForText("ليس لديك حساب؟ أنشئ حساباً")
            rule.onNodeWithText("ليس لديك حساب؟ أنشئ حساباً").performClick()
            typeLogin("0512345678", "secret1")
            // A different confirmation comes first, to raise the mismatch error.
            // performTextReplacement then swaps the whole value instead of appending to it.
            rule.onNodeWithText("Confirm Password").performTextInput("secret2")
            rule.onNodeWithText("إنشاء الحساب").performClick()
            rule.waitForText("كلمتا المرور غير متطابقتين")
            rule.onNodeWithText("Confirm Password").performTextReplacement("secret1")
            rule.onNodeWithText("إنشاء الحساب").performClick()
            rule.waitForText("✅ تم إنشاء الحساب بنجاح")
            // No seeded store belongs to this new phone's email, so after the success message the
            // app must show the no-store screen.
            rule.waitForText("لا يوجد متجر مرتبط بحسابك")
        }
    }

    @Test fun anAlreadyRegisteredPhoneThatRegistersAgainIsSignedIn() {
        // PHONE is registered before launch, so the form's sign-up gets "User already registered"
        // from the backend. The app must still report success and open the seeded store.
        runBlocking { storeSignUp(PHONE, "secret1") }
        launchApp().use {
            rule.waitForText("ليس لديك حساب؟ أنشئ حساباً")
            rule.onNodeWithText("ليس لديك حساب؟ أنشئ حساباً").performClick()
            typeLogin(PHONE, "secret1")
            rule.onNodeWithText("Confirm Password").performTextInput("secret1")
            rule.onNodeWithText("إنشاء الحساب").performClick()
            rule.waitForText("✅ تم إنشاء الحساب بنجاح")
            rule.waitForText("مطعم الشام")
        }
    }

    @Test fun aResetRequestWithANoteReachesTheBackend() {
        launchApp().use {
            typeLogin(PHONE, "")
            rule.onNodeWithText("نسيت كلمة المرور؟").performClick()
            // The typed note is longer than 300 characters, a prefix plus 300 x's, yet the stored
            // note has exactly 300, so it is cut to 300 before it is sent.
            rule.onNodeWithText("ملاحظة").performTextInput("نسيت كلمة المرور " + "x".repeat(300))
            rule.onNodeWithText("إرسال طلب الاسترجاع").performClick()
            rule.waitForText("تم إرسال طلب الاسترجاع للإدارة")
            val request = backend.rows("password_reset_requests").single()
            assertEquals(PHONE, request["phone"].asString)
            assertEquals(300, request["note"].asString.length)
        }
    }
}
