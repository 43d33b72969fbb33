/*
 * Holds one process-wide flag, reached through a lazily created singleton. Any thread may read it,
 * and only alreadyInitialization writes it.
 */
package com.xb.xbplatform

/** Records whether XbSdk.init has succeeded. */
class InitializationCheck {
    @Volatile
    var initialized = false
        private set

    fun alreadyInitialization(value: Boolean) {
        initialized = value
    }

    companion object {
        val instance: InitializationCheck by lazy { InitializationCheck() }
    }
}
