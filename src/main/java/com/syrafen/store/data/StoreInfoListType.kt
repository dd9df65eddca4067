package com.syrafen.store.data

import com.google.gson.reflect.TypeToken

// Helper class for Gson TypeToken
internal class StoreInfoListType : TypeToken<List<StoreInfo>>()
