package com.syrafen.store.data

import android.content.Context

// ══════ الجلسة المحفوظة ══════
private fun storePrefs(context: Context) = context.getSharedPreferences("sonic_store_prefs", Context.MODE_PRIVATE)

fun savePref(context: Context, key: String, value: String) = storePrefs(context).edit().putString(key, value).apply()

/** "" when the key was never saved. */
fun readPref(context: Context, key: String): String = storePrefs(context).getString(key, "") ?: ""

fun clearPrefs(context: Context) = storePrefs(context).edit().clear().apply()
