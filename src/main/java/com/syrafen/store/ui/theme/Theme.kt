/*
 * Declares the store's brand colours, applies four of them through a Material 3 light colour
 * scheme in SonicStoreTheme, and exposes them again as lowercase vals and get-prefixed functions.
 * JvmName annotations keep these three forms from producing the same JVM method names.
 */
package com.syrafen.store.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// ── Brand Colors ─────────────────────────────────────────────────────────
val StoreOrange  = Color(0xFFFF6B35)
val StoreNavy    = Color(0xFF1A1A2E)
val StoreGreen   = Color(0xFF22C55E)
val StoreAmber   = Color(0xFFF59E0B)
val StoreRed     = Color(0xFFEF4444)
val StoreBlue    = Color(0xFF3B82F6)
val StoreBg      = Color(0xFFF9F6F0)   // warm off-white
val StoreCard    = Color.White
val StoreMuted   = Color(0xFF888888)
val StorePurple  = Color(0xFF8B5CF6)

@Composable
fun SonicStoreTheme(content: @Composable () -> Unit) {
    // Roles not listed here, such as error or the on-colours, keep the lightColorScheme defaults.
    MaterialTheme(
        colorScheme = lightColorScheme(
            primary        = StoreOrange,
            secondary      = StoreNavy,
            background     = StoreBg,
            surface        = StoreCard
        ),
        content = content
    )
}

// Names the screens use for the same brand colours. On the JVM the getters of the vals above are
// already called getStoreOrange() and so on, so these take other JVM names.
@get:JvmName("storeOrangeColor") val storeOrange = StoreOrange
@get:JvmName("storeNavyColor")   val storeNavy   = StoreNavy
@get:JvmName("storeMutedColor")  val storeMuted  = StoreMuted
@get:JvmName("storeGreenColor")  val storeGreen  = StoreGreen
@get:JvmName("storeAmberColor")  val storeAmber  = StoreAmber

/**
 * Without these JvmNames, each function's JVM name would be getStoreOrange and so on, the same as
 * the getters of the vals above, hence the short names.
 */
@JvmName("orange")    fun getStoreOrange()    = StoreOrange
@JvmName("navy")      fun getStoreNavy()      = StoreNavy
@JvmName("muted")     fun getStoreMuted()     = StoreMuted
@JvmName("green")     fun getStoreGreen()     = StoreGreen
@JvmName("amber")     fun getStoreAmber()     = StoreAmber
/**
 * This is the only colour here with no top-level val, so it can be reached only through this
 * function.
 */
@JvmName("amberDark") fun getStoreAmberDark() = Color(0xFFB45309)
@JvmName("red")       fun getStoreRed()       = StoreRed
@JvmName("blue")      fun getStoreBlue()      = StoreBlue
@JvmName("bg")        fun getStoreBg()        = StoreBg
