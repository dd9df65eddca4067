/*
 * Renders the body of one incoming store order card and moves the order through its statuses, from
 * pending to preparing to ready. The composable reads order fields for the customer rows, an
 * optional live map and an item list, then picks the action area from storeStatus.value. Each of
 * the two buttons launches on the caller's scope and calls OrdersApi.updateIncomingOrderStatus.
 * Only after that call returns without throwing does it write the new status into the shared
 * MutableState holders and call onStatusChanged. Both buttons share actionLoading: it is set
 * before launch, disables the button and shows a spinner, and is cleared in finally whatever the
 * outcome.
 */
package com.syrafen.store.ui.screens

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Notes
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrafen.store.data.IncomingOrder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

// ── IncomingOrderCardContent ──────────────────────────────────────────────
@Composable
private fun IncomingOrderCardContent(
    order: IncomingOrder,
    storeStatus: MutableState<String>,
    actionLoading: MutableState<Boolean>,
    scope: CoroutineScope,
    token: String,
    onStatusChanged: () -> Unit,
    orderStatus: MutableState<String>
) {
    Column {

        Spacer(Modifier.height(12.dp))
        // Opens the body with a thin translucent black rule between two 12 dp gaps.
        Divider(color = Color(0x22000000), thickness = 1.dp)
        Spacer(Modifier.height(12.dp))

        // Customer info
        InfoRow(Icons.Default.Person,      "العميل",   order.customer_name)
        // An empty phone or address string shows a dash instead of a blank value; customer_name
        // above is shown as it is, with no such fallback.
        InfoRow(Icons.Default.Phone,       "الهاتف",   order.customer_phone.ifEmpty { "—" })
        InfoRow(Icons.Default.LocationOn,  "العنوان",  order.customer_address.ifEmpty { "—" })
        // Notes that are null or empty skip the row entirely rather than showing a dash.
        order.notes?.takeIf { it.isNotEmpty() }?.let {
            InfoRow(Icons.Default.Notes, "ملاحظات", it)
        }

        // ── 🗺️ خريطة تتبع المندوب الحية ──────────────────────────
        val drvLat = order.driver_lat
        val drvLng = order.driver_lng
        val dstLat = order.lat
        val dstLng = order.lng
        // The map is drawn only when all four values are non-null: the driver's coordinates and
        // the order's own lat/lng. If any one is missing, the card shows no map and no
        // placeholder. The locals serve only this check, since LiveStoreOrderMap receives the
        // whole order.
        if (drvLat != null && drvLng != null && dstLat != null && dstLng != null) {
            Spacer(Modifier.height(10.dp))
            LiveStoreOrderMap(order = order)
        }

        Spacer(Modifier.height(10.dp))

        // Items
        Text("🧾 العناصر:", color = StoreNavy, fontSize = 12.sp, fontWeight = FontWeight.Black)
        Spacer(Modifier.height(4.dp))
        // parseItems turns itemsText into the listed rows on every recomposition. The pending
        // button parses the same text again when clicked, so its QR summary matches what is shown
        // here.
        parseItems(order.itemsText).forEach { item ->
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp)
            ) {
                // weight(1f) gives the name all the width left after the quantity and price, so a
                // long name cannot push the price off the row.
                Text(
                    "• ${item.name}",
                    modifier = Modifier.weight(1f),
                    color = StoreNavy, fontSize = 13.sp
                )
                Text(
                    "×${item.qty}",
                    color = StoreMuted, fontSize = 13.sp
                )
                Spacer(Modifier.width(8.dp))
                // toInt() truncates toward zero, so a price of 12.75 shows as 12 ج.م; the fraction
                // is dropped from the display only.
                Text(
                    "${item.price.toInt()} ج.م",
                    color = StoreOrange, fontSize = 13.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }

        // The when below maps storeStatus.value to the action area. picked_up and ready show
        // static banners, and pending and preparing show buttons. Any other value, including an
        // empty or unknown one, falls through to the completed banner.
        Spacer(Modifier.height(14.dp))

        // ── Action button ──────────────────────────────────────────
        when (storeStatus.value) {
            "picked_up" -> {
                // المندوب استلم الطلب — في الطريق للعميل
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .background(Color(0xFF6366F1).copy(alpha = 0.08f))
                        .padding(14.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // Banner only: in this state the store has no action left.
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("🏍️", fontSize = 22.sp)
                        Spacer(Modifier.width(10.dp))
                        Column {
                            Text(
                                "المندوب استلم الطلب",
                                color      = Color(0xFF6366F1),
                                fontSize   = 14.sp,
                                fontWeight = FontWeight.Black
                            )
                            Text(
                                "في الطريق للعميل",
                                color    = StoreMuted,
                                fontSize = 12.sp
                            )
                        }
                    }
                }
            }
            "pending" -> {
                // Accepting a pending order is the one place in this composable that builds a QR
                // code.
                Button(
                    onClick = {
                        actionLoading.value = true
                        scope.launch {
                            // Any exception from building the payload or from the API call lands
                            // in the catch below. Local state then stays at pending, and the
                            // button becomes usable again for a retry.
                            try {
                                val itemsList = parseItems(order.itemsText)
                                // Each item becomes "name xqty" on its own line; for example, Tea
                                // with qty 2 and Cake with qty 1 give "Tea x2" and "Cake x1"
                                // joined by a newline.
                                val summary = itemsList.joinToString("\n") { "${it.name} x${it.qty}" }
                                // حمولة الطلب المضمّنة في رمز QR
                                val payload = JSONObject().apply {
                                    // These keys form the QR payload; method is a fixed text
                                    // rather than a field read from the order.
                                    put("order_id", order.id)
                                    put("totalOrder", order.displayTotal)
                                    put("method", "غير محدد")
                                    put("address", order.customer_address)
                                    put("summary", summary)
                                    put("restId", order.store_id)
                                    put("customerId", order.customer_id)
                                }
                                // NO_WRAP keeps the Base64 text free of line breaks, so the whole
                                // payload sits on one line after the prefix. toByteArray() encodes
                                // as UTF-8 on Android, which covers the Arabic method text.
                                val qrStr = "sonic://order?data=" + android.util.Base64.encodeToString(payload.toString().toByteArray(), android.util.Base64.NO_WRAP)

                                // The server gets totalOrder as null when displayTotal is zero
                                // or negative. The QR payload above always carries the raw
                                // displayTotal, even when it is zero.
                                OrdersApi.updateIncomingOrderStatus(
                                    token       = token,
                                    orderId     = order.id,
                                    status      = "preparing",
                                    qrCode      = qrStr,
                                    totalOrder  = order.displayTotal.takeIf { it > 0 },
                                    storeId     = order.store_id,
                                    date        = order.created_at,
                                    storeLat    = order.store_lat,
                                    storeLng    = order.store_lng,
                                    storeName   = order.store_name
                                )
                                // ✅ تحديث محلي فوري
                                storeStatus.value = "preparing"
                                // Both holders move to preparing only after the API call has
                                // returned. orderStatus is written here alongside storeStatus.
                                orderStatus.value = "preparing"
                                // onStatusChanged runs after the local state has changed, so the
                                // caller already sees the new values when it reacts.
                                onStatusChanged()
                            } catch (e: Exception) {
                                // Failures are only logged: nothing is shown to the user, and the
                                // status is left as it was.
                                Log.e("SonicDebug", "Update status failed", e)
                            } finally {
                                // finally clears the flag on both success and failure, which
                                // re-enables the button and restores its label.
                                actionLoading.value = false
                            }
                        }
                    },
                    modifier  = Modifier.fillMaxWidth().height(50.dp),
                    enabled   = !actionLoading.value,
                    shape     = RoundedCornerShape(12.dp),
                    colors    = ButtonDefaults.buttonColors(containerColor = StoreOrange)
                ) {
                    // While the request is in flight, the label is replaced by a small white
                    // spinner.
                    if (actionLoading.value) {
                        CircularProgressIndicator(
                            modifier    = Modifier.size(18.dp),
                            color       = Color.White,
                            strokeWidth = 2.dp
                        )
                    } else {
                        Text(
                            "✅ قبول الطلب وبدء التحضير",
                            fontWeight = FontWeight.Black,
                            fontSize = 14.sp,
                            textAlign = TextAlign.Center,
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                }
            }
            "preparing" -> {
                // Marks a preparing order ready, using the same loading, error and reset flow as
                // the accept button.
                Button(
                    onClick = {
                        actionLoading.value = true
                        scope.launch {
                            // qrCode is omitted, so the QR string built at accept time is not
                            // rebuilt here. totalOrder follows the same positive-only rule as on
                            // accept.
                            try {
                                // ✅ لا نرسل qr_code عند تحديث للجاهز
                                OrdersApi.updateIncomingOrderStatus(
                                    token       = token,
                                    orderId     = order.id,
                                    status      = "ready",
                                    totalOrder  = order.displayTotal.takeIf { it > 0 },
                                    storeId     = order.store_id,
                                    date        = order.created_at,
                                    storeLat    = order.store_lat,
                                    storeLng    = order.store_lng,
                                    storeName   = order.store_name
                                )
                                // ✅ تحديث محلي فوري
                                storeStatus.value = "ready"
                                // Only storeStatus changes in this branch; orderStatus is not
                                // written here.
                                onStatusChanged()
                            } catch (e: Exception) {
                                Log.e("SonicDebug", "Update status failed", e)
                            } finally {
                                actionLoading.value = false
                            }
                        }
                    },
                    modifier  = Modifier.fillMaxWidth().height(50.dp),
                    enabled   = !actionLoading.value,
                    shape     = RoundedCornerShape(12.dp),
                    colors    = ButtonDefaults.buttonColors(containerColor = StoreGreen)
                ) {
                    if (actionLoading.value) {
                        CircularProgressIndicator(
                            modifier    = Modifier.size(18.dp),
                            color       = Color.White,
                            strokeWidth = 2.dp
                        )
                    } else {
                        Text(
                            "🛍️ الطلب جاهز",
                            fontWeight = FontWeight.Black,
                            fontSize = 14.sp,
                            textAlign = TextAlign.Center,
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                }
            }
            "ready" -> {
                // Static banner with no button: the order is ready and waits for the driver.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .background(StoreGreen.copy(alpha = 0.1f))
                        .padding(14.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("✅", fontSize = 22.sp)
                        Spacer(Modifier.width(10.dp))
                        Text(
                            "الطلب جاهز — في انتظار المندوب 🏍️",
                            color      = StoreGreen,
                            fontSize   = 14.sp,
                            fontWeight = FontWeight.Black
                        )
                    }
                }
            }
            else -> {
                // Fallback for every status not matched above, shown as a completed order.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .background(StoreGreen.copy(alpha = 0.08f))
                        .padding(14.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        "🎉 تم إتمام الطلب بنجاح",
                        color      = StoreGreen,
                        fontSize   = 14.sp,
                        fontWeight = FontWeight.Black
                    )
                }
            }
        }
    }
}
