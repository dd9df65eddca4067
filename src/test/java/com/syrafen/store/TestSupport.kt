/*
 * Shared fixtures for the Robolectric tests: a JUnit rule that runs a StubBackend for each test
 * and points the app's storeBackendUrl at it. There are also helpers that seed a logged-in session
 * and launch MainActivity, plus two waits of 10 seconds each. saveSession writes the preference
 * keys a login leaves behind, which lets a test skip the login screen.
 */
package com.syrafen.store

import android.content.Context
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.google.gson.JsonParser
import com.syrafen.store.data.savePref
import com.syrafen.store.data.storeBackendUrl
import com.syrafen.store.data.storePhoneToEmail
import org.junit.rules.ExternalResource
import stubs.StubBackend

const val PHONE = "0501234567"
/**
 * The email this phone signs in under; the server keys its accounts by email.
 */
val EMAIL = storePhoneToEmail(PHONE)

/** The stand-in backend from stubs/, started for one test, with the app's backend setting pointed at it. */
class Backend(private val seed: String = "{}") : ExternalResource() {
    lateinit var stub: StubBackend
    override fun before() {
        FirebaseApp.clearInstancesForTest()   // Firebase's static state outlives a Robolectric test
        stub = StubBackend(JsonParser.parseString(seed).asJsonObject)
        // Port 0 lets the server take any free port. start returns that port, and it is written
        // into the app's setting before the test body runs.
        storeBackendUrl = "http://127.0.0.1:${stub.start()}"
    }
    override fun after() { stub.stop() }
    // getValue throws for a table the server does not keep.
    fun rows(table: String) = stub.tables.getValue(table)
    // Gives null when the field is absent or JSON null; first throws if no row has that id.
    fun field(table: String, id: String, name: String) = rows(table).first { it["id"].asString == id }[name]?.takeUnless { it.isJsonNull }?.asString
}

val app: Context get() = ApplicationProvider.getApplicationContext()

fun saveSession(uid: String = "u1") {
    savePref(app, "store_token", "tok"); savePref(app, "store_uid", uid); savePref(app, "store_email", EMAIL)
}

fun launchApp(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java)

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) = try {
    // On timeout, the unmerged semantics tree is printed before the error is rethrown, to show
    // what was on screen.
    waitUntil(10_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() } } catch (e: Throwable) { println(onRoot(useUnmergedTree = true).printToString()); throw e }

fun waitFor(check: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    // Polls every 50 ms; once 10 seconds have passed, the check call throws IllegalStateException.
    while (!check()) { check(System.currentTimeMillis() < end) { "timed out" }; Thread.sleep(50) }
}
