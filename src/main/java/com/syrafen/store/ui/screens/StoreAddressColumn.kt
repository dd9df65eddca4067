/*
 * Lets the user type a delivery address and start a location lookup, with every value held in
 * MutableState objects owned by the caller, so edits and lookup results outlive this function.
 * Typing writes straight into address. The button passes scope, context and the locating,
 * storeLat, storeLng and error states to locateStoreAction, which builds the click handler. The
 * locating flag drives both the button's enabled state and its loading content. The error state is
 * only forwarded to that action and is never read here.
 */
package com.syrafen.store.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrafen.store.ui.theme.storeGreen
import com.syrafen.store.ui.theme.storeNavy
import com.syrafen.store.ui.theme.storeOrange
import kotlinx.coroutines.CoroutineScope

// Card content with the store address field and the "locate me" button.
@Composable
internal fun ColumnScope.StoreAddressColumn(
    address: MutableState<String>,
    locating: MutableState<Boolean>,
    scope: CoroutineScope,
    context: Context,
    storeLat: MutableState<Double?>,
    storeLng: MutableState<Double?>,
    error: MutableState<String>,
) {
    // The inner Column with 16dp padding stacks the label, field, button and coordinate line
    // inside the caller's ColumnScope.
    Column(Modifier.padding(16.dp)) {
        Text("العنوان *", color = storeNavy, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(8.dp))
        // The field is fully controlled: it shows address.value and stores every edit back into
        // that state. singleLine keeps the text on one line.
        OutlinedTextField(
            value = address.value,
            onValueChange = { address.value = it },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("اذكر عنوانك بالتفصيل لكي يصلك الطلب في أسرع وقت") },
            leadingIcon = { Icon(Icons.Default.Home, null, tint = storeOrange) },
            singleLine = true, shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = storeNavy,
                unfocusedTextColor = storeNavy,
                focusedBorderColor = storeOrange,
                unfocusedBorderColor = Color(0xFFEEEEEE),
                cursorColor = storeOrange,
            ),
        )
        // locateStoreAction runs on every recomposition of this column, and whatever it returns
        // becomes the button's onClick handler.
        Spacer(Modifier.height(10.dp))
        // The button is disabled while locating is true, so a second lookup cannot start until the
        // running one clears that flag. locateStoreAction receives the state holders themselves, so its
        // results land in the same states this column reads.
        OutlinedButton(
            onClick = locateStoreAction(
                scope, context, locating,
                storeLat, storeLng, error
            ),
            modifier = Modifier.fillMaxWidth(),
            enabled = !locating.value,
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.outlinedButtonColors(contentColor = storeOrange),
        ) { StoreLoadingButtonContent(loading = locating.value) { LocationButtonContent(storeLat.value, storeLng.value, locating.value) } }
        // Coordinates are shown only once both have been resolved.
        if (storeLat.value != null && storeLng.value != null) {
            Spacer(Modifier.height(6.dp))
            // String.format uses the device's default locale, so digits and the decimal separator
            // follow that locale. %.5f rounds each coordinate to five decimal places, so
            // 24.7136129 is shown as 24.71361.
            Text(
                String.format(
                    "\u062e\u0637 \u0627\u0644\u0639\u0631\u0636 %.5f - \u062e\u0637 \u0627\u0644\u0637\u0648\u0644 %.5f",
                    storeLat.value,
                    storeLng.value,
                ),
                color = storeGreen, fontSize = 11.sp, fontWeight = FontWeight.Bold,
            )
        }
    }
}
