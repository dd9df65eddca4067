package com.syrafen.store.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Button content: a spinner in the button's content colour while loading, else the given content.
@Composable
internal fun StoreLoadingButtonContent(loading: Boolean, content: @Composable () -> Unit) {
    if (loading) CircularProgressIndicator(Modifier.size(20.dp), color = LocalContentColor.current, strokeWidth = 2.dp)
    else content()
}
