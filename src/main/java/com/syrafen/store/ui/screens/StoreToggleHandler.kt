package com.syrafen.store.ui.screens

import androidx.compose.runtime.MutableState
import com.syrafen.store.data.StoreInfo
import com.syrafen.store.data.toggleStoreOpen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implementing (Boolean) -> Unit lets an instance be passed directly as a toggle callback.
 */
internal class StoreToggleHandler(
    private val scope: CoroutineScope,
    private val info: StoreInfo,
    private val token: String,
    private val isOpen: MutableState<Boolean>
) : (Boolean) -> Unit {
    /**
     * Returns at once, before the request completes; a refused change leaves isOpen at its
     * previous value.
     */
    override fun invoke(newVal: Boolean) {
        // Only reflect the new state locally once the server has accepted the change
        scope.launch { if (toggleStoreOpen(info.id, newVal, token)) isOpen.value = newVal }
    }
}
