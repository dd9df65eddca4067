/*
 * Shows a store's incoming orders as a polled, filterable list of cards. StoreOrdersScreen
 * refetches the whole list every five seconds, holds it with the chosen filter tab, and hands each
 * order to IncomingOrderCard. Each card keeps its own copy of the store-side status, so its action
 * buttons can move an order between pending, preparing and ready before the next poll arrives;
 * after each action the card asks the screen to refetch through onStatusChanged. An expanded card
 * lists the items parsed by parseItems and, when the order has customer coordinates, embeds
 * LiveStoreOrderMap. That osmdroid view redraws a customer pin and a gliding driver marker from
 * bitmaps drawn by the two marker helpers.
 */
package com.syrafen.store.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.syrafen.store.data.IncomingOrder
import com.syrafen.store.data.confirmStoreOrder
import com.syrafen.store.data.fetchStoreIncomingOrders
import com.syrafen.store.data.reassignOrderToDriver
import com.syrafen.store.data.updateStoreOrderStatus
import com.syrafen.store.ui.theme.StoreBlue
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

// ── Palette ──────────────────────────────────────────────────
internal val StoreNavy   = Color(0xFF1A237E)
/**
 * Internal so other screens in the module share the same palette; each value is an ARGB long with
 * full alpha in its top byte.
 */
internal val StoreOrange = Color(0xFFFF6B00)
internal val StoreGreen  = Color(0xFF22C55E)
internal val StoreAmber  = Color(0xFFF59E0B)
internal val StoreRed    = Color(0xFFEF4444)
internal val StoreBg     = Color(0xFFF8F9FA)
internal val StoreMuted  = Color(0xFF9E9E9E)

/**
 * Owns the order list, the first-load flag and the selected filter; the cards below only read
 * orders and report changes back through their callback.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StoreOrdersScreen(storeId: String, token: String, onBack: () -> Unit) {
    // Tied to this composition, so one-off refreshes launched from the toolbar or from a card are
    // cancelled when the screen leaves.
    val scope = rememberCoroutineScope()
    var orders by remember { mutableStateOf<List<IncomingOrder>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }
    var filter by remember { mutableStateOf<String?>(null) }

    // Keyed on storeId, so the loop restarts for a new store and stops when the screen leaves
    // composition; token is not a key, so the loop keeps the token it started with until storeId
    // changes.
    LaunchedEffect(storeId) {
        while (true) {
            // Each poll replaces the whole list. loading goes false after the first result and is
            // never set back to true, so the toolbar spinner shows only until the first fetch
            // returns.
            orders  = fetchStoreIncomingOrders(storeId, token)
            loading = false
            // delay is a suspension point, so cancelling the effect ends the loop here rather than
            // after another fetch.
            delay(5_000L)
        }
    }

    // An order passes when either its overall status or its store_status equals the filter. For
    // example, an order with status "picked_up" and store_status "ready" shows under both the
    // ready and the picked-up tabs, and a null filter shows everything.
    val filtered = if (filter == null) orders
                   else orders.filter { it.status == filter || it.store_status == filter }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        Text("📋 طلبات المتجر", fontWeight = FontWeight.Black, fontSize = 16.sp, color = Color.White)
                        // Counted over the unfiltered list, so the header stays the same as tabs
                        // change; any status other than delivered or cancelled counts, including
                        // unknown ones.
                        val active = orders.count { it.status != "delivered" && it.status != "cancelled" }
                        Text("$active طلب نشط", color = StoreOrange, fontSize = 11.sp)
                    }
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowForward, null, tint = Color.White)
                    }
                },
                actions = {
                    if (loading) {
                        // Shown in place of the refresh button while the first poll is pending, so
                        // a manual refresh cannot start before there is any data.
                        Box(Modifier.padding(end = 12.dp).size(36.dp), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator(color = Color.White, strokeWidth = 2.dp, modifier = Modifier.size(18.dp))
                        }
                    } else {
                        // A single fetch outside the polling loop; the loop keeps its own
                        // five-second schedule, so its next result replaces this one anyway.
                        IconButton(onClick = { scope.launch { orders = fetchStoreIncomingOrders(storeId, token) } }) {
                            Icon(Icons.Default.Refresh, null, tint = Color.White)
                        }
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = StoreNavy)
            )
        },
        containerColor = StoreBg
    ) { pad ->
        Column(Modifier.fillMaxSize().padding(pad)) {

            // Filter tabs
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(10.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Each pair is a filter value and its label; null means all, and only that label
                // carries a count, taken from the unfiltered list. There is no cancelled tab, so
                // cancelled orders are reachable only under all.
                listOf(
                    null              to "الكل (${orders.size})",
                    "pending"         to "⏳ جديد",
                    "preparing"       to "🍳 يُجهَّز",
                    "ready"           to "✅ جاهز",
                    "picked_up"       to "🏍️ استُلم",
                    "delivered"       to "🎉 سُلِّم",
                ).forEach { (f, label) ->
                    val active = filter == f
                    // Tapping the already active tab sets the same value again, so the only way
                    // back to the full list is the all tab.
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(20.dp))
                            .background(if (active) StoreOrange else Color(0xFFF5F5F5))
                            .clickable { filter = f }
                            .padding(horizontal = 10.dp, vertical = 6.dp)
                    ) {
                        Text(
                            label,
                            color    = if (active) Color.White else StoreMuted,
                            fontSize = 11.sp,
                            fontWeight = if (active) FontWeight.Bold else FontWeight.Normal
                        )
                    }
                }
            }

            // The empty message covers both no orders at all and a filter that matches none of
            // them.
            if (filtered.isEmpty()) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text("📦", fontSize = 56.sp)
                        Spacer(Modifier.height(12.dp))
                        Text("لا توجد طلبات", color = StoreMuted, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                        Text("الطلبات تظهر هنا تلقائياً", color = Color(0xFFBBBBBB), fontSize = 12.sp)
                    }
                }
            } else {
                LazyColumn(
                    contentPadding      = PaddingValues(12.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Keying by id keeps each card's remembered state, such as expanded and its
                    // local status, attached to the same order across polls and reordering.
                    // LazyColumn rejects a key used twice, so ids must be unique in the list.
                    items(filtered, key = { it.id }) { order ->
                        IncomingOrderCard(order, token) {
                            scope.launch { orders = fetchStoreIncomingOrders(storeId, token) }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Renders one order and drives the store's side of its lifecycle; status changes are shown locally
 * at once and then confirmed by the refetch that onStatusChanged starts.
 */
