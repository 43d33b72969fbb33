// Stands in for androidx.compose.ui (Compose UI is not served): a tiny composition that builds
// Android Views. Each Modifier element acts on the view it is applied to; ViewComposition keeps
// the ViewGroup that new views are added to.
package androidx.compose.ui

import android.view.View
import android.view.ViewGroup

interface Modifier {
    fun applyTo(view: View) {}

    fun then(other: Modifier): Modifier =
        if (this === Modifier) other else object : Modifier {
            override fun applyTo(view: View) {
                this@Modifier.applyTo(view)
                other.applyTo(view)
            }
        }

    companion object : Modifier
}

/** A modifier element that runs [block] on its view. */
fun Modifier.element(block: (View) -> Unit): Modifier = then(object : Modifier {
    override fun applyTo(view: View) = block(view)
})

interface Alignment {
    interface Horizontal

    companion object {
        val Start: Horizontal = object : Horizontal {}
    }
}

object ViewComposition {
    private var parent: ViewGroup? = null

    /** Runs [content] with [group] as the parent of the views it makes. */
    fun compose(group: ViewGroup, content: () -> Unit) {
        val outer = parent
        parent = group
        try {
            content()
        } finally {
            parent = outer
        }
    }

    /** Adds [view] to the current parent, laid out by [modifier]. */
    fun add(view: View, modifier: Modifier) {
        if (view.layoutParams == null) {
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        modifier.applyTo(view)
        checkNotNull(parent) { "no composition: call setContent first" }.addView(view)
    }

    fun context() = checkNotNull(parent) { "no composition: call setContent first" }.context
}
