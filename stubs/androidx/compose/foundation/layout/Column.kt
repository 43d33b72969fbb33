// Stands in for androidx.compose.foundation.layout (Compose foundation is not served): Column is a
// vertical LinearLayout; fillMaxSize/fillMaxWidth set the layout params.
package androidx.compose.foundation.layout

import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.ViewComposition
import androidx.compose.ui.element

object Arrangement {
    interface Vertical

    val Top: Vertical = object : Vertical {}
}

interface ColumnScope

/**
 * verticalArrangement, horizontalAlignment and the fraction of fillMaxSize/fillMaxWidth are
 * ignored here; Compose uses them to place and size content.
 */
@Composable
fun Column(
    modifier: Modifier = Modifier,
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    content: @Composable ColumnScope.() -> Unit,
) {
    val column = LinearLayout(ViewComposition.context()).apply { orientation = LinearLayout.VERTICAL }
    ViewComposition.add(column, modifier)
    ViewComposition.compose(column) { object : ColumnScope {}.content() }
}

fun Modifier.fillMaxSize(fraction: Float = 1f): Modifier = element {
    it.layoutParams.width = MATCH_PARENT
    it.layoutParams.height = MATCH_PARENT
}

fun Modifier.fillMaxWidth(fraction: Float = 1f): Modifier = element { it.layoutParams.width = MATCH_PARENT }