@Composable
fun IncomingOrderCard(order: IncomingOrder, token: String, onStatusChanged: () -> Unit) {
    // Card-scoped, so an action in flight is cancelled if the card leaves composition, for example
    // when it is scrolled away.
    val scope         = rememberCoroutineScope()
    val context       = LocalContext.current
    // Seeded from the order, and again whenever polling brings a new status; between polls the
    // action buttons below change it. Delivered and cancelled override store_status, and a null
    // store_status counts as pending.
    var storeStatus   by remember(order.status, order.store_status) { mutableStateOf(
        if (listOf("delivered", "cancelled").contains(order.status))
            order.status
        else
            order.store_status ?: "pending"
    ) }
    // Reset to the polled value whenever the order's overall status changes; the action buttons
    // overwrite it together with storeStatus.
    var orderStatus by remember(order.status) { mutableStateOf(order.status) }
    // expanded and actionLoading have no keys, so they survive polls for the same order id and are
    // lost only when the card leaves composition.
    var expanded      by remember { mutableStateOf(false) }
    var actionLoading by remember { mutableStateOf(false) }

    // The background tint follows the local status; delivered, cancelled and any unknown value
    // fall back to plain white.
    val statusBg = when (storeStatus) {
        "pending"   -> Color.White
        "preparing" -> StoreAmber.copy(alpha = 0.12f)
        "ready"     -> StoreGreen.copy(alpha = 0.10f)
        "picked_up" -> Color(0xFF6366F1).copy(alpha = 0.10f)
        else        -> Color.White
    }
    // The same lookup for the border and the header circle; statuses without their own colour get
    // a light grey.
    val borderColor = when (storeStatus) {
        "pending"   -> StoreOrange
        "preparing" -> StoreAmber
        "ready"     -> StoreGreen
        "picked_up" -> Color(0xFF6366F1)
        else        -> Color(0xFFEEEEEE)
    }

    // The border uses the status colour at 40% alpha, and the header circle below uses it at 15%,
    // so both fade the same hue.
    Card(
        modifier  = Modifier.fillMaxWidth(),
        shape     = RoundedCornerShape(16.dp),
        colors    = CardDefaults.cardColors(containerColor = statusBg),
        border    = BorderStroke(1.5.dp, borderColor.copy(alpha = 0.4f)),
        elevation = CardDefaults.cardElevation(2.dp)
    ) {
        Column(Modifier.padding(14.dp)) {

            // ── Header row ────────────────────────────────────
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Box(
                    Modifier
                        .size(44.dp)
                        .clip(CircleShape)
                        .background(borderColor.copy(alpha = 0.15f)),
                    contentAlignment = Alignment.Center
                ) {
                    // Reads the local storeStatus, so the emoji changes as soon as an action
                    // completes, without waiting for the next poll.
                    Text(storeStatusEmoji(storeStatus), fontSize = 22.sp)
                }
                Spacer(Modifier.width(10.dp))
                Column(Modifier.weight(1f)) {
                    Text(order.customer_name, color = StoreNavy, fontSize = 14.sp, fontWeight = FontWeight.Black)
                    // Shows the first eight characters in upper case, so an id starting
                    // "a1b2c3d4-" shows as #A1B2C3D4; a shorter id is shown whole.
                    Text("#${order.id.take(8).uppercase()}", color = StoreMuted, fontSize = 11.sp)
                }
                Column(horizontalAlignment = Alignment.End) {
                    // toInt truncates rather than rounds, so 149.9 shows as 149, and a null total
                    // shows as 0.
                    Text(
                        "${order.total_price?.toInt() ?: 0} ج.م",
                        color = StoreOrange, fontSize = 15.sp, fontWeight = FontWeight.Black
                    )
                    Text("توصيل: ${order.delivery_fee?.toInt() ?: 0} ج.م", color = StoreMuted, fontSize = 10.sp)
                }
                IconButton(onClick = { expanded = !expanded }, modifier = Modifier.size(34.dp)) {
                    Icon(
                        if (expanded) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown,
                        null, tint = StoreMuted
                    )
                }
            }

            Spacer(Modifier.height(8.dp))

            // ── Status pill + driver pill ──────────────────────
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment     = Alignment.Top
            ) {
                StoreStatusPill(storeStatus)
                // Depends on the polled order, not on local state, so it appears or disappears
                // only after a fetch.
                if (order.driver_id != null) {
                    Pill("🏍️ مندوب معيَّن", Color(0xFF6366F1))
                }
            }

            // ── Expanded details ───────────────────────────────
            AnimatedVisibility(visible = expanded) {
                Column(Modifier.padding(top = 12.dp)) {
                    HorizontalDivider(color = Color(0xFFF1F5F9))
                    // The item list is parsed only when the items text changes. Empty text parses
                    // as an empty list, so the heading appears with no rows.
                    Spacer(Modifier.height(10.dp))

                    // Items
                    val items = remember(order.itemsText) { parseItems(order.itemsText) }
                    Text("📋 الأصناف", color = StoreNavy, fontSize = 12.sp, fontWeight = FontWeight.Black)
                    items.forEach { oi ->
                        Row(Modifier.fillMaxWidth().padding(vertical = 2.dp)) {
                            Text("• ${oi.qty}× ${oi.name}", color = StoreNavy, fontSize = 12.sp, modifier = Modifier.weight(1f))
                            // The line total is price times quantity, truncated: price 12.5 with
                            // qty 3 gives 37.5 and shows 37.
                            Text("${(oi.price * oi.qty).toInt()} ج.م", color = StoreOrange, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                        }
                    }

                    // The notes box is skipped for null, empty or whitespace-only notes.
                    if (!order.notes.isNullOrBlank()) {
                        Spacer(Modifier.height(6.dp))
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(8.dp))
                                .background(Color(0xFFFFFBEB))
                                .padding(8.dp)
                        ) {
                            Text("📝 ${order.notes}", color = Color(0xFF92400E), fontSize = 11.sp)
                        }
                    }

                    Spacer(Modifier.height(8.dp))
                    HorizontalDivider(color = Color(0xFFF1F5F9))
                    Spacer(Modifier.height(8.dp))

                    // Customer
                    InfoRow(Icons.Default.Person, "العميل", order.customer_name)
                    // ifEmpty replaces only a truly empty string with a dash; a phone or address
                    // made of spaces is shown as it is.
                    InfoRow(Icons.Default.Phone,  "الهاتف",  order.customer_phone.ifEmpty { "—" })
                    InfoRow(Icons.Default.Place,  "العنوان", order.customer_address.ifEmpty { "—" })

                    // Mini map
                    if (order.lat != null && order.lng != null) {
                        Spacer(Modifier.height(10.dp))
                        // The map needs customer coordinates to be drawn at all; the driver
                        // position may still be null, in which case only the customer pin appears.
                        LiveStoreOrderMap(order)
                    }

                    Spacer(Modifier.height(10.dp))

                    // Action buttons row
                    Row(
                        modifier              = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment     = Alignment.Top
                    ) {
                        // Store status actions
                        if (actionLoading) {
                            // While any action runs, the whole button row becomes a spinner, so no
                            // second request can start from this card until the first one
                            // finishes.
                            CircularProgressIndicator(Modifier.size(24.dp), color = StoreOrange, strokeWidth = 2.dp)
                        } else {

                            // The buttons follow the local status: pending offers accept,
                            // preparing offers ready, and ready offers the step back plus reassign
                            // when a driver is set. Picked-up, delivered and cancelled orders get
                            // only the call button.
                            if (storeStatus == "pending") {
                                Button(
                                    onClick = {
                                        actionLoading = true
                                        scope.launch {
                                            // The local status is set only after the call returns,
                                            // then the screen is asked to refetch; onStatusChanged
                                            // comes last so the refetch runs after the local state
                                            // is updated.
                                            confirmStoreOrder(order.id, token)
                                            storeStatus = "preparing"
                                            orderStatus = "preparing"
                                            actionLoading = false
                                            onStatusChanged()
                                        }
                                    },
                                    colors = ButtonDefaults.buttonColors(containerColor = StoreOrange),
                                    modifier = Modifier.weight(1f), shape = RoundedCornerShape(10.dp)
                                ) {
                                    Text("✅ قبول + 🍳", fontSize = 11.sp, fontWeight = FontWeight.Black)
                                }
                            }

                            if (storeStatus == "preparing") {
                                Button(
                                    onClick = {
                                        actionLoading = true
                                        scope.launch {
                                            // Only the order id, the new status and the named
                                            // token are passed; the remaining parameters take
                                            // their declared defaults.
                                            updateStoreOrderStatus(order.id, "ready", token = token)
                                            storeStatus = "ready"
                                            orderStatus = "ready"
                                            actionLoading = false
                                            onStatusChanged()
                                        }
                                    },
                                    colors = ButtonDefaults.buttonColors(containerColor = StoreGreen),
                                    modifier = Modifier.weight(1f), shape = RoundedCornerShape(10.dp)
                                ) {
                                    Text("✅ جاهز", fontSize = 11.sp, fontWeight = FontWeight.Black)
                                }
                            }

                            if (storeStatus == "ready") {
                                // Reassign the driver
                                if (order.driver_id != null && storeStatus == "ready") {
                                    OutlinedButton(
                                        onClick = {
                                            actionLoading = true
                                            scope.launch {
                                                // Leaves storeStatus as it is; the card changes only
                                                // when a later fetch brings different values for
                                                // this order.
                                                reassignOrderToDriver(order.id)
                                                actionLoading = false
                                                onStatusChanged()
                                            }
                                        },
                                        modifier = Modifier.weight(1f),
                                        shape = RoundedCornerShape(10.dp),
                                        colors = ButtonDefaults.outlinedButtonColors(
                                            contentColor = StoreRed
                                        )
                                    ) { Text("🔄 إعادة تعيين", fontSize = 10.sp, fontWeight = FontWeight.Bold) }
                                }
                                OutlinedButton(
                                    onClick = {
                                        actionLoading = true
                                        scope.launch {
                                            // The step back passes the total price (0.0 when
                                            // null), the customer id and a null positionally
                                            // before the token, unlike the ready call above, which
                                            // leaves those at their defaults.
                                            updateStoreOrderStatus(order.id, "preparing", order.total_price ?: 0.0, order.customer_id, null, token)
                                            storeStatus = "preparing"
                                            orderStatus = "preparing"
                                            actionLoading = false
                                            onStatusChanged()
                                        }
                                    },
                                    colors = ButtonDefaults.outlinedButtonColors(contentColor = StoreAmber),
                                    modifier = Modifier.weight(1f), shape = RoundedCornerShape(10.dp)
                                ) { Text("🔄 يُجهَّز", fontSize = 11.sp, fontWeight = FontWeight.Bold) }
                            }

                            // Call customer
                            if (order.customer_phone.isNotEmpty()) {
                                // ACTION_DIAL opens the dialer with the number filled in and does
                                // not place the call, so no call permission is needed.
                                OutlinedButton(
                                    onClick = { context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${order.customer_phone}"))) },
                                    colors  = ButtonDefaults.outlinedButtonColors(contentColor = StoreBlue),
                                    modifier = Modifier.weight(1f), shape = RoundedCornerShape(10.dp)
                                ) { Text("📞 اتصل", fontSize = 11.sp, fontWeight = FontWeight.Bold) }
                            }
                        } // end else actionLoading
                    }
                }
            }
        }
    }
}

