/*
 * Icon button that pairs VisibilityIcon with a remembered PasswordVisibilityToggle on the same
 * showPass, so each click flips the state and the icon recomposes to match.
 */
package com.syrafen.store.ui.screens

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class VisibilityToggleButton(private val showPass: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        IconButton(
            onClick = remember { PasswordVisibilityToggle(showPass) },
            content = { VisibilityIcon(showPass)() },
        )
    }
}
