/*
 * Builds the store owner's main Compose screen. It has a top bar with an open/closed switch, a
 * location action and logout, then a row of order statistics, then five tabs chosen from a bottom
 * navigation bar. StoreHomeScreen holds all shared state (orders, products, account entries,
 * selected tab) and refreshes it from a polling loop every 8 seconds. The tab composables below
 * only receive lists and callbacks, and they ask the parent to refetch through those callbacks.
 * Helper functions turn an order's JSON items string into text or OrderItem values, and read the
 * device's last cached location.
 */
package com.syrafen.store.ui.screens

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.syrafen.store.data.IncomingOrder
import com.syrafen.store.data.StoreAccountEntry
import com.syrafen.store.data.StoreInfo
import com.syrafen.store.data.StoreProduct
import com.syrafen.store.data.fetchStoreAccountEntries
import com.syrafen.store.data.fetchStoreIncomingOrders
import com.syrafen.store.data.fetchStoreProducts
import com.syrafen.store.data.computeIncomingStats
import com.syrafen.store.data.isActiveAtStore
import com.syrafen.store.data.isPendingAtStore
import com.syrafen.store.ui.theme.getStoreAmber
import com.syrafen.store.ui.theme.getStoreAmberDark
import com.syrafen.store.ui.theme.getStoreBg
import com.syrafen.store.ui.theme.getStoreBlue
import com.syrafen.store.ui.theme.getStoreGreen
import com.syrafen.store.ui.theme.getStoreMuted
import com.syrafen.store.ui.theme.getStoreNavy
import com.syrafen.store.ui.theme.getStoreOrange
import com.syrafen.store.ui.theme.getStoreRed
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Returns null unless fine or coarse location permission is granted. It asks the GPS and network
 * providers for their last known fix and keeps the one with the greatest time. For example, a GPS
 * fix from 10 minutes ago loses to a network fix from 1 minute ago. No new fix is requested, so
 * the result is also null when neither provider has a cached location.
 */
internal fun currentStoreHomeLocation(context: Context): Location? {
    val fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
    if (fine != PackageManager.PERMISSION_GRANTED &&
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) return null
    // The as? cast turns a missing or differently typed system service into null instead of a
    // ClassCastException.
    val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
    return listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
        .mapNotNull { provider -> runCatching { manager.getLastKnownLocation(provider) }.getOrNull() }
        .maxByOrNull { it.time }
}

/** يُحلّل نص items (قائمة JSON) إلى نص مقروء */
fun parseOrderItemsText(items: String): String {
    // Gson reads into an untyped List, so JSON objects become maps and numbers become Double. Each
    // element's toString is joined with " • ". '["rice","tea"]' gives "rice • tea", while an
    // object element prints in map form such as {name=rice, qty=2.0}. Empty input, JSON null or
    // any parse error returns "".
    return try {
        val parsed = Gson().fromJson(items, List::class.java) ?: return ""
        parsed.joinToString(" • ") { it.toString() }
    } catch (e: Exception) { "" }
}

/** يُحلّل نص items إلى قائمة OrderItem */
fun parseOrderItems(items: String): List<OrderItem> {
    // Only object elements become OrderItem, and strings or numbers in the list are skipped. Gson
    // stores untyped numbers as Double, so qty is cast to Double and truncated: qty 2 gives 2 and
    // 2.9 gives 2. A missing or non-numeric qty falls back to 1. Any parse error returns an empty
    // list.
    return try {
        val parsed = Gson().fromJson(items, List::class.java) ?: return emptyList()
        parsed.mapNotNull { item ->
            val m = item as? Map<*, *> ?: return@mapNotNull null
            OrderItem(m["name"].toString(), (m["qty"] as? Double)?.toInt() ?: 1)
        }
    } catch (e: Exception) { emptyList() }
}

