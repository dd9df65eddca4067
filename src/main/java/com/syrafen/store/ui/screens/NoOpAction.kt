/*
 * A shared zero-argument callback that does nothing when invoked.
 */
package com.syrafen.store.ui.screens

private object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
