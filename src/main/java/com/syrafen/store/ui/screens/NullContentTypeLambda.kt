package com.syrafen.store.ui.screens

// Default content type for lazy list items: always null.
object NullContentTypeLambda : (Any?) -> Any? {
    /**
     * Every item gets the same null type, so all items share one reuse pool.
     */
    override fun invoke(it: Any?): Any? = null
}
