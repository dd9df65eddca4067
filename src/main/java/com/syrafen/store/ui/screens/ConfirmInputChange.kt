/*
 * Change handler that stores each new text value into confirm exactly as typed.
 */
package com.syrafen.store.ui.screens

import androidx.compose.runtime.MutableState

internal class ConfirmInputChange(private val confirm: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) {
        confirm.value = it
    }
}
