/*
 * Holds one product listing: only id is non-nullable, and the defaults give price 0.0 and
 * is_available true.
 */
package com.syrafen.store.data

data class StoreProduct(
    val id           : String    = "",
    val store_id     : String?   = null,
    val name         : String?   = null,
    val description  : String?   = null,
    val price        : Double?   = 0.0,
    val image_url    : String?   = null,
    val image_emoji  : String?   = "🍔",
    val is_available : Boolean?  = true
)
