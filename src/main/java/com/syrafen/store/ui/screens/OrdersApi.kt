package com.syrafen.store.ui.screens

import com.syrafen.store.data.updateStoreOrderStatus
import java.io.IOException

/** The order card's status call: the order's store_status changes; a refused change throws. */
object OrdersApi {
    suspend fun updateIncomingOrderStatus(
        token: String, orderId: String, status: String, qrCode: String? = null, totalOrder: Double?,
        storeId: String?, date: String, storeLat: Double?, storeLng: Double?, storeName: String?
    ) {
        if (!updateStoreOrderStatus(orderId, status, token = token)) throw IOException("تعذر تحديث حالة الطلب")
    }
}
