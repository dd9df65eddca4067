/*
 * Holds one store's profile as a data class where every property has a default, so an instance can
 * be built with no arguments.
 */
package com.syrafen.store.data

/**
 * Only id, name, is_open, city and state are non-null; a new store starts open, and its logo
 * starts as a shop emoji.
 */
data class StoreInfo(
    val id: String = "",
    val name: String = "",
    val category: String? = null,
    val logo_emoji: String? = "🏪",
    val is_open: Boolean = true,
    val address: String? = null,
    val lat: Double? = null, val lng: Double? = null,
    val menu_pdf_url: String? = null,
    val owner_email: String? = null,
    val owner_uid: String? = null,
    val description: String? = null,
    val city: String = "",
    val state: String = ""
)
