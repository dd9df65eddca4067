/*
 * Sets one product's availability on the server, then reloads the store's whole product list into
 * Compose state, so the screen shows the server's data rather than a local edit.
 */
package com.syrafen.store.ui.screens

import androidx.compose.runtime.MutableState
import com.syrafen.store.data.StoreInfo
import com.syrafen.store.data.StoreProduct
import com.syrafen.store.data.fetchStoreProducts
import com.syrafen.store.data.toggleProductAvailable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ProductAvailabilityAction(
    private val scope: CoroutineScope,
    private val token: String,
    private val storeInfo: StoreInfo,
    private val productsState: MutableState<List<StoreProduct>>,
) : (String, Boolean) -> Unit {
    override fun invoke(id: String, avail: Boolean) {
        scope.launch {
            // This runs before the refetch in the same coroutine, so the reloaded list includes
            // the change; if it throws, the reload is skipped.
            toggleProductAvailable(id, avail, token)
            productsState.value = fetchStoreProducts(storeInfo.id, token)
        }
    }
}
