package com.syrafen.store.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrafen.store.ui.theme.getStoreBg
import com.syrafen.store.ui.theme.getStoreRed
import com.syrafen.store.ui.theme.storeGreen
import com.syrafen.store.ui.theme.storeMuted
import com.syrafen.store.ui.theme.storeNavy
import com.syrafen.store.ui.theme.storeOrange

/**
 * Phone + password login, or registration with a confirmed password. onLoginSuccess gets the
 * token, the user id and the account's e-mail.
 */
@Composable
fun StoreLoginScreen(onLoginSuccess: (String, String, String) -> Unit) {
    val scope       = rememberCoroutineScope()
    val phone       = remember { mutableStateOf("") }
    val password    = remember { mutableStateOf("") }
    val confirm     = remember { mutableStateOf("") }
    val showPass    = remember { mutableStateOf(false) }
    val isRegister  = remember { mutableStateOf(false) }
    val loading     = remember { mutableStateOf(false) }
    val showSuccess = remember { mutableStateOf(false) }
    val error       = remember { mutableStateOf("") }
    val showForgot  = remember { mutableStateOf(false) }
    val resetNote   = remember { mutableStateOf("") }

    Column(
        Modifier.fillMaxSize().background(getStoreBg()).verticalScroll(rememberScrollState()).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Text("🏪", fontSize = 56.sp)
        Text("متجري", color = storeNavy, fontSize = 26.sp, fontWeight = FontWeight.Black)
        Text(if (isRegister.value) "إنشاء حساب متجر جديد" else "تسجيل دخول صاحب المتجر", color = storeMuted, fontSize = 13.sp)
        Spacer(Modifier.height(24.dp))

        OutlinedTextField(
            value = phone.value,
            onValueChange = remember { PhoneInputChange(phone) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("رقم الهاتف") },
            leadingIcon = { Icon(Icons.Default.Phone, null, tint = storeMuted) },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
            singleLine = true,
            shape = RoundedCornerShape(12.dp)
        )
        Spacer(Modifier.height(12.dp))
        OutlinedTextField(
            value = password.value,
            onValueChange = remember { PasswordInputChange(password) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("كلمة المرور") },
            leadingIcon = { Icon(Icons.Default.Lock, null, tint = storeMuted) },
            trailingIcon = { VisibilityToggleButton(showPass)() },
            visualTransformation = if (showPass.value) VisualTransformation.None else PasswordVisualTransformation(),
            singleLine = true,
            shape = RoundedCornerShape(12.dp)
        )
        val confirmField = remember { ConfirmFieldContent(confirm) }
        AnimatedVisibility(isRegister.value) { confirmField(this) }

        if (error.value.isNotEmpty()) {
            Spacer(Modifier.height(10.dp))
            Text(error.value, color = getStoreRed(), fontSize = 13.sp)
        }
        if (showSuccess.value) {
            Spacer(Modifier.height(10.dp))
            Text("✅ تم إنشاء الحساب بنجاح", color = storeGreen, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.height(20.dp))
        val buttonContent = remember { LoginButtonContent(loading, isRegister) }
        Button(
            onClick = LoginSubmitAction(scope, onLoginSuccess, error, phone, password, isRegister, confirm, loading, showSuccess),
            modifier = Modifier.fillMaxWidth().height(52.dp),
            enabled = !loading.value,
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = storeOrange)
        ) { buttonContent(this) }
        TextButton(onClick = { isRegister.value = !isRegister.value; error.value = "" }) {
            Text(if (isRegister.value) "لديك حساب؟ سجّل الدخول" else "ليس لديك حساب؟ أنشئ حساباً", color = storeOrange)
        }

        if (!showForgot.value) {
            TextButton(onClick = ShowForgotAction(showForgot, error)) { Text("نسيت كلمة المرور؟", color = storeMuted) }
        } else {
            Spacer(Modifier.height(8.dp))
            Text("اكتب ملاحظة للإدارة مع رقم هاتفك أعلاه", color = storeNavy, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(8.dp))
            OutlinedTextField(
                value = resetNote.value,
                onValueChange = remember { ResetNoteInputHandler(resetNote) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("ملاحظة") },
                maxLines = 4,
                shape = RoundedCornerShape(12.dp)
            )
            Button(
                onClick = ResetPasswordAction(scope, phone, resetNote, error, showForgot),
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = storeNavy)
            ) { Text("إرسال طلب الاسترجاع") }
            TextButton(onClick = HideForgotAction(showForgot)) { Text("إلغاء", color = storeMuted) }
        }
    }
}
