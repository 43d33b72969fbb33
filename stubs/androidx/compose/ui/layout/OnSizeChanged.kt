// Stands in for androidx.compose.ui.layout.onSizeChanged (Compose UI is not served): reports the
// view's size whenever a layout changes it.
package androidx.compose.ui.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.element
import androidx.compose.ui.unit.IntSize

fun Modifier.onSizeChanged(onSizeChanged: (IntSize) -> Unit): Modifier = element { view ->
    view.addOnLayoutChangeListener { _, l, t, r, b, ol, ot, or, ob ->
        if (r - l != or - ol || b - t != ob - ot) onSizeChanged(IntSize(r - l, b - t))
    }
}
