package com.syrafen.store.ui.screens

private object OrderItemFormatter : (Any?) -> CharSequence {
    // Formats an order item map as "name ×qty"; quantity defaults to 1, non-maps become empty.
    override fun invoke(item: Any?): CharSequence = (item as? Map<*, *>)?.let { "${it["name"]} ×${(it["qty"] as? Double)?.toInt() ?: 1}" } ?: ""
}
