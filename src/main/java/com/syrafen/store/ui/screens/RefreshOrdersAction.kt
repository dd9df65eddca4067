/*
 * Runs as a plain no-argument function that starts a coroutine in the given scope, fetches the
 * store's incoming orders using its id and the token, and replaces ordersState's value with the
 * result so Compose readers of that state recompose.
 */
package com.syrafen.store.ui.screens

import androidx.compose.runtime.MutableState
import com.syrafen.store.data.IncomingOrder
import com.syrafen.store.data.StoreInfo
import com.syrafen.store.data.fetchStoreIncomingOrders
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class RefreshOrdersAction(
    private val scope: CoroutineScope,
    private val storeInfo: StoreInfo,
    private val token: String,
    private val ordersState: MutableState<List<IncomingOrder>>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            ordersState.value =
                fetchStoreIncomingOrders(
                    storeInfo.id,
                    token
                )
        }
    }
}
