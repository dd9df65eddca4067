/*
 * Runs the store app's session flow: it sets up Firebase, then shows a Compose screen chosen from
 * one remembered `screen` value that moves from Loading to Login, StoreSetup or Home. The token,
 * uid and email are held in remembered state and also saved as preferences under the keys
 * store_token, store_uid and store_email, so a later launch can restore them. At startup and after
 * login, the store is fetched by email and token. A null result leads to setup. Logout clears both
 * the preferences and the state.
 */
package com.syrafen.store

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.syrafen.store.data.StoreInfo
import com.syrafen.store.data.clearPrefs
import com.syrafen.store.data.fetchMyStore
import com.syrafen.store.data.readPref
import com.syrafen.store.data.registerStoreFcmToken
import com.syrafen.store.data.savePref
import com.syrafen.store.ui.screens.StoreHomeScreen
import com.syrafen.store.ui.screens.StoreLoginScreen
import com.syrafen.store.ui.screens.StoreSetupScreen
import com.syrafen.store.ui.theme.SonicStoreTheme
import com.syrafen.store.ui.theme.storeOrange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Firebase reads its settings from the app's string resources (res/values/strings.xml).
        FirebaseApp.initializeApp(this)
        // The activity itself is passed as the Context, so every preference read, write and clear
        // in the app goes through it.
        setContent { SonicStoreTheme { SonicStoreApp(this) } }
    }
}

@Composable
fun SonicStoreApp(context: Context) {
    // Starting at Loading keeps a spinner on screen until the startup check below picks the first
    // real screen.
    var screen    by remember { mutableStateOf<AppScreen>(AppScreen.Loading) }
    var token     by remember { mutableStateOf("") }
    var uid       by remember { mutableStateOf("") }
    var email     by remember { mutableStateOf("") }
    var storeInfo by remember { mutableStateOf<StoreInfo?>(null) }

    // On startup — check if already logged in
    LaunchedEffect(Unit) {
        // An absent key is treated as an empty string. This check needs a non-empty token and
        // email only, so the uid may be restored as empty.
        val savedToken = readPref(context, "store_token")
        val savedUid   = readPref(context, "store_uid")
        val savedEmail = readPref(context, "store_email")
        if (savedToken.isNotEmpty() && savedEmail.isNotEmpty()) {
            token = savedToken; uid = savedUid; email = savedEmail
            val store = fetchMyStore(savedEmail, savedToken)
            storeInfo = store
            // Two values of `store` can be traced here: a StoreInfo leads to Home, and null leads
            // to StoreSetup. Login uses the same rule.
            screen = if (store != null) AppScreen.Home else AppScreen.StoreSetup
        } else {
            screen = AppScreen.Login
        }
    }

    when (screen) {
        AppScreen.Loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(color = storeOrange)
        }

        AppScreen.Login -> StoreLoginScreen(
            onLoginSuccess = { idToken, localId, userEmail ->
                token = idToken; uid = localId; email = userEmail
                savePref(context, "store_token", idToken)
                savePref(context, "store_uid",   localId)
                savePref(context, "store_email", userEmail)
                // Register FCM token
                FirebaseMessaging.getInstance().token.addOnSuccessListener { fcm ->
                    CoroutineScope(Dispatchers.IO).launch { registerStoreFcmToken(localId, fcm, idToken) }
                }
                // Fetch store — null leads to store setup
                CoroutineScope(Dispatchers.IO).launch {
                    // The Login screen stays visible until this fetch returns and sets `screen`.
                    // FCM registration runs separately and does not hold up this switch.
                    val store = fetchMyStore(userEmail, idToken)
                    storeInfo = store
                    screen = if (store != null) AppScreen.Home else AppScreen.StoreSetup
                }
            }
        )

        // Setup works from the token, uid and email kept in state. Once the user confirms a store,
        // the app moves to Home.
        AppScreen.StoreSetup -> StoreSetupScreen(
            token       = token,
            uid         = uid,
            email       = email,
            onStoreConfirmed = { store ->
                storeInfo = store
                screen = AppScreen.Home
            }
        )

        // Nothing is drawn while storeInfo is null. The startup and login paths set a non-null
        // store before they switch to Home.
        AppScreen.Home -> storeInfo?.let { store ->
            StoreHomeScreen(
                token   = token,
                storeInfo = store,
                onLogout = {
                    clearPrefs(context)
                    token = ""; uid = ""; email = ""; storeInfo = null
                    screen = AppScreen.Login
                }
            )
        }
    }
}
