// Stands in for androidx.compose.ui.viewinterop.AndroidView (Compose UI is not served): adds the
// factory's view to the current parent, then runs update on it.
package androidx.compose.ui.viewinterop

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.ViewComposition

@Composable
fun <T : View> AndroidView(factory: (Context) -> T, modifier: Modifier = Modifier, update: (T) -> Unit = {}) {
    val view = factory(ViewComposition.context())
    ViewComposition.add(view, modifier)
    update(view)
}
