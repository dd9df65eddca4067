/*
 * Reloads a store's product list in a coroutine launched on the given scope and writes it to
 * Compose state; invoke returns before the fetch finishes.
 */
package com.syrafen.store.ui.screens

import androidx.compose.runtime.MutableState
import com.syrafen.store.data.StoreInfo
import com.syrafen.store.data.StoreProduct
import com.syrafen.store.data.fetchStoreProducts
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class ProductsRefreshAction(
    private val scope: CoroutineScope,
    private val storeInfo: StoreInfo,
    private val token: String,
    private val productsState: MutableState<List<StoreProduct>>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // Each call launches its own fetch, so overlapping calls can finish in any order, and
            // the last to assign wins.
            productsState.value = fetchStoreProducts(storeInfo.id, token)
        }
    }
}
