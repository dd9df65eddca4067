/*
 * Checks a store form kept in Compose MutableState values, then suspends on createStore and
 * reports the new StoreInfo through onCreated, or a failure message through error.
 */
package com.syrafen.store.ui.screens

import androidx.compose.runtime.MutableState

import com.syrafen.store.data.StoreInfo
import com.syrafen.store.data.createStore

suspend fun createStoreAndReport(
    email: String,
    uid: String,
    token: String,
    onCreated: (StoreInfo) -> Unit,
    name: MutableState<String>,
    error: MutableState<String>,
    address: MutableState<String>,
    loading: MutableState<Boolean>,
    selectedCat: MutableState<Pair<String, String>>,
    selectedEmoji: MutableState<String>,
    storeLat: MutableState<Double?>,
    storeLng: MutableState<Double?>,
    description: MutableState<String>
) {
    // Name is checked before address, so only the first blank field's message shows;
    // whitespace-only input counts as blank.
    when {
        name.value.isBlank() -> error.value = "أدخل اسم المتجر"
        address.value.isBlank() -> error.value = "أدخل عنوان المتجر"
        else -> {
            // error is cleared before the suspend call so an earlier message doesn't stay visible
            // while loading is true.
            loading.value = true; error.value = ""
            val store = createStore(
                name.value.trim(),
                "${selectedCat.value.first} ${selectedCat.value.second}",
                selectedEmoji.value,
                address.value.trim(),
                storeLat.value,
                storeLng.value,
                description.value.trim(),
                email,
                uid,
                token
            )
            loading.value = false
            // A null result from createStore is treated as a failure.
            if (store != null) onCreated(store)
            else error.value = "فشل إنشاء المتجر. تأكد من الاتصال بالإنترنت وحاول مجددا\u0679."
        }
    }
}
