/*
 * Builds two parts of a store-creation form that sit inside a caller's ColumnScope: a logo picker
 * and a free-text description field. Neither part keeps state of its own. Each reads and writes
 * MutableState holders passed in by the caller, so the caller keeps the chosen values and changes
 * to those holders drive recomposition. The logo picker shows the current emoji in a preview tile
 * and opens a grid of choices from StoreEmojis.list. Tapping a choice stores it and closes the
 * grid. The description part wraps its field in a class whose invoke operator is an extension on
 * ColumnScope.
 */
package com.syrafen.store.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.syrafen.store.ui.theme.storeMuted
import com.syrafen.store.ui.theme.storeNavy
import com.syrafen.store.ui.theme.storeOrange

/**
 * Takes the picker visibility flag and the chosen emoji from the caller. Only the preview tile and
 * the grid cells write to either one.
 */
@Composable
fun ColumnScope.StoreCreationColumnContent(showEmojiPicker: MutableState<Boolean>, selectedEmoji: MutableState<String>) {
            Column(modifier = Modifier.padding(16.dp)) {
                Text("شعار المتجر", color = storeNavy, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(10.dp))
                // Lays out the preview tile and its two hint lines side by side, centred
                // vertically against the 64dp tile.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // زر المعاينة
                    Box(modifier = Modifier.size(64.dp).clip(RoundedCornerShape(16.dp))
                            .background(storeOrange.copy(0.1f)).border(2.dp, storeOrange.copy(0.3f), RoundedCornerShape(16.dp))
                            .clickable { showEmojiPicker.value = !showEmojiPicker.value }, contentAlignment = Alignment.Center) {
                        // Reads selectedEmoji.value here, so a pick in the grid recomposes this
                        // preview.
                        Text(selectedEmoji.value, fontSize = 34.sp)
                    }
                    Spacer(Modifier.width(12.dp))
                    Column {
                        Text("اضغط لاختيار إيموجي", color = storeMuted, fontSize = 12.sp)
                        Text("سيظهر كشعار متجرك", color = Color(0xFFBBBBBB), fontSize = 11.sp)
                    }
                }
                // لوحة الإيموجي
                if (showEmojiPicker.value) {
                    Spacer(Modifier.height(10.dp))
                    // Six fixed columns split the grid width equally, and each cell holds a 44dp
                    // tile. The fixed 150dp height bounds the lazy grid. With 44dp tiles and 4dp
                    // gaps, about three rows fit (3 × 48 = 144dp) before the grid scrolls.
                    LazyVerticalGrid(columns = GridCells.Fixed(6),
                        modifier = Modifier.height(150.dp),
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                        horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        // Each cell compares its emoji with selectedEmoji.value to decide whether
                        // it is highlighted.
                        items(StoreEmojis.list) { emoji ->
                            Box(modifier = Modifier.size(44.dp).clip(RoundedCornerShape(8.dp))
                                    .background(if (selectedEmoji.value == emoji) storeOrange.copy(0.2f) else Color.Transparent)
                                    .border(if (selectedEmoji.value == emoji) 1.5.dp else 0.dp, storeOrange, RoundedCornerShape(8.dp))
                                    .clickable { selectedEmoji.value = emoji; showEmojiPicker.value = false },
                                contentAlignment = Alignment.Center) {
                                Text(emoji, fontSize = 22.sp)
                            }
                        }
                    }
                }
            }
        }

/**
 * Holds the description state so that the caller owns the text. Invoking an instance inside a
 * ColumnScope emits the label row and the text field.
 */
class StoreCreationColumnContent(private val description: MutableState<String>) {
    @Composable
    operator fun ColumnScope.invoke() {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

        Row(Modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            Text("وصف المتجر", color = storeNavy, fontSize = 13.sp, fontWeight = FontWeight.Bold); Spacer(Modifier.width(4.dp)); Text("(اختياري)", color = storeMuted, fontSize = 11.sp)
        }; Spacer(Modifier.height(8.dp))

        // The field shows description.value and writes every edit back to it. Without that
        // write-back the displayed text would never change. The placeholder shows only while the
        // value is empty. Line breaks are allowed, and maxLines caps the visible lines at three
        // inside the fixed 90dp height.
        OutlinedTextField(value = description.value, onValueChange = { description.value = it },
            placeholder = { Text("مطعم أكلات يمنية أصيلة منذ 2010", color = storeMuted, fontSize = 12.sp) },
            modifier = Modifier.fillMaxWidth().height(90.dp), shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = storeOrange, unfocusedBorderColor = Color(0xFFEEEEEE),
                focusedTextColor = storeNavy, unfocusedTextColor = storeNavy, cursorColor = storeOrange),
            singleLine = false, maxLines = 3
        )


    }
}}
