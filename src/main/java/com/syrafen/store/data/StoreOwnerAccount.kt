/*
 * Holds a store owner's identifiers, phone and role; every field defaults to null.
 */
package com.syrafen.store.data

data class StoreOwnerAccount(
    val store_id    : String? = null,
    val owner_email : String? = null,
    val owner_uid   : String? = null,
    val phone       : String? = null,
    val role        : String? = null
)