/**
 * شاشة المتجر الرئيسية
 * تحتوي على 5 تبويبات: الجديدة، الجارية، القائمة، الحسابات، السجل
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StoreHomeScreen(token: String, storeInfo: StoreInfo, onLogout: () -> Unit) {
    // Coroutines launched from the click and refresh callbacks run in this scope and are cancelled
    // when the screen leaves composition.
    val scope   = rememberCoroutineScope()
    val context = LocalContext.current

    var orders       by remember { mutableStateOf(listOf<IncomingOrder>()) }
    // products and isOpen are kept both as MutableState objects and as delegated vars. The state
    // holders themselves can then be handed to ProductAvailabilityAction and StoreToggleHandler,
    // while this function still reads and writes plain values.
    val productsState = remember { mutableStateOf(listOf<StoreProduct>()) }
    var products     by productsState
    var accounts     by remember { mutableStateOf(listOf<StoreAccountEntry>()) }
    // Is true only until the first polling round finishes. Later rounds replace the lists without
    // showing the spinner again.
    var loading      by remember { mutableStateOf(true) }
    var tab          by remember { mutableStateOf(0) }
    val isOpenState  = remember { mutableStateOf(storeInfo.is_open) }
    var isOpen       by isOpenState
    // Start from the coordinates in storeInfo and are overwritten only by the 📍 action.
    var storeLat     by remember { mutableStateOf(storeInfo.lat) }
    var storeLng     by remember { mutableStateOf(storeInfo.lng) }
    var locating     by remember { mutableStateOf(false) }

    // تحميل أولي + polling كل 8 ثوانٍ
    LaunchedEffect(storeInfo.id) {
        // The effect is keyed on storeInfo.id. The loop restarts with a fresh first fetch if a
        // different store is passed in, and it is cancelled when the screen leaves composition.
        // delay suspends between rounds, so a round runs every 8 seconds plus the time the fetches
        // take.
        while (true) {
            orders   = fetchStoreIncomingOrders(storeInfo.id, token)
            // Products are fetched here only while the list is empty. Once loaded, the poll leaves
            // them alone, so a list refetched through onProductsChanged is not replaced every
            // round. A store with no products is re-queried each round.
            if (products.isEmpty()) products = fetchStoreProducts(storeInfo.id, token)
            accounts = fetchStoreAccountEntries(storeInfo.id, token)
            loading  = false
            delay(8_000)
        }
    }

    // Recomputed on every recomposition from the current orders, so the stats row, tab counts and
    // tab contents come from the same list.
    val stats   = computeIncomingStats(orders)
    val pending = orders.filter { it.isPendingAtStore() }
    val active  = orders.filter { it.isActiveAtStore() }
    // History holds orders whose status is delivered or cancelled, plus any order whose
    // store_status is picked_up, whatever its status.
    val history = orders.filter { it.status in listOf("delivered","cancelled") || it.store_status == "picked_up" }

    Scaffold(
        topBar = {
            TopAppBar(
                title  = {
                    Column {
                        Text(storeInfo.name, fontWeight = FontWeight.Black, fontSize = 16.sp, color = getStoreNavy())
                        Text(if (isOpen) "مفتوح" else "مغلق", fontSize = 11.sp, color = if (isOpen) getStoreGreen() else getStoreMuted())
                    }
                },
                actions = {
                    Switch(isOpen, StoreToggleHandler(scope, storeInfo, token, isOpenState), colors = SwitchDefaults.colors(checkedThumbColor = getStoreGreen()))
                    TextButton(
                        onClick = {
                            locating = true
                            currentStoreHomeLocation(context)?.let { storeLat = it.latitude; storeLng = it.longitude }
                            locating = false
                        },
                        enabled = !locating
                    ) { Text("📍") }
                    TextButton(onClick = onLogout) { Text("خروج", fontWeight = FontWeight.Bold) }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.White)
            )
        },
        bottomBar = {
            NavigationBar(containerColor = Color.White) {
                // Each label's index is the tab value checked by the when below, so the order here
                // must match that when. The first two labels embed live counts; for example, 3
                // pending orders shows "جديدة (3)".
                listOf("جديدة (${pending.size})", "جارية (${active.size})", "القائمة", "الحسابات", "السجل").forEachIndexed { index, title ->
                    NavigationBarItem(
                        selected = tab == index,
                        onClick = { tab = index },
                        icon = {},
                        label = { Text(title, fontSize = 10.sp) }
                    )
                }
            }
        },
        containerColor = getStoreBg()
    ) { pad ->
        Column(Modifier.fillMaxSize().padding(pad)) {

            // ── إحصاءات سريعة ────────────────────────────────────
            Row(
                Modifier.fillMaxWidth().background(Color.White).padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceAround
            ) {
                MiniStat("⏳", stats.pendingCount.toString(),    "انتظار",  getStoreAmber())
                MiniStat("🍳", stats.activeCount.toString(),     "يُحضَّر", getStoreBlue())
                MiniStat("✅", stats.completedToday.toString(),  "اليوم",   getStoreGreen())
                // Revenue is truncated to a whole number by toInt, so 149.75 is shown as "149 ج".
                MiniStat("💰", "${stats.todayRevenue.toInt()} ج", "إيراد",  getStoreOrange())
            }

            // The spinner replaces only the tab area. The stats row above it is still shown,
            // computed from the empty initial list until the first fetch returns.
            if (loading) {
                Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator(color = getStoreOrange()) }
            } else {
                // الرجوع يعيد إلى التبويب الأول
                if (tab != 0) BackHandler { tab = 0 }
                when (tab) {
                    // The pending and active tabs get a callback that refetches orders once. The
                    // polling loop keeps running independently.
                    0 -> IncomingOrderListTab(pending, "🎉 لا توجد طلبات جديدة", token, {
                        scope.launch { orders = fetchStoreIncomingOrders(storeInfo.id, token) }
                    })
                    1 -> IncomingOrderListTab(active,  "لا توجد طلبات جارية", token, {
                        scope.launch { orders = fetchStoreIncomingOrders(storeInfo.id, token) }
                    })
                    // This is the MenuTab overload that takes storeId. onProductsChanged refetches
                    // unconditionally, which is how a newly added product appears, since the poll
                    // skips a non-empty list.
                    2 -> MenuTab(
                        storeId = storeInfo.id,
                        products = products,
                        token = token,
                        onProductsChanged = {
                            scope.launch { products = fetchStoreProducts(storeInfo.id, token) }
                        },
                        onToggle = ProductAvailabilityAction(scope, token, storeInfo, productsState)
                    )
                    3 -> StoreAccountsTab(accounts)
                    // History gets a no-op refresh callback.
                    4 -> IncomingOrderListTab(history, "لا يوجد سجل بعد", token, {})
                }
            }
        }
    }
}

/**
 * The totals count only entries whose status is not settled, yet every entry gets a card. Example:
 * entries with store_amount 120 (open) and 80 (settled) show مستحق 120 with two cards below.
 */
