/*
 * Pairs an item name with its quantity; neither field has a default.
 */
package com.syrafen.store.ui.screens

data class OrderItem(val name: String, val qty: Int)
