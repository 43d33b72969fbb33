// Stands in for androidx.activity.compose.setContent (Compose UI is not served): roots the
// View-building composition of stubs/androidx/compose/ui in the activity.
package androidx.activity.compose

import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.ViewComposition

fun ComponentActivity.setContent(content: @Composable () -> Unit) {
    val root = FrameLayout(this)
    setContentView(root)
    ViewComposition.compose(root, content)
}
