package com.syrafen.store.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Leaves error untouched, unlike ShowForgotAction, so a reset status message stays visible.
 */
class HideForgotAction(private val showForgot: MutableState<Boolean>) : () -> Unit {
        /**
         * Hides the "forgot" UI by setting the backing state to false.
         *
         * This sets the MutableState [showForgot]'s value to `false`.
         */
        override fun invoke() { showForgot.value = false }

    }
