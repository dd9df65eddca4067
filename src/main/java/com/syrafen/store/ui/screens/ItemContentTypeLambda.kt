package com.syrafen.store.ui.screens

// Maps a lazy list index to the content type of the item at that index.
class ItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * contentType receives the item, not its index; an out-of-range index throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
