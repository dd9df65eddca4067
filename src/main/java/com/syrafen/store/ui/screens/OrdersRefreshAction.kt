/*
 * Reloads a store's incoming orders in a coroutine and publishes them through Compose state, so
 * composables reading that state recompose.
 */
package com.syrafen.store.ui.screens

import androidx.compose.runtime.MutableState
import com.syrafen.store.data.IncomingOrder
import com.syrafen.store.data.StoreInfo
import com.syrafen.store.data.fetchStoreIncomingOrders
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class OrdersRefreshAction(
    private val scope: CoroutineScope,
    private val storeInfo: StoreInfo,
    private val token: String,
    private val ordersState: MutableState<List<IncomingOrder>>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // The state is set only after the suspending fetch returns; if it throws, the old list
            // stays.
            ordersState.value = fetchStoreIncomingOrders(storeInfo.id, token)
        }
    }
}
