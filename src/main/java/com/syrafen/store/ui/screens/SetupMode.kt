/*
 * Closed set of three setup states, so a when-expression over them can be exhaustive.
 */
package com.syrafen.store.ui.screens

internal sealed class SetupMode {
    object Choose : SetupMode()
    object Create : SetupMode()
    object Select : SetupMode()
}
