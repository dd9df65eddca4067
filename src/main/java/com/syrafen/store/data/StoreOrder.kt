/*
 * Holds one order and derives two display values from it. displayTotal uses total_price when it is
 * set and total otherwise; itemsText turns the loosely typed items into readable text.
 */
package com.syrafen.store.data

/**
 * With no arguments, an order starts pending, typed as store, paid in cash, with total 0.0.
 */
data class StoreOrder(
    val id: String = "",
    val customer_name: String = "",
    val customer_phone: String = "",
    val customer_address: String = "",
    val items: Any? = null,           // ممكن يكون String أو List<Map>
    val total: Double = 0.0,
    val total_price: Double? = null,
    val delivery_fee: Double? = null,
    val status: String = "pending",
    val store_status: String? = "pending",
    val store_name: String? = null,
    val store_id: String? = null,
    val order_type: String? = "store",
    val payment_method: String? = "cash",
    val driver_id: String? = null,
    val driver_lat: Double? = null, val driver_lng: Double? = null,
    val notes: String? = null,
    val rejection_reason: String? = null,
    val created_at: String = ""
) {
    // العرض النهائي للسعر
    val displayTotal: Double get() = total_price ?: total

    // تحويل items إلى نص قابل للقراءة
    val itemsText: String get() = when (items) {
        is String -> items
        is List<*> -> items.joinToString("\n") { item ->
            if (item is Map<*, *>) "${item["qty"] ?: 1} × ${item["name"] ?: ""}"
            else item.toString()
        }
        // A null items gives an empty string. A Map entry such as name Tea, qty 2 reads "2 × Tea",
        // and qty defaults to 1 when absent.
        null -> ""
        else -> items.toString()
    }
}
