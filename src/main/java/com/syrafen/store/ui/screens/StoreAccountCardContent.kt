/*
 * Renders one StoreAccountEntry as card content: a header row with a status icon, order id, date
 * and status label, then a row of three amounts, then an optional discount line. Each
 * status-dependent choice compares status with the literal "settled", so any other value,
 * including an unexpected one, gets the open styling.
 */
package com.syrafen.store.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.syrafen.store.data.StoreAccountEntry
import com.syrafen.store.ui.theme.storeAmber
import com.syrafen.store.ui.theme.storeGreen
import com.syrafen.store.ui.theme.storeMuted
import com.syrafen.store.ui.theme.storeNavy
import com.syrafen.store.ui.theme.storeOrange

@Composable
internal fun ColumnScope.StoreAccountCardContent(entry: StoreAccountEntry) {
    Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The match is exact and case-sensitive, so a status such as "Settled" is drawn with
            // the receipt icon in orange.
            Icon(if (entry.status == "settled") Icons.Default.CheckCircle else Icons.Default.ReceiptLong, contentDescription = null, tint = if (entry.status == "settled") storeGreen else storeOrange)
            Spacer(Modifier.width(8.dp))
            // Weight 1f gives this column all the width left after the icon and the status text,
            // which pushes the label to the row's end.
            Column(Modifier.weight(1f)) {
                Text("طلب ${entry.order_id}", color = storeNavy, fontWeight = FontWeight.Black)
                // take(10) keeps at most the first ten characters; a shorter string is shown whole
                // without error.
                Text(entry.created_at.take(10), color = storeMuted, fontSize = 11.sp)
            }
            Text(
                if (entry.status == "settled") "مسدد" else "مفتوح",
                color = if (entry.status == "settled") storeGreen else storeAmber,
                fontWeight = FontWeight.Bold
            )
        }
        // SpaceBetween spreads the three amounts across the full width, and Top alignment keeps
        // them level if one grows taller.
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
            StoreAmount("إجمالي", entry.order_total)
            StoreAmount("حق المتجر", entry.store_amount)
            StoreAmount("تحصيل", entry.cash_collected_by_driver)
        }
        // The line is left out when the discount is zero or negative.
        if (entry.discount_amount > 0) {
            // If the amount is fractional, toInt() drops the fraction, so 12.9 shows as 12; a null
            // discount_paid_by shows as "office".
            Text("خصم ${entry.discount_amount.toInt()} ج.م • التحمل: ${entry.discount_paid_by ?: "office"}", color = storeMuted, fontSize = 12.sp)
        }
    }
}
