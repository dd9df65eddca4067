/*
 * Draws the eye icon for a password field from showPass: while the text is shown it displays
 * VisibilityOff, otherwise Visibility. Because showPass.value is read during composition, flipping
 * the state redraws the icon.
 */
package com.syrafen.store.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.syrafen.store.ui.theme.storeMuted

internal class VisibilityIcon(private val showPass: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        Icon(
            if (showPass.value) Icons.Default.VisibilityOff else Icons.Default.Visibility,
            contentDescription = null,
            tint = storeMuted,
        )
    }
}
