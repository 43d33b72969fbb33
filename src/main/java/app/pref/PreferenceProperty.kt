package app.pref

import android.content.Context
import android.content.SharedPreferences
import app.core.AppManager
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** Opens the SDK's preferences on first use; initialize() may be called any number of times. */
object AppInitializer {
    val prefs: SharedPreferences by lazy {
        AppManager.instance.context.getSharedPreferences("xb_sdk", Context.MODE_PRIVATE)
    }

    fun initialize() {
        prefs
    }
}

/** A String or Boolean kept in the SDK's preferences under [key]. */
class PreferenceProperty<T>(private val key: String, private val default: T) : ReadWriteProperty<Any?, T> {
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = AppInitializer.prefs.run {
        if (default is Boolean) getBoolean(key, default) as T else getString(key, default as String?) as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        AppInitializer.prefs.edit().apply {
            if (value is Boolean) putBoolean(key, value) else putString(key, value as String?)
        }.apply()
    }
}
