/*
 * Draws a store's header as one row: the logo emoji, then a column holding the store name above a
 * small status dot and an open or closed label. The open state arrives as a MutableState rather
 * than a plain Boolean. Reading `isOpen.value` during composition makes the dot and label redraw
 * whenever that state is written, for example by `StoreToggleHandler` after the server accepts a
 * toggle.
 */
package com.syrafen.store.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.syrafen.store.data.StoreInfo
import com.syrafen.store.ui.theme.StoreGreen
import com.syrafen.store.ui.theme.StoreMuted
import com.syrafen.store.ui.theme.StoreNavy

@Composable
private fun StoreHeaderContent(info: StoreInfo, isOpen: MutableState<Boolean>) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // When `logo_emoji` is null, a shop emoji is shown instead, so the row never starts
        // without an icon.
        Text(info.logo_emoji ?: "🏪", fontSize = 22.sp)
        Spacer(Modifier.width(8.dp))
        Column {
            Text(info.name, color = StoreNavy, fontSize = 15.sp, fontWeight = FontWeight.Black)
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The 6dp dot is clipped to a circle. It is green while open and muted while
                // closed.
                Box(
                    Modifier
                        .size(6.dp)
                        .clip(CircleShape)
                        .background(if (isOpen.value) StoreGreen else StoreMuted)
                )
                Spacer(Modifier.width(4.dp))
                // The text and its colour use the same `isOpen` check as the dot, so the dot and
                // label always show the same state.
                Text(
                    text = if (isOpen.value) "مفتوح" else "مغلق",
                    color = if (isOpen.value) StoreGreen else StoreMuted,
                    fontSize = 10.sp
                )
            }
        }
    }
}
