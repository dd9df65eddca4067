package com.syrafen.store.data

// ══════ إحصائيات اليوم ══════
data class StoreDayStats(
    val pendingCount: Int = 0,
    val activeCount: Int = 0,
    val completedToday: Int = 0,
    val todayRevenue: Double = 0.0
)
