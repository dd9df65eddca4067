package com.syrafen.store.ui.screens

// Logos offered by the store creation form's emoji picker.
object StoreEmojis {
    val list = listOf("🏪", "🍔", "🍕", "🌮", "🍗", "🥩", "🐟", "🥖", "🍰", "☕", "🧃", "🍎", "🛒", "💊", "🌸", "📱", "👕", "🧴")
}
