/*
 * Draws the store name input as a padded column with a bold label, a spacer and an outlined text
 * field. The field is controlled: it shows only the storeName passed in, and each keystroke goes
 * to onStoreNameChange, which must write the new text back to that source before the field shows
 * the change.
 */
package com.syrafen.store.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.syrafen.store.ui.theme.StoreNavy
import com.syrafen.store.ui.theme.StoreOrange

// Store name card content: required-field label above a single-line text field.
@Composable
internal fun StoreNameField(
    storeName: String,
    onStoreNameChange: (String) -> Unit
) {
    // The 16 dp padding insets the label and the field from the edges of the surrounding
    // container.
    Column(modifier = Modifier.padding(16.dp)) {
        Text(
            text = "اسم المتجر *",
            color = StoreNavy,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(8.dp))
        // The border is StoreOrange on focus and light grey otherwise, while the text stays
        // StoreNavy in both states, and singleLine keeps the input on one line.
        OutlinedTextField(
            value = storeName,
            onValueChange = onStoreNameChange,
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("اسم المتجر") },
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = StoreNavy,
                unfocusedTextColor = StoreNavy,
                cursorColor = StoreOrange,
                focusedBorderColor = StoreOrange,
                unfocusedBorderColor = Color(0xFFEEEEEE)
            )
        )
    }
}
