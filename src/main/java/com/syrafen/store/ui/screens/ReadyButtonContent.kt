/*
 * Fills the mark-ready button's row. While the loading flag is true it shows a small white
 * spinner, and otherwise it shows the ready label in 14.sp black weight. Because invoke reads the
 * flag's value, the button switches between the two when the flag changes.
 */
package com.syrafen.store.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private class ReadyButtonContent(private val actionLoading: MutableState<Boolean>) : @Composable (RowScope) -> Unit {
    @Composable override fun invoke(row: RowScope) {
        // The spinner replaces the label entirely, so only one of the two is ever drawn.
        if (actionLoading.value) { CircularProgressIndicator(Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp) }
        else { Text("🎯 الطلب جاهز — أبلغ المندوب", fontSize = 14.sp, fontWeight = FontWeight.Black) }
    }
}
