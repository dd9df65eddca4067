/*
 * Order line value; omitted fields default to a blank name, quantity 1 and price zero.
 */
package com.syrafen.store.ui.screens

data class StoreOrderItem(
    val name: String = "",
    val qty: Int = 1,
    val price: Double = 0.0,
)
