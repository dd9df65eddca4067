/*
 * A click handler that marks the order ready in a coroutine. Loading is on during markOrderReady,
 * and only a true result sets the store status to "ready".
 */
package com.syrafen.store.ui.screens

import androidx.compose.runtime.MutableState
import com.syrafen.store.data.IncomingOrder
import com.syrafen.store.data.markOrderReady
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class MarkReadyAction(
    private val scope: CoroutineScope,
    private val order: IncomingOrder,
    private val token: String,
    private val onStatusChanged: () -> Unit,
    private val actionLoading: MutableState<Boolean>,
    private val storeStatus: MutableState<String>
) : () -> Unit {
    /**
     * After the call returns, the loading flag is cleared and onStatusChanged runs, whatever the
     * result.
     */
    override fun invoke() { scope.launch { actionLoading.value = true; val ok = markOrderReady(order.id, token); if (ok) storeStatus.value = "ready"; actionLoading.value = false; onStatusChanged() } }
}
