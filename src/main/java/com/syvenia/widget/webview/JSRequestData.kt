package com.syvenia.widget.webview

import android.app.Activity
import android.webkit.WebView
import com.google.gson.JsonObject

data class JSRequestData(
    val methodName: String,
    val params: JsonObject,
    val webView: WebView,
    val activity: Activity,
    val jsCall: JsCall,
)

/** Answers the page: calls the global JS function [callbackName] with the response, on the view's thread. */
class JsCall(private val webView: WebView, val callbackName: String?) {
    fun callback(response: JSResponseData) {
        val fn = callbackName ?: return
        webView.post { webView.evaluateJavascript("$fn(${response.toJson()})", null) }
    }
}
