/*
 * Parses a bridge message with Gson into a JSRequestData whose JsCall answers in the same web view
 * and activity.
 */
package com.syvenia.widget.webview

import android.app.Activity
import android.webkit.WebView
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/** Reads `{"method":..,"params":{..},"callback":"<global js fn>"}`; method is required. */
class JSInterfaceProcessor : IProcessor {
    override fun parse(activity: Activity, webView: WebView, url: String, data: String): JSRequestData {
        try {
            val json = JsonParser.parseString(data).asJsonObject
            // A missing method makes get return null and asString throw, which the last catch
            // wraps as a parse error.
            val method = json.get("method").asString
            // A params value that is missing or not an object becomes an empty object rather than
            // an error.
            val params = json.get("params")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
            val callback = json.get("callback")?.takeIf { !it.isJsonNull }?.asString
            if (method.isBlank()) {
                throw JSBridgeParseException("bad request: $data")
            }
            return JSRequestData(method, params, webView, activity, JsCall(webView, callback))
        } catch (e: JSBridgeParseException) {
            throw e
        } catch (e: Exception) {
            throw JSBridgeParseException("bad request: $data", e)
        }
    }
}
