package com.syrafen.store.ui.screens

import androidx.compose.runtime.MutableState

/**
 * A longer paste is cut to its first 15 characters rather than rejected.
 */
internal class PhoneInputChange(private val phone: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) {
        // Cap phone number input at 15 characters
        phone.value = it.take(15)
    }
}
