/*
 * Renders one store as a row: an emoji logo, a text column with the name and any category and
 * address, and a trailing indicator picked by isClaiming. The caller decides when a claim is in
 * progress.
 */
package com.syrafen.store.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrafen.store.data.StoreInfo
import com.syrafen.store.ui.theme.storeMuted
import com.syrafen.store.ui.theme.storeNavy
import com.syrafen.store.ui.theme.storeOrange

// Content of a selectable store card; shows a spinner instead of the chevron while claiming.
@Composable
internal fun StoreCardContent(store: StoreInfo, isClaiming: Boolean) {
    Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        // Only a null logo_emoji gets the shop emoji fallback; any non-null value is shown as it
        // is.
        Text(text = store.logo_emoji ?:
            "🏪", fontSize = 30.sp
        )
        Spacer(modifier = Modifier.width(12.dp))
        // weight(1f) gives the text column all width left after the logo and trailing indicator,
        // so long names cannot push the indicator out of the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = store.name,
                color = storeNavy,
                fontSize = 15.sp,
                fontWeight = FontWeight.Black
            )
            // Skips both null and empty categories, so no blank line is left in the column.
            if (!store.category.isNullOrEmpty()) {
                Text(text = store.category, color = storeOrange, fontSize = 12.sp)
            }
            if (!store.address.isNullOrEmpty()) {
                // One line only, so a long address does not make the card taller.
                Text(
                    text = store.address,
                    color = storeMuted, fontSize = 11.sp, maxLines = 1
                )
            }
        }
        if (isClaiming) {
            CircularProgressIndicator(
                modifier = Modifier.size(22.dp), color = storeOrange, strokeWidth = 2.dp
            )
        } else {
            // The null contentDescription marks the chevron as decorative for accessibility
            // services.
            Icon(Icons.Default.ChevronRight, null, tint = storeOrange)
        }
    }
}
