package com.syrafen.store.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddBusiness
import androidx.compose.material.icons.filled.Store
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Both states are read during composition, so the button content recomposes whenever loading or
 * isRegister changes.
 */
class LoginButtonContent(
    private val loading: MutableState<Boolean>,
    private val isRegister: MutableState<Boolean>
) : (@Composable (RowScope) -> Unit) {
        /**
         * Builds the row content for the login/registration button state.
         *
         * Shows a loading indicator when loading.value is true; otherwise shows an Icon (AddBusiness
         * or Store depending on isRegister.value), a spacer, and a Text label that reads "إنشاء الحساب"
         * for registration or "دخول إلى متجري" for sign-in.
         */
        @Composable
            override fun invoke(rowScope: RowScope) {
              if (loading.value) {
              // While a request runs, a 22dp white spinner replaces the icon and label.
              CircularProgressIndicator(Modifier.size(22.dp), color = Color.White, strokeWidth = 2.dp)
              } else {
              // No content description, since the Text label beside the icon carries the meaning.
              Icon(if(isRegister.value) Icons.Default.AddBusiness else Icons.Default.Store, null)
              Spacer(Modifier.width(8.dp))
              Text(if(isRegister.value)"إنشاء الحساب" else "دخول إلى متجري", fontSize = 16.sp, fontWeight = FontWeight.Black)
              }
            }
    }
