/*
 * Composes a full-width row of a platform Button and TextView through AndroidView, and the button
 * runs callback. title is applied only when the factory first runs, so a later title change does
 * not update the text.
 */
package com.xb.general.widget.ui.widget

import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

/** A back button (tag "back") and the title. */
@Composable
fun TitleBar(title: String = "", callback: () -> Unit) {
    AndroidView(factory = { context ->
        LinearLayout(context).apply {
            addView(Button(context).apply { text = "<"; tag = "back"; setOnClickListener { callback() } })
            addView(TextView(context).apply { text = title })
        }
    }, modifier = Modifier.fillMaxWidth())
}
