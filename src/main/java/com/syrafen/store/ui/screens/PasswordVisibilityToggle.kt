/*
 * Click handler that negates showPass, so each call switches between shown and hidden.
 */
package com.syrafen.store.ui.screens

import androidx.compose.runtime.MutableState

internal class PasswordVisibilityToggle(private val showPass: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        showPass.value = !showPass.value
    }
}
