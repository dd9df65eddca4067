package com.syrafen.store.ui.screens

import android.content.Context
import org.osmdroid.views.MapView

// Hands the already created map view to AndroidView instead of building a new one.
private class MapViewFactory(private val mapView: MapView) : (Context) -> MapView {
    /**
     * Returns the same instance on every call and ignores the Context.
     */
    override fun invoke(it: Context): MapView = mapView
}
