package com.syrafen.store.ui.screens

import androidx.compose.runtime.MutableState

// Click handler of a category tile: marks that category as selected.
internal fun selectCategoryAction(
    selectedCatState: MutableState<Pair<String, String>>,
    cat: Pair<String, String>
): () -> Unit = {
    selectedCatState.value = cat
}
