/*
 * Builds the rows of a lazy list that shows only stores without an owner and lets the user claim
 * one by tapping it. The class is a function from LazyListScope, so an instance can be passed
 * wherever a lazy list's content lambda is expected. It shares three states with its caller. The
 * store list feeds the rows, `claiming` holds the id of the store being claimed, and `error`
 * receives a failure message. A tap checks the email, claims the store, and then either calls
 * onStoreClaimed or resets `claiming` and reports the error.
 */
package com.syrafen.store.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.syrafen.store.data.FirestoreClient
import com.syrafen.store.data.StoreInfo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class StoreSelectLazyColumnContent(private val stores: MutableState<List<StoreInfo>>, private val claiming: MutableState<String?>, private val scope: CoroutineScope, private val email: String, private val uid: String, private val token: String, private val onStoreClaimed: (StoreInfo) -> Unit, private val error: MutableState<String?>) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyColumn: LazyListScope) {
        // Only stores without an owner can be claimed
        val unclaimed = stores.value.filter { it.owner_email.isNullOrEmpty() }
        // With no unclaimed stores, a single text row replaces the cards.
        if (unclaimed.isEmpty()) {
            lazyColumn.item {
                Text(text = "No unclaimed stores available", fontSize = 14.sp, color = Color(0xFF6B7280))
            }
        } else {
            lazyColumn.items(unclaimed) { store: StoreInfo ->
                val isThisClaiming = claiming.value == store.id
                // Clicks are disabled on every card while any claim is running, so only one claim
                // can be in flight. `claiming` is set before the coroutine starts, so a quick
                // second tap finds the cards already disabled.
                Card(
                    modifier = Modifier.fillMaxWidth().clickable(enabled = claiming.value == null, onClick = {
                        claiming.value = store.id
                        scope.launch {
                            // The email is checked first. If a store is already tied to it, the
                            // result is a failure and claimStore is never called.
                            val existingStore = FirestoreClient.getStoreByEmail(email)
                            val result = if (existingStore != null) {
                                Result.failure(Exception("Email already registered to another store"))
                            } else {
                                FirestoreClient.claimStore(uid, email, store.id, token)
                            }
                            // On success, `claiming` keeps the store id and control passes to
                            // onStoreClaimed. On failure, clearing `claiming` re-enables all cards
                            // and stops the spinner, and a null message falls back to the fixed
                            // text.
                            result.fold({ onStoreClaimed(store) }) { docErr: Throwable ->
                                claiming.value = null
                                error.value = docErr.message ?: "Failed to take over store"
                            }
                        }
                    }),
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White),
                    elevation = CardDefaults.cardElevation(defaultElevation = 3.dp)
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Box(
                            modifier = Modifier.size(40.dp).clip(CircleShape).background(Color(0xFF6366F1)),
                            contentAlignment = Alignment.Center
                        ) {
                            // The avatar shows up to two leading characters, uppercased. For
                            // example, "bay shop" shows "BA", a one-letter name shows one letter,
                            // and an empty name shows nothing.
                            Text(
                                text = store.name.take(2).uppercase(),
                                color = Color.White,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                        Spacer(modifier = Modifier.width(12.dp))
                        // The weight makes the text column take the remaining width, which pushes
                        // the spinner to the row's right end.
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                text = store.name,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.SemiBold,
                                color = Color(0xFF111827)
                            )

                            Text(
                                text = listOf(store.city, store.state).filter {
                                    it.isNotEmpty()
                                }.joinToString(", "),
                                fontSize = 12.sp,
                                color = Color(0xFF6B7280)
                            )
                        }
                        if (isThisClaiming) {
                            CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp, color = Color(0xFF4F46E5))
                        }
                    }
                }
            }
        }
    }
}