@Composable
fun StoreAccountsTab(entries: List<StoreAccountEntry>) {
    val open = entries.filter { it.status != "settled" }
    val due = open.sumOf { it.store_amount }
    val cash = open.sumOf { it.cash_collected_by_driver }
    val discounts = open.sumOf { it.discount_amount }
    // The totals row is always the first item, so an empty list still shows 0 ج totals above the
    // empty message.
    LazyColumn(contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        item {
            Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(getStoreNavy()).padding(14.dp), horizontalArrangement = Arrangement.SpaceEvenly) {
                StoreMoneyStat("مستحق", due, Color.White)
                StoreMoneyStat("نقدي", cash, Color.White)
                StoreMoneyStat("خصومات", discounts, Color.White)
            }
        }
        if (entries.isEmpty()) item { Text("لا توجد حسابات", fontWeight = FontWeight.Bold) }
        // Items are keyed by entry id, so ids must be unique; LazyColumn throws on duplicate keys.
        items(entries, key = { it.id }) { entry ->
            Card(Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), colors = CardDefaults.cardColors(containerColor = Color.White)) { StoreAccountCardContent(entry) }
        }
    }
}

/**
 * The label is always translucent white and only the value colour is a parameter. value.toInt()
 * truncates, so 99.9 shows as "99 ج".
 */
@Composable
private fun StoreMoneyStat(label: String, value: Double, color: Color) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(label, color = Color.White.copy(alpha = 0.72f), fontSize = 10.sp)
        Text("${value.toInt()} ج", color = color, fontSize = 15.sp, fontWeight = FontWeight.Black)
    }
}

/**
 * Same label-over-amount layout as StoreMoneyStat, but with muted and navy colours for a light
 * background.
 */
@Composable
internal fun StoreAmount(label: String, value: Double) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(label, color = getStoreMuted(), fontSize = 10.sp)
        Text("${value.toInt()} ج", color = getStoreNavy(), fontSize = 13.sp, fontWeight = FontWeight.Black)
    }
}

// ─── تبويب طلبات المتجر ───────────────────────────────────────────────
@Composable
fun IncomingOrderListTab(
    orders:    List<IncomingOrder>,
    emptyMsg:  String,
    token:     String,
    onRefresh: () -> Unit
) {
    // Returns early on an empty list, so no LazyColumn is composed in that case.
    if (orders.isEmpty()) {
        Box(Modifier.fillMaxSize(), Alignment.Center) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text("📭", fontSize = 52.sp); Spacer(Modifier.height(12.dp))
                Text(emptyMsg, color = getStoreMuted(), fontSize = 16.sp, fontWeight = FontWeight.Bold)
            }
        }
        return
    }

    LazyColumn(contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // Keying by order id keeps each card's composition state with its order when polling
        // inserts, removes or reorders orders; ids must be unique.
        items(orders, key = { it.id }) { o ->
            IncomingOrderCard(o, token, onRefresh)
        }
    }
}

