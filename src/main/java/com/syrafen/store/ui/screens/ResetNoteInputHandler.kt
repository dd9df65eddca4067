/*
 * Text-field callback that writes input into resetNote, dropping everything past the first 300
 * characters.
 */
package com.syrafen.store.ui.screens

import androidx.compose.runtime.MutableState

internal class ResetNoteInputHandler(
    private val resetNote: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        resetNote.value = value.take(300)
    }
}
