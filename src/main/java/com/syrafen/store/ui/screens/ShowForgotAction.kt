package com.syrafen.store.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Clears error so an earlier login message does not linger in the forgot-password view.
 */
class ShowForgotAction(private val showForgot: MutableState<Boolean>, private val error: MutableState<String>) : () -> Unit {

    /**
     * Marks the forgot-password UI as active and clears any existing error message.
     *
     * Sets the provided `showForgot` state to `true` and sets the provided `error` state to an empty string.
     */
    override fun invoke() { showForgot.value = true; error.value = "" }
}
