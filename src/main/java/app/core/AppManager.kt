/*
 * A single lazily created AppManager, reached through instance or Holder, holds a context to set
 * before reading and an optional error callback.
 */
package app.core

import android.content.Context

class AppManager {
    companion object {
        val holder = Holder()
        val instance by lazy {
            AppManager()
        }
    }

    lateinit var context: Context

    var errorCallback: ((String) -> Unit)? = null

    class Holder {
        fun getInstance(): AppManager {
            return instance
        }
    }
}
