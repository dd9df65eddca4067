package com.syrafen.store.data

// ══════ نتيجة المصادقة ══════
data class StoreAuthResult(
    val token: String?,
    val uid: String?,
    val error: String?
)
