/*
 * Lists the fixed set of screens the store app can show.
 */
package com.syrafen.store

sealed class AppScreen {
    object Loading    : AppScreen()
    object Login      : AppScreen()
    object StoreSetup : AppScreen()
    object Home       : AppScreen()
}
