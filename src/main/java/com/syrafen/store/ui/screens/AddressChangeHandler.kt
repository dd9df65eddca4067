package com.syrafen.store.ui.screens

import androidx.compose.runtime.MutableState

// Value-change handler of the address field.
internal fun addressChangeHandler(
    addressState: MutableState<String>
): (String) -> Unit = {
    addressState.value = it
}
