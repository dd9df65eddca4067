/*
 * A click handler that reverses the expanded flag on each call.
 */
package com.syrafen.store.ui.screens

import androidx.compose.runtime.MutableState

private class ExpandToggleAction(private val expanded: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { expanded.value = !expanded.value }
}
