/*
 * Draws the expand or collapse arrow tinted StoreMuted. It reads the expanded flag during
 * composition, so the arrow redraws whenever ExpandToggleAction or any other writer flips the
 * flag.
 */
package com.syrafen.store.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

private class ExpandIconContent(private val expanded: MutableState<Boolean>) : @Composable () -> Unit {
    @Composable override fun invoke() {
        // True shows ExpandLess and false shows ExpandMore.
        Icon(if (expanded.value) Icons.Default.ExpandLess else Icons.Default.ExpandMore, null, tint = StoreMuted)
    }
}
