/*
 * Sends a password-reset request with the raw phone text and the note, in a coroutine on the given
 * scope. Both outcomes are reported through the shared error state.
 */
package com.syrafen.store.ui.screens

import androidx.compose.runtime.MutableState
import com.syrafen.store.data.submitStorePasswordResetRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ResetPasswordAction(
    private val scope: CoroutineScope,
    private val phone: MutableState<String>,
    private val resetNote: MutableState<String>,
    private val error: MutableState<String>,
    private val showForgot: MutableState<Boolean>
) : () -> Unit {
        override fun invoke() {
              scope.launch {
                val ok = submitStorePasswordResetRequest(phone.value, resetNote.value)
                error.value = if (ok) "تم إرسال طلب الاسترجاع للإدارة" else "تعذر إرسال الطلب"
                // Only a successful request closes the forgot form; on failure it stays open so
                // the user can retry.
                if (ok) showForgot.value = false
            }
        }
    }
