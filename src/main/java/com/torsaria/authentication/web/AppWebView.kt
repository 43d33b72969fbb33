/*
 * Web view that exposes its loading state to Compose, sends string base parameters as cookies
 * scoped to the page's second-level domain, and lets callers chain extra JavaScript providers
 * after the base bridge. Loading changes from the base class update loadingState, and on finish
 * add the network type to recordMap and pass it to ActionController. Page hooks call named
 * JavaScript functions only while not loading. File-picker requests go to whichever listener was
 * set.
 */
package com.torsaria.authentication.web

import android.content.Context
import android.net.Uri
import android.util.Log
import android.webkit.ValueCallback
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import auth.UserSessionStore
import com.syvenia.widget.webview.BaseWebView
import com.syvenia.widget.webview.JSBridger
import com.syvenia.widget.webview.JsProvider
import com.syvenia.widget.webview.URLUtils
import network.BaseParamsBuilder

class AppWebView(context: Context) : BaseWebView(context) {

    interface WebFileChoseListener {
        fun getFile(valueCallback: ValueCallback<Array<Uri>>?, acceptType: String)
    }

    private var mLastJSBridger: JSBridger? = null

    /**
     * Compose state, so UI reading it recomposes on each change; it starts at 0.
     */
    var loadingState: Int by mutableStateOf(0)

    private var mWebFileChoseListener: WebFileChoseListener? = null
    override fun loadingChange(loadingState: Int) {
        // LOADING_ERROR is sticky: later changes are ignored until reLoad sets LOADING directly.
        if (this.loadingState != LOADING_ERROR) {
            this.loadingState = loadingState
        }

        //加载结束的时候上传埋点
        if (loadingState == LOADING_FINISH) {
            recordMap.put("network", UserSessionStore.networkType)
            ActionController.recordApiStat(recordMap)
            isReport = true
        }
    }


    @Synchronized
    fun addJsProvider(jsProvider: JsProvider) {
        // The first call seeds the tail with mJsBridge; each new JSBridger becomes the successor
        // of the current tail and then the tail, so providers chain in call order.
        if (mLastJSBridger == null) {
            mLastJSBridger = mJsBridge
        }
        val jsBridger = JSBridger(jsProvider)
        mLastJSBridger?.successor = jsBridger
        mLastJSBridger = jsBridger
    }

    override fun getCookies(url: String): List<String> {
        val domain = URLUtils.getSecondLevelDomain(url)
        Log.d("AppUtils", "domain: $domain")
        if (domain == null) return emptyArray<String>().toList()
        val cookies = ArrayList<String>()
        val buildMap = BaseParamsBuilder.getBaseParams2(hashMapOf())
        // Only String values become cookies; a pair "k" to "v" on domain d gives "k=v; Domain=d;
        // Path = /".
        for(entry in buildMap) {
            val key = entry.key
            val value = entry.value
            if (value is String) {
                cookies.add("$key=$value; Domain=$domain; Path = /")
            }
        }
        return cookies
    }

    override val jsProvider: JsProvider get() {
        return AppJsProvider()
    }

    fun onAppear() {
        if (!isLoading) {
            executeJavascript("vnnative.onappear")
        }
    }

    override fun onFileChoose(
        valueCallback: ValueCallback<Array<Uri>>,
        acceptType: String
    ) {
        mWebFileChoseListener?.getFile(valueCallback, acceptType)
    }

    fun onTabSwitch() {
        if (!isLoading) {
            executeJavascript("vnnative.onTabSwitch")
        }
    }

    override fun reLoad() {
        loadingState = LOADING
        super.reLoad()
    }



    fun recordNewsInfo(newsMap: HashMap<String, Any>) {
        for(key in newsMap.keys){
            recordMap.put(key, newsMap.getValue(key))
        }
        // Set after copying, so it overrides any "event" key in newsMap.
        recordMap.put("event", "article_detail")
    }


    fun setWebFileChoseListener(webFileChoseListener: WebFileChoseListener) {
        mWebFileChoseListener = webFileChoseListener
    }
}
