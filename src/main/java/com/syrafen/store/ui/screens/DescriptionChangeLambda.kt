/*
 * Callable object that writes each string it receives into the wrapped state.
 */
package com.syrafen.store.ui.screens

import androidx.compose.runtime.MutableState

internal class DescriptionChangeLambda(
    private val description: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        description.value = it
    }
}
