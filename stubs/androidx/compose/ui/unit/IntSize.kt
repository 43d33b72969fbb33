// Stands in for androidx.compose.ui.unit.IntSize (Compose UI is not served).
package androidx.compose.ui.unit

data class IntSize(val width: Int, val height: Int)
