/*
 * Turns a page's bridge message into a request, throwing JSBridgeParseException when it cannot.
 */
package com.syvenia.widget.webview

import android.app.Activity
import android.webkit.WebView

interface IProcessor {
    @Throws(JSBridgeParseException::class)
    fun parse(activity: Activity, webView: WebView, url: String, data: String): JSRequestData
}
