/*
 * Validates the phone and password form, then signs in or registers through the store data
 * functions, reporting back through the shared Compose states the screen reads. Invoking it
 * launches a coroutine in the given scope, so the checks, the network call and the state updates
 * all run there. On success the caller's onLoggedIn receives the token, the uid and the email
 * derived from the digits-only phone.
 */
package com.syrafen.store.ui.screens

import androidx.compose.runtime.MutableState
import com.syrafen.store.data.storePhoneToEmail
import com.syrafen.store.data.storeSignInByPhone
import com.syrafen.store.data.storeSignUp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LoginSubmitAction(
    private val scope: CoroutineScope,
    private val onLoggedIn: (String, String, String) -> Unit,
    private val error: MutableState<String>,
    private val phone: MutableState<String>,
    private val password: MutableState<String>,
    private val isRegister: MutableState<Boolean>,
    private val confirm: MutableState<String>,
    private val loading: MutableState<Boolean>,
    private val showSuccess: MutableState<Boolean>
) : () -> Unit {
        override fun invoke() {
              scope.launch {
                error.value = ""
                // Keeps digits only, so "(050) 123-4567" becomes "0501234567", 10 digits, which
                // passes the next check.
                val cleanPhone = phone.value.replace(Regex("[^0-9]"), "")
                // Each failed check sets one message and returns before loading is ever set.
                if (cleanPhone.length < 10) { error.value = "رقم الهاتف غير صحيح (10 أرقام على الأقل)"; return@launch }
                if (password.value.length < 6) { error.value = "كلمة المرور يجب أن تكون 6 أحرف على الأقل"; return@launch }
                if (isRegister.value && password.value != confirm.value) { error.value = "كلمتا المرور غير متطابقتين"; return@launch }
                loading.value = true
                val result = if (!isRegister.value) {
                    storeSignInByPhone(cleanPhone, password.value)
                } else {
                    val signUpResult = storeSignUp(cleanPhone, password.value)
                    // A sign-up error containing "already" or "registered" falls back to signing
                    // in with the same credentials; any other sign-up result is used as is.
                    if (signUpResult.error != null && (signUpResult.error.contains("already") || signUpResult.error.contains("registered"))) {
                        storeSignInByPhone(cleanPhone, password.value)
                    } else signUpResult
                }
                loading.value = false
                // Both token and uid must be non-null; a result with only one counts as a failure.
                if (result.token != null && result.uid != null) {
                    // On registration the success state shows for 2 seconds before onLoggedIn is
                    // called.
                    if (isRegister.value) { showSuccess.value = true; delay(2000) }
                    onLoggedIn(result.token, result.uid, storePhoneToEmail(cleanPhone))
                } else {
                    error.value = result.error ?: "حدث خطأ، حاول مرة أخرى"
                }
            }
        }
    }
