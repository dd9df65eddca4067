package com.syrafen.store

import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

// The start, and the README's start example: the stand-in backend with stubs/seed.json, then MainActivity.
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule val backend = Backend(File("stubs/seed.json").readText())
    @get:Rule val rule = createEmptyComposeRule()

    @Test fun withoutSavedSessionTheLoginScreenShows() {
        launchApp().use {
            rule.waitForText("دخول إلى متجري")
            println("First screen:\n" + rule.onRoot(useUnmergedTree = true).printToString())
        }
    }
}
