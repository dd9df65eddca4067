package com.syrafen.store.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Locate button handler: reads the current location once and stores it, or reports an error.
internal fun locateStoreAction(
    scope: CoroutineScope,
    context: Context,
    locatingState: MutableState<Boolean>,
    storeLatState: MutableState<Double?>,
    storeLngState: MutableState<Double?>,
    errorState: MutableState<String>
): () -> Unit = {
    scope.launch {
        // The flag stays set while currentStoreHomeLocation runs and is cleared before either
        // outcome is applied.
        locatingState.value = true
        val loc = currentStoreHomeLocation(context)
        locatingState.value = false
        if (loc != null) {
            storeLatState.value = loc.latitude
            storeLngState.value = loc.longitude
            // A successful read clears any error left by an earlier failed attempt.
            errorState.value = ""
        } else {
            errorState.value = "لم نتمكن من تحديد الموقع. تأكد من تشغيل GPS والسماح للموقع."
        }
    }
}