// ─── إحصاء صغير ──────────────────────────────────────────────────────
@Composable
fun MiniStat(emoji: String, value: String, label: String, color: Color) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(emoji, fontSize = 18.sp)
        Text(value, color = color, fontSize = 14.sp, fontWeight = FontWeight.Black)
        Text(label, color = getStoreMuted(), fontSize = 9.sp)
    }
}

// ─── تبويب القائمة ────────────────────────────────────────────────────
@Composable
fun MenuTab(
    storeId: String,
    products: List<StoreProduct>, 
    token: String,
    onProductsChanged: () -> Unit,
    onToggle: (String, Boolean) -> Unit
) {
    // The form state is remembered here, so it is lost whenever another tab is selected and this
    // MenuTab leaves composition.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    var showAdd by remember { mutableStateOf(false) }
    var productName by remember { mutableStateOf("") }
    var productPrice by remember { mutableStateOf("") }
    var productDescription by remember { mutableStateOf("") }
    var productImageUrl by remember { mutableStateOf<String?>(null) }
    var busy by remember { mutableStateOf(false) }
    var message by remember { mutableStateOf("") }

    // The upload starts as soon as an image is picked. productImageUrl gets the returned value, or
    // null on failure, which also drops an image chosen earlier.
    val productImagePicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) scope.launch {
            message = ""
            productImageUrl = runCatching { com.syrafen.store.data.uploadImage(uri, context, token) }
                .onFailure { message = "فشل رفع صورة المنتج: ${it.message ?: "خطأ غير معروف"}" }
                .getOrNull()
        }
    }

    val menuFilePicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) scope.launch {
            busy = true
            message = ""
            message = runCatching { com.syrafen.store.data.uploadImage(uri, context, token) }
                .fold(
                    onSuccess = { "تم رفع ملف القائمة" },
                    onFailure = { "فشل رفع ملف القائمة: ${it.message ?: "خطأ غير معروف"}" }
                )
            busy = false
        }
    }

    LazyColumn(contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
                    Text("منتجات المتجر", fontWeight = FontWeight.Black, fontSize = 17.sp, color = getStoreNavy())
                    // Opening or closing the form also clears any status message.
                    Button(onClick = { showAdd = !showAdd; message = "" }, colors = ButtonDefaults.buttonColors(containerColor = getStoreOrange())) {
                        Text(if (showAdd) "إغلاق" else "إضافة منتج", fontWeight = FontWeight.Bold)
                    }
                }
                OutlinedButton(
                    onClick = { menuFilePicker.launch("*/*") },
                    enabled = !busy,
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(14.dp)
                ) { Text("رفع ملف القائمة") }
                // The colour is chosen by text only: red when the message starts with "فشل" or
                // contains "مطلوب", green otherwise.
                if (message.isNotBlank()) Text(message, color = if (message.startsWith("فشل") || message.contains("مطلوب")) getStoreRed() else getStoreGreen(), fontSize = 12.sp)
            }
        }
        // Closing the form with the toggle button keeps the typed values; only a successful save
        // clears them.
        if (showAdd) {
            item {
                Card(Modifier.fillMaxWidth(), shape = RoundedCornerShape(18.dp), colors = CardDefaults.cardColors(containerColor = Color.White)) {
                    Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                        OutlinedTextField(
                            value = productName,
                            onValueChange = { productName = it },
                            label = { Text("اسم المنتج") },
                            placeholder = { Text("مثال: ماكدونالدز") },
                            singleLine = true,
                            shape = RoundedCornerShape(14.dp),
                            modifier = Modifier.fillMaxWidth()
                        )
                        // The price is kept and sent as raw text, with no numeric conversion on
                        // this screen.
                        OutlinedTextField(
                            value = productPrice,
                            onValueChange = { productPrice = it },
                            label = { Text("سعر المنتج") },
                            placeholder = { Text("مثال: 100") },
                            singleLine = true,
                            shape = RoundedCornerShape(14.dp),
                            modifier = Modifier.fillMaxWidth()
                        )
                        OutlinedTextField(
                            value = productDescription,
                            onValueChange = { productDescription = it },
                            label = { Text("وصف المنتج") },
                            placeholder = { Text("اكتب وصف مختصر للمنتج") },
                            minLines = 3,
                            shape = RoundedCornerShape(14.dp),
                            modifier = Modifier.fillMaxWidth()
                        )
                        OutlinedButton(
                            onClick = { productImagePicker.launch("image/*") },
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(14.dp)
                        ) { Text(if (productImageUrl.isNullOrBlank()) "اختيار صورة المنتج" else "تم اختيار الصورة") }
                        // addStoreProduct returns a Result that is folded once busy is reset. On
                        // success the form is cleared and closed, and the parent is asked to
                        // refetch products. On failure the exception message is shown, or "فشل
                        // إضافة المنتج" if it has none.
                        Button(
                            onClick = {
                                scope.launch {
                                    busy = true
                                    message = ""
                                    val result = com.syrafen.store.data.addStoreProduct(token, store_id = storeId, name = productName, price = productPrice, description = productDescription, img = productImageUrl)
                                    busy = false
                                    result.fold(
                                        onSuccess = {
                                            productName = ""; productPrice = ""; productDescription = ""; productImageUrl = null; showAdd = false
                                            message = "تم إضافة المنتج"
                                            onProductsChanged()
                                        },
                                        onFailure = { message = it.message ?: "فشل إضافة المنتج" }
                                    )
                                }
                            },
                            enabled = !busy,
                            modifier = Modifier.fillMaxWidth(),
                            colors = ButtonDefaults.buttonColors(containerColor = getStoreGreen())
                        ) {
                            // busy is shared with the menu-file upload, so the spinner also shows
                            // here while a menu file is uploading.
                            if (busy) CircularProgressIndicator(color = Color.White, modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                            else Text("حفظ المنتج", fontWeight = FontWeight.Bold)
                        }
                    }
                }
            }
        }
        item { Text("القائمة الحالية", fontWeight = FontWeight.Bold, fontSize = 14.sp, color = getStoreNavy()) }
        // The "القائمة الحالية" header stays above this empty-list text.
        if (products.isEmpty()) {
            item { Text("لا توجد منتجات مضافة بعد", color = getStoreMuted(), fontWeight = FontWeight.Bold) }
        }
        // Items have no key, so they are identified by position in the list.
        items(products) { p ->
            Card(Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), colors = CardDefaults.cardColors(containerColor = Color.White), elevation = CardDefaults.cardElevation(1.dp)) {
                Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Box(Modifier.size(52.dp).clip(RoundedCornerShape(14.dp)).background(getStoreBg()), Alignment.Center) { Text("🍽️", fontSize = 22.sp) }
                    Spacer(Modifier.width(10.dp))
                    Column(Modifier.weight(1f)) {
                        Text(p.name ?: "", fontWeight = FontWeight.Bold, fontSize = 13.sp, color = getStoreNavy())
                        Text("${p.price} جنيه", fontSize = 11.sp, color = getStoreAmberDark(), fontWeight = FontWeight.Bold)
                    }
                    // The switch reflects p.is_available from the list passed in. It only changes when
                    // onToggle leads the caller to supply a new products list.
                    Switch(p.is_available == true, { checked -> onToggle(p.id, checked) }, colors = SwitchDefaults.colors(checkedThumbColor = getStoreGreen()))
                }
            }
        }
    }
}

