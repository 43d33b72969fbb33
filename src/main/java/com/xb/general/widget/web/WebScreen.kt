/*
 * Shows an existing View inside Compose by wrapping it in a full-size FrameLayout; WebActivity
 * passes its web view here. A null view draws nothing.
 */
package com.xb.general.widget.web

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.viewinterop.AndroidView

@Composable
fun SdkWebScreen(modifier: Modifier = Modifier, view: View?) {
    Log.i("SdkWebScreen", "SdkWebScreen")
    view?.let {
        AndroidView(
            factory = { context ->
                try {
                    // A View may have only one parent. If an earlier FrameLayout still holds it,
                    // addView below would throw, so it is detached first.
                    val parent = it.parent
                    if (parent != null) {
                        if(parent is ViewGroup){
                            parent.removeView(it)
                        }
                    }
                } catch (e: Exception) {
                    Log.i("SdkWebScreen", "removeAllViews error: ${e.message}")
                }
                FrameLayout(context).apply {
                    // MATCH_PARENT lets the wrapper fill the space the modifier gives it.
                    layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    addView(it)
                }
            },
            modifier = modifier
                .fillMaxSize()
                .onSizeChanged { size ->
                    Log.i("SdkWebScreen", "onSizeChanged")
                    // Size changes are only logged; layout comes from fillMaxSize.
                    Log.i("SdkWebScreen", "width: ${size.width}")
                    Log.i("SdkWebScreen", "height: ${size.height}")
                },
            update = {
                Log.i("SdkWebScreen", "update")
            }
        )
    }
}
