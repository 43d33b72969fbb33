/*
 * Connects script calls to provider methods. On construction, it collects by reflection every
 * public method of the provider marked with JsMethod, keyed by the annotation name. Each request
 * string is parsed into JSRequestData by the processor and passed to the matching method. When no
 * name matches, it is handed to the successor, and the last bridge in the chain replies with a
 * failure through the request's jsCall.
 */
package com.syvenia.widget.webview

import android.app.Activity
import android.util.Log
import android.webkit.WebView
import java.lang.reflect.Method

class JSBridger(private val jsProvider: JsProvider) {
    private val TAG = "JSBridger"
    private val processor: IProcessor = JSInterfaceProcessor()
    /**
     * When two methods share an annotation name, the one stored last replaces the earlier one.
     */
    private val jsProviderMethods: HashMap<String, Method> = HashMap()
    /**
     * Next bridge tried for names this one does not know; null ends the chain.
     */
    var successor: JSBridger? = null

    init {
        initJsProvider()
    }

    /**
     * Walks from the provider's class up to, but not including, Any, adding annotated methods at
     * each level.
     */
    private fun initJsProvider() {
        try {
            var clazz: Class<*>? = jsProvider.javaClass
            while (clazz != null && clazz != Any::class.java) {
                initMethods(clazz)
                clazz = clazz.superclass
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initMethods(clazz: Class<*>) {
        for (method in clazz.methods) {
            val annotation = method.getAnnotation(JsMethod::class.java)
            if (annotation != null) {
                jsProviderMethods[annotation.name] = method
            }
        }
    }

    /**
     * Returns true only when a provider method ran without throwing. A parse failure returns false
     * with no reply to the page, and every other failure sends a failed response.
     */
    fun handleRequest(activity: Activity, webView: WebView, url: String, data: String): Boolean {
        val jsRequestData: JSRequestData
        try {
            jsRequestData = processor.parse(activity, webView, url, data)
        } catch (e: JSBridgeParseException) {
            e.printStackTrace()
            return false
        }
        Log.d(TAG, "jsRequestData: $jsRequestData")
        var handled = false
        val methodName = jsRequestData.methodName
        if (jsProviderMethods.containsKey(methodName)) {
            val method = jsProviderMethods[methodName]
            if (method != null) {
                try {
                    // Each annotated method must take exactly one JSRequestData argument; any
                    // other signature throws here and is answered with code 11.
                    method.invoke(jsProvider, jsRequestData)
                    handled = true
                } catch (e: Exception) {
                    e.printStackTrace()
                    jsRequestData.jsCall.callback(JSResponseData.failedResponse(11, null))
                }
                return handled
            }
        } else if (successor != null) {
            // The successor's result is returned directly, so only the last bridge in the chain
            // sends the not-found reply.
            return successor!!.handleRequest(activity, webView, url, data)
        }
        if (!handled) {
            val message = "not found method: $methodName"
            Log.w(TAG, message)
            val response: JSResponseData =
                JSResponseData.failedResponse(10, "method not found.")
            jsRequestData.jsCall.callback(response)
        }
        return handled
    }
}