// ── Helper composables ────────────────────────────────────────────────────────

@Composable
private fun StoreStatusPill(status: String) {
    // Maps a status to its label and colour; an unknown status shows its raw string in the muted
    // colour. Unlike storeStatusEmoji, cancelled has its own entry.
    val (text, color) = when (status) {
        "pending"   -> "⏳ انتظار"   to StoreOrange
        "preparing" -> "🍳 يُجهَّز" to StoreAmber
        "ready"     -> "✅ جاهز"    to StoreGreen
        "picked_up" -> "🏍️ استُلم" to Color(0xFF6366F1)
        "delivered" -> "🎉 سُلِّم" to StoreGreen
        "cancelled" -> "❌ ملغي"   to StoreRed
        else        -> status       to StoreMuted
    }
    Pill(text, color)
}

@Composable
private fun Pill(text: String, color: Color) {
    // The background is the text colour at 10% alpha, so each pill's tint always matches its
    // label.
    Box(
        Modifier
            .clip(RoundedCornerShape(20.dp))
            .background(color.copy(alpha = 0.1f))
            .padding(horizontal = 10.dp, vertical = 4.dp)
    ) {
        Text(text, color = color, fontSize = 11.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * Internal so other screens can reuse it; the label is muted and the value emphasised, with the
 * label shown before the value.
 */
@Composable
internal fun InfoRow(icon: androidx.compose.ui.graphics.vector.ImageVector, label: String, value: String) {
    Row(Modifier.fillMaxWidth().padding(vertical = 3.dp), verticalAlignment = Alignment.Top) {
        // The padding sits inside the 14dp size, so the glyph is drawn in the remaining 12dp, 2dp
        // below the row's top.
        Icon(icon, null, tint = StoreMuted, modifier = Modifier.size(14.dp).padding(top = 2.dp))
        Spacer(Modifier.width(6.dp))
        Text("$label: ", color = StoreMuted, fontSize = 12.sp)
        Text(value, color = StoreNavy, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * Used only for the card header; cancelled and any unknown status fall back to the box emoji.
 */
private fun storeStatusEmoji(s: String) = when (s) {
    "pending"   -> "⏳"
    "preparing" -> "🍳"
    "ready"     -> "✅"
    "picked_up" -> "🏍️"
    "delivered" -> "🎉"
    else        -> "📦"
}

// ── Live map for store order ──────────────────────────────────────────────────

@Composable
internal fun LiveStoreOrderMap(order: IncomingOrder) {
    // Shows the customer's point and the driver's point on a small map. The driver's point glides
    // to each new polled position instead of jumping, and both markers are rebuilt on every
    // update.
    val context = LocalContext.current

    // Remembered per order id, so polls do not reset the displayed position; it starts at the
    // driver position known at first composition.
    var displayLat by remember(order.id) { mutableStateOf(order.driver_lat) }
    var displayLng by remember(order.id) { mutableStateOf(order.driver_lng) }

    val targetLat = order.driver_lat
    val targetLng = order.driver_lng
    val customerLat = order.lat
    val customerLng = order.lng

    // Glide the driver marker towards its new position
    LaunchedEffect(targetLat, targetLng) {
        // Without driver coordinates the effect does nothing, and the marker stays at its last
        // displayed point, or stays absent if there never was one.
        if (targetLat == null || targetLng == null) return@LaunchedEffect
        // On the first run the start equals the target, so the glide takes fourteen steps that do
        // not move.
        val startLat = displayLat ?: targetLat
        val startLng = displayLng ?: targetLng
        // Fourteen steps of 55 ms take about 770 ms, well inside the five-second poll. Moving from
        // 10.00 to 10.14 advances 0.01 on each step and lands exactly on the target at i = 14.
        val steps = 14
        // If a new target arrives mid-glide, the effect is cancelled and restarts from the
        // currently displayed point, so the marker never jumps back to the old start.
        for (i in 1..steps) {
            val t = i.toDouble() / steps
            displayLat = startLat + (targetLat - startLat) * t
            displayLng = startLng + (targetLng - startLng) * t
            delay(55L)
        }
    }

    // Created once per order id and reused across recompositions. osmdroid sends the configured
    // user agent with tile requests, so it is set before the view starts loading tiles.
    val mapView = remember(order.id) {
        MapView(context).apply {
            Configuration.getInstance().userAgentValue = context.packageName
            setTileSource(TileSourceFactory.MAPNIK)
            setMultiTouchControls(true)
            controller.setZoom(14.0)
            // The centre is chosen once: driver position first, then the customer, then fixed
            // fallback coordinates. The camera does not follow later moves.
            controller.setCenter(GeoPoint(displayLat ?: customerLat ?: 31.5, displayLng ?: customerLng ?: 31.18))
        }
    }

    Card(
        modifier  = Modifier.fillMaxWidth().height(170.dp),
        shape     = RoundedCornerShape(14.dp),
        colors    = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        // update runs again whenever displayLat or displayLng change, which is every glide step.
        // Clearing the overlays first keeps at most two markers instead of stacking a new pair
        // each time, and each run draws fresh marker bitmaps.
        AndroidView(
            factory  = { mapView },
            modifier = Modifier.fillMaxSize(),
            update   = { mv ->
                mv.overlays.clear()

                // ── Customer pin ──────────────────────────────────────────
                if (customerLat != null && customerLng != null) {
                    Marker(mv).apply {
                        position = GeoPoint(customerLat, customerLng)
                        title    = "🏪 ${order.customer_name}"
                        icon     = storeHomeMarker(context)
                        // Anchored at bottom centre, so the pin's lower edge sits on the
                        // customer's point, while the driver marker below is centred on its point.
                        setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
                    }.also { mv.overlays.add(it) }
                }

                // ── Live driver marker ────────────────────────────────────
                val driverLat = displayLat
                val driverLng = displayLng
                if (driverLat != null && driverLng != null) {
                    Marker(mv).apply {
                        position = GeoPoint(driverLat, driverLng)
                        title    = "🏍️ المندوب"
                        icon     = storeVehicleMarker(context)
                        setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER)
                    }.also { mv.overlays.add(it) }
                }

                mv.invalidate()
            }
        )
    }
}

/**
 * Gson returns null for empty input, which becomes an empty list; malformed JSON throws and is
 * also turned into an empty list, so callers never see an exception.
 */
internal fun parseItems(json: String): List<StoreOrderItem> =
    try {
        // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
        // builds StoreOrderItem objects rather than untyped maps.
        Gson().fromJson(json, object : TypeToken<List<StoreOrderItem>>() {}.type) ?: emptyList()
    } catch (e: Exception) { emptyList() }

// ── Map marker helper ────────────────────────────────────────────────────────

private fun storeVehicleMarker(context: Context): BitmapDrawable {
    // Sizes are in pixels, not dp, so the marker looks smaller on denser screens. The radius is
    // 0.42 × 88 ≈ 37 px, leaving about a 7 px clear margin inside the bitmap.
    val size = 88
    val bmp  = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bmp)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    paint.color = StoreOrange.toArgb()
    canvas.drawCircle(size / 2f, size / 2f, size * 0.42f, paint)
    paint.color = android.graphics.Color.WHITE
    paint.textAlign = Paint.Align.CENTER
    paint.textSize = 42f
    // Ascent is negative and descent positive, so subtracting their average centres the glyph
    // vertically. With ascent −38 and descent 10, the baseline is 44 + 14 = 58.
    val textY = size / 2f - (paint.descent() + paint.ascent()) / 2f
    canvas.drawText("🏍️", size / 2f, textY, paint)
    return BitmapDrawable(context.resources, bmp)
}

private fun storeHomeMarker(context: Context): BitmapDrawable {
    // Built the same way as the driver marker, but smaller: the radius is 0.42 × 82 ≈ 34 px, with
    // a fixed fill colour and the house glyph.
    val size = 82
    val bmp  = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bmp)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    paint.color = android.graphics.Color.parseColor("#16A34A")
    canvas.drawCircle(size / 2f, size / 2f, size * 0.42f, paint)
    paint.color = android.graphics.Color.WHITE
    paint.textAlign = Paint.Align.CENTER
    paint.textSize = 40f
    val textY = size / 2f - (paint.descent() + paint.ascent()) / 2f
    canvas.drawText("🏠", size / 2f, textY, paint)
    return BitmapDrawable(context.resources, bmp)
}
