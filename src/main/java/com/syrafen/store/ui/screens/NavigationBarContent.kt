/*
 * Builds the five items of a bottom navigation bar as a RowScope extension, so it runs inside a
 * navigation bar's row content. The selected tab is an index from 0 to 4 kept in the MutableState
 * passed in, which the caller owns and can also read to decide which screen to show. Each item
 * marks itself selected by comparing that index with its own number, and its click writes that
 * number back. The pending and active lists feed only the badge counts on the first two items. All
 * items share one color set: orange when selected, muted otherwise.
 */
package com.syrafen.store.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Insights
import androidx.compose.material.icons.outlined.ListAlt
import androidx.compose.material.icons.outlined.LocalShipping
import androidx.compose.material.icons.outlined.Store
import androidx.compose.material.icons.outlined.Storefront
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.syrafen.store.data.IncomingOrder
import com.syrafen.store.ui.theme.storeMuted
import com.syrafen.store.ui.theme.storeOrange

class NavigationBarContent(
    private val tabState: MutableState<Int>,
    private val pending: List<IncomingOrder>,
    private val active: List<IncomingOrder>,
) {
    /**
     * Because it is an operator extension on RowScope, a caller already inside a RowScope can call
     * an instance like a function.
     */
    @Composable
    operator fun RowScope.invoke() {
        // The delegate reads and writes tabState.value, so a click in one item recomposes every
        // item that compares against tab.
        var tab by tabState

        // Built once per composition and passed to all five items so they share the same selected
        // and unselected colors.
        val colors =
                NavigationBarItemDefaults.colors(
                        selectedIconColor = storeOrange,
                        selectedTextColor = storeOrange,
                        indicatorColor = storeOrange.copy(alpha = 0.12f),
                        unselectedIconColor = storeMuted,
                        unselectedTextColor = storeMuted,
                )

        NavigationBarItem(
                selected = tab == 0,
                onClick = remember {
                    {
                        tab = 0
                    }
                },
                icon = {
                    BadgedBox(badge = { if (pending.isNotEmpty()) Badge { Text(pending.size.toString()) } }) {
                        // Drawn at 26dp, slightly larger than the 24dp used by the other four
                        // icons.
                        Icon(
                                Icons.Outlined.ListAlt,
                                contentDescription = null,
                                modifier = Modifier.size(26.dp)
                        )
                    }
                },
                label = { Text("Nuevos", fontWeight = FontWeight.SemiBold) },
                colors = colors
        )

        NavigationBarItem(
                selected = tab == 1,
                onClick = remember {
                    {
                        tab = 1
                    }
                },
                icon = {
                    BadgedBox(badge = { if (active.isNotEmpty()) Badge { Text(active.size.toString()) } }) {
                        Icon(
                                Icons.Outlined.LocalShipping,
                                contentDescription = null,
                                modifier = Modifier.size(24.dp)
                        )
                    }
                },
                label = { Text("Enviados", fontWeight = FontWeight.SemiBold) },
                colors = colors
        )

        // The last three items have no badge and differ only in index, icon and label.
        NavigationBarItem(
                selected = tab == 2,
                onClick = remember {
                    {
                        tab = 2
                    }
                },
                icon = {
                    Icon(
                            Icons.Outlined.Insights,
                            contentDescription = null,
                            modifier = Modifier.size(24.dp)
                    )
                },
                label = { Text("Informe", fontWeight = FontWeight.SemiBold) },
                colors = colors
        )

        NavigationBarItem(
                selected = tab == 3,
                onClick = remember {
                    {
                        tab = 3
                    }
                },
                icon = {
                    Icon(
                            Icons.Outlined.Store,
                            contentDescription = null,
                            modifier = Modifier.size(24.dp)
                    )
                },
                label = { Text("Productos", fontWeight = FontWeight.SemiBold) },
                colors = colors
        )

        NavigationBarItem(
                selected = tab == 4,
                onClick = remember {
                    {
                        tab = 4
                    }
                },
                icon = {
                    Icon(
                            Icons.Outlined.Storefront,
                            contentDescription = null,
                            modifier = Modifier.size(24.dp)
                    )
                },
                label = { Text("Local", fontWeight = FontWeight.SemiBold) },
                colors = colors
        )
    }
}
