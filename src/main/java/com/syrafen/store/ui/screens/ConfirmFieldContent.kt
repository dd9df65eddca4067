/*
 * Renders a masked, single-line confirm-password field whose text lives in the caller's
 * MutableState. Each keystroke goes through a remembered ConfirmInputChange, which writes the new
 * string into confirm, and Compose then recomposes the field with that value. Display and updates
 * share that one state object, so the caller always reads what was last typed.
 */
package com.syrafen.store.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.syrafen.store.ui.theme.storeMuted
import com.syrafen.store.ui.theme.storeNavy
import com.syrafen.store.ui.theme.storeOrange

/**
 * Holds the shared confirm state; the field reads it for display and the change handler writes it,
 * so edits reach the caller without a return value.
 */
internal class ConfirmFieldContent(private val confirm: MutableState<String>) {
    @Composable
    operator fun invoke(
        visibilityScope: AnimatedVisibilityScope,
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Leaves a 12dp gap above the field, since the Column adds no spacing of its own.
            Spacer(Modifier.height(12.dp))
            // remember builds the ConfirmInputChange once for this call site and reuses it on
            // recomposition instead of making a new handler each frame.
            // PasswordVisualTransformation changes only what is drawn, so confirm.value keeps the
            // typed characters unmasked. isError is fixed at false, so this field never shows an
            // error state by itself.
            OutlinedTextField(
                value = confirm.value,
                onValueChange = remember { ConfirmInputChange(confirm) },
                modifier = Modifier.fillMaxWidth(),
                readOnly = false,
                label = { Text("Confirm Password") },
                leadingIcon = { Icon(Icons.Default.Lock, contentDescription = null, tint = storeMuted) },
                isError = false,
                visualTransformation = PasswordVisualTransformation(),
                singleLine = true,
                shape = RoundedCornerShape(12.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = storeNavy,
                    unfocusedTextColor = storeNavy,
                    focusedBorderColor = storeOrange,
                    unfocusedBorderColor = Color(0xFFEEEEEE),
                    cursorColor = storeOrange,
                    focusedLabelColor = storeOrange,
                ),
            )
        }
    }
}
