/*
 * Text-field callback that keeps only the first 15 characters of input in the phone state.
 */
package com.syrafen.store.ui.screens

import androidx.compose.runtime.MutableState

private class PhoneInputHandler(
    private val phone: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        phone.value = value.take(15)
    }
}