/** تبويب المنتجات (بديل) */
@Composable
fun MenuTab(products: List<StoreProduct>, token: String, onToggle: (String, Boolean) -> Unit) {
    // Kotlin chooses this overload by its three-parameter signature. It has no add form and no
    // upload, only the product list or a centred placeholder when the list is empty. As in the
    // other overload, a switch shows a new state only when a new products list arrives.
    if (products.isEmpty()) Box(Modifier.fillMaxSize(), Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text("🍽️", fontSize = 52.sp); Spacer(Modifier.height(10.dp))
            Text("لا توجد منتجات مضافة بعد", color = getStoreMuted(), fontWeight = FontWeight.Bold)
        }
    } else LazyColumn(contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item { Text("المنتجات", fontWeight = FontWeight.Bold, fontSize = 14.sp, color = getStoreNavy()) }
        items(products) { p ->
            Card(Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp), colors = CardDefaults.cardColors(containerColor = Color.White), elevation = CardDefaults.cardElevation(1.dp)) {
                Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Box(Modifier.size(52.dp).clip(RoundedCornerShape(12.dp)).background(getStoreBg()), Alignment.Center) { Text("🍽️", fontSize = 22.sp) }
                    Spacer(Modifier.width(10.dp))
                    Column(Modifier.weight(1f)) {
                        Text(p.name ?: "", fontWeight = FontWeight.Bold, fontSize = 13.sp, color = getStoreNavy())
                        Text("${p.price} جنيه", fontSize = 11.sp, color = getStoreAmberDark(), fontWeight = FontWeight.Bold)
                    }
                    Switch(p.is_available == true, { checked ->
                        onToggle(p.id, checked)
                    }, colors = SwitchDefaults.colors(checkedThumbColor = getStoreGreen()))
                }
            }
        }
    }
}
