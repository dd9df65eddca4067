package com.syrafen.store.data

// ══════ نماذج محاسبة المتجر ══════
data class StoreAccountEntry(
    val id: String = "",
    val store_id: String? = null,
    val store_name: String? = null,
    val order_id: String = "",
    val driver_id: String? = null,
    val customer_name: String? = null,
    val order_total: Double = 0.0,
    val delivery_fee: Double = 0.0,
    val store_amount: Double = 0.0,
    val cash_collected_by_driver: Double = 0.0,
    val payment_method: String? = "cash",
    val customer_bonus_amount: Double = 0.0,
    val promo_code: String? = null,
    val promo_discount: Double = 0.0,
    val discount_amount: Double = 0.0,
    val discount_source: String? = null,
    val discount_paid_by: String? = "office",
    val office_commission: Double = 0.0,
    val driver_net: Double = 0.0,
    val status: String? = "open",
    val note: String? = null,
    val created_at: String = "",
    val settled_at: String? = null
)
