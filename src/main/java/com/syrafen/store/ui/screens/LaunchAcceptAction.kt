/*
 * A click handler that accepts the order inside a coroutine on the given scope. It raises the
 * loading flag, then calls acceptOrderByStore with the order id and token. Only a true result sets
 * the store status to "preparing" and the order status to "accepted".
 */
package com.syrafen.store.ui.screens

import androidx.compose.runtime.MutableState
import com.syrafen.store.data.IncomingOrder
import com.syrafen.store.data.acceptOrderByStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class LaunchAcceptAction(
    private val scope: CoroutineScope,
    private val order: IncomingOrder,
    private val token: String,
    private val onStatusChanged: () -> Unit,
    private val actionLoading: MutableState<Boolean>,
    private val storeStatus: MutableState<String>,
    private val orderStatus: MutableState<String>
) : () -> Unit {
    /**
     * When the call returns false, the loading flag is still cleared and onStatusChanged still
     * runs.
     */
    override fun invoke() { scope.launch { actionLoading.value = true; val ok = acceptOrderByStore(order.id, token); if (ok) { storeStatus.value = "preparing"; orderStatus.value = "accepted" }; actionLoading.value = false; onStatusChanged() } }
}
