package com.xb.general.widget.base

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** A screen: onCreate runs [init] and then shows [Content]; onDestroy runs [destroy]. */
abstract class BaseComponent : ComponentActivity() {
    abstract fun init()

    @Composable
    abstract fun Content()

    // android-all's Context has a public destroy(), hence override.
    override fun destroy() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
        setContent { Content() }
    }

    override fun onDestroy() {
        destroy()
        super.onDestroy()
    }

    @Composable
    fun BaseScreen(content: @Composable (Modifier) -> Unit) {
        content(Modifier.fillMaxSize())
    }
}
