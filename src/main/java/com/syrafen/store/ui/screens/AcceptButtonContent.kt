/*
 * Fills the accept-order button's row. While the loading flag is true it shows only a small white
 * spinner. Otherwise it shows a check icon, an 8.dp gap and the accept label. Reading the flag's
 * value inside invoke makes Compose redraw this content whenever the flag changes.
 */
package com.syrafen.store.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private class AcceptButtonContent(private val actionLoading: MutableState<Boolean>) : @Composable (RowScope) -> Unit {
    @Composable override fun invoke(row: RowScope) {
        // The 20.dp spinner with a 2.dp stroke takes the place of both the icon and the label, so
        // the button can't be read as idle while a request is running.
        if (actionLoading.value) { CircularProgressIndicator(Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp) }
        else { Icon(Icons.Default.CheckCircle, null); Spacer(Modifier.width(8.dp)); Text("✅ قبول الطلب والبدء في التجهيز", fontSize = 14.sp, fontWeight = FontWeight.Black) }
    }
}
