/*
 * Holds one order as the store receives it, with two derived values for display: a total and a
 * readable item list.
 */
package com.syrafen.store.data

data class IncomingOrder(
    val id: String = "",
    val customer_name: String = "",
    val customer_phone: String = "",
    val customer_address: String = "",
    val customer_id: String? = null,
    val items: Any? = null,
    val total_price: Double? = 0.0,
    val total: Double = 0.0,
    val delivery_fee: Double? = 0.0,
    val status: String = "pending",
    val store_status: String? = "pending",
    val store_name: String? = null,
    val store_id: String? = null,
    val store_lat: Double? = null,
    val store_lng: Double? = null,
    val order_source: String? = "store",
    val payment_method: String? = "cash",
    val driver_id: String? = null,
    val driver_lat: Double? = null,
    val driver_lng: Double? = null,
    val lat: Double? = null,
    val lng: Double? = null,
    val notes: String? = null,
    val rejection_reason: String? = null,
    val created_at: String = ""
) {
    /**
     * Uses total_price unless it is null. Since total_price defaults to 0.0, total is shown only
     * when total_price is explicitly null; for example, null and 12.5 give 12.5.
     */
    val displayTotal: Double get() = total_price ?: total

    val itemsText: String get() {
        return when (val raw = items) {
            is String -> raw
            is List<*> -> raw.joinToString("\n") { item ->
                when (item) {
                    is Map<*, *> -> {
                        // A missing qty counts as 1 and a missing name as empty, so {name=Tea}
                        // renders as "1 × Tea". List entries that are not maps print as their own
                        // string.
                        val qty = item["qty"] ?: 1
                        val name = item["name"] ?: ""
                        "$qty × $name"
                    }
                    else -> "$item"
                }
            }
            null -> ""
            else -> raw.toString()
        }
    }
}
