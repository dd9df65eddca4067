/*
 * Draws the inside of the locate button as an icon, an 8 dp gap and a text label, holding no state
 * of its own and redrawing from the coordinates and locating flag the caller passes in.
 */
package com.syrafen.store.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Locate button content: the label reflects the saved, in-progress or idle state.
@Composable
internal fun RowScope.LocationButtonContent(
    storeLat: Double?,
    storeLng: Double?,
    locating: Boolean
) {
    Icon(
        imageVector = Icons.Default.MyLocation,
        contentDescription = null
    )
    Spacer(modifier = Modifier.width(8.dp))
    Text(
        text = when {
            // Both coordinates must be non-null for the saved label, and this branch is checked
            // before locating, so a stored location keeps that label even while a new lookup is
            // running.
            storeLat != null && storeLng != null -> "تم حفظ موقع المتجر"
            locating -> "جاري تحديد الموقع..."
            else -> "تحديد موقع المتجر الحالي"
        }
    )
}
