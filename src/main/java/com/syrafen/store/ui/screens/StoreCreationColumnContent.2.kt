package com.syrafen.store.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.syrafen.store.ui.theme.storeMuted
import com.syrafen.store.ui.theme.storeNavy
import com.syrafen.store.ui.theme.storeOrange

/**
 * Holds the caller's description state rather than owning it, so the text survives recomposition
 * and the submit step reads the same value.
 */
class StoreCreationColumnContent(private val description: MutableState<String>) {
    @Composable
    operator fun ColumnScope.invoke() {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

        Row(Modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // The muted hint marks the field optional, and submission checks only name and
            // address, never the description.
            Text("وصف المتجر", color = storeNavy, fontSize = 13.sp, fontWeight = FontWeight.Bold); Spacer(Modifier.width(4.dp)); Text("(اختياري)", color = storeMuted, fontSize = 11.sp)
        }; Spacer(Modifier.height(8.dp))

        // Each keystroke is stored untrimmed; trimming happens only when the store is submitted.
        OutlinedTextField(value = description.value, onValueChange = { description.value = it },
            placeholder = { Text("مطعم أكلات يمنية أصيلة منذ 2010", color = storeMuted, fontSize = 12.sp) },
            modifier = Modifier.fillMaxWidth().height(90.dp), shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = storeOrange, unfocusedBorderColor = Color(0xFFEEEEEE),
                focusedTextColor = storeNavy, unfocusedTextColor = storeNavy, cursorColor = storeOrange),
            singleLine = false, maxLines = 3
        )


    }
}}
