/*
 * Change handler that copies each new text value into password, with no trimming or limit.
 */
package com.syrafen.store.ui.screens

import androidx.compose.runtime.MutableState

internal class PasswordInputChange(private val password: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) {
        password.value = it
    }
}
