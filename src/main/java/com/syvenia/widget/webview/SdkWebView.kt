/*
 * A FrameLayout that builds and configures one WebView during construction and reports page-load
 * state to subclasses through loadingChange with LOADING, LOADING_SUCCESS or LOADING_ERROR.
 * Subclasses supply the JsProvider, the cookies for each URL and the file-chooser handling.
 * loadUrl pushes cookies, clears the failure flag and records curUrl, which the HTTP-error check
 * compares against. Page scripts call xblocal.jsbridge, which moves to the main thread and hands
 * the data to JSBridger, while executeJavascript goes the other way, building a call string from
 * serialized arguments. After destroy, webView is null, so loadUrl and reLoad must not be called
 * again.
 */
package com.syvenia.widget.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.google.gson.Gson

abstract class SdkWebView(context: Context) : FrameLayout(context) {

    private var mJsBindCallbackFunc: String? = null
    private var mJsLoginCallbackFunc: String? = null

    /**
     * Created in init and set to null by destroy; it also stays null if WebView creation threw,
     * since init catches that.
     */
    private var webView: WebView? = null

    private val TAG = "SdkWebView"

    private val RQ_LOGIN: Int = 1001
    private val RQ_BIND: Int = 1002

    /**
     * Called once from initWebView, which runs inside this base class's init, before any subclass
     * property initializers, so implementations cannot rely on subclass fields.
     */
    abstract fun getJsProvider(): JsProvider

    abstract fun onFileChoose(filePathCallback: ValueCallback<Array<Uri>>, acceptType: String)

    /**
     * Queried on every loadUrl but not on reLoad; returning null or an empty list skips the cookie
     * sync.
     */
    abstract fun getCookies(url: String): List<String>?

    val LOADING = 0
    val LOADING_SUCCESS = 1
    val LOADING_ERROR = 2

    /**
     * May be called several times with the same status per page: each progress step above 80
     * reports LOADING_SUCCESS, and onPageFinished can report it again.
     */
    abstract fun loadingChange(status: Int)

    /**
     * Compared by exact string equality with the request URL in onReceivedHttpError; it changes
     * only in loadUrl, not on links followed inside the page or on reLoad.
     */
    private var curUrl = ""

    // A main-frame load error stays reported until the next loadUrl or reLoad.
    private var loadFailed = false

    /**
     * True from onPageStarted until onPageFinished.
     */
    fun isLoading(): Boolean {
        return mLoading
    }

    var mLoading = false

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun initWebView() {
        webView = WebView(context)

        // 添加js交互接口类，并起别名 xblocal
        mJsBridge = JSBridger(getJsProvider())
        // Only methods annotated with @JavascriptInterface, here jsbridge, become callable from
        // page scripts as xblocal.jsbridge(data).
        webView!!.addJavascriptInterface(mJSInterface, jsInterfaceName)
        val settings = webView!!.settings
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        // Pinch zoom stays enabled, but the on-screen zoom buttons are hidden.
        settings.displayZoomControls = false
        // A fixed 100 keeps page text at its own size regardless of the system font scale.
        settings.textZoom = 100
        settings.allowFileAccess = true

        settings.domStorageEnabled = true // 开启 DOM storage API 功能
        settings.databaseEnabled = false  // 关闭 database storage API 功能
        settings.setAppCacheEnabled(false)

        settings.defaultTextEncodingName = "UTF-8"
        settings.setNeedInitialFocus(true)

        //5.0以上开启混合模式加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources, such as images.
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        //布局方式
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

        webView!!.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                mLoading = false
                // Success is reported only when the page is fully loaded and no main-frame error
                // occurred since the last loadUrl or reLoad.
                if (view.progress == 100 && !loadFailed) {
                    loadingChange(LOADING_SUCCESS)
                }
                // Measures with UNSPECIFIED width and height so the WebView computes its
                // unconstrained content size once each page finishes.
                val width = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED)
                val height = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED)
                webView!!.measure(width, height)

            }

            override fun onPageCommitVisible(view: WebView?, url: String?) {
                super.onPageCommitVisible(view, url)
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Fires for every navigation, including the ones that shouldOverrideUrlLoading
                // restarts through view.loadUrl.
                mLoading = true
                loadingChange(LOADING)
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
                // isForMainFrame 需要 API 21 以上，所以需要判断当前的版本
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Subresource failures such as images or scripts are ignored; only the main
                    // document sets loadFailed.
                    if (request.isForMainFrame) {
                        loadFailed = true
                        loadingChange(LOADING_ERROR)
                    }
                }
            }

            override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
                super.onReceivedHttpError(view, request, errorResponse)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val statusCode = errorResponse.statusCode
                    val url = request.url.toString()
                    Log.d(TAG, "onReceivedHttpError-url:${request.url}")
                    Log.d(TAG, "onReceivedHttpError-statusCode:${statusCode}")
                    // Only the URL passed to loadUrl counts, and only for status 404 or 500; for
                    // example, a 503 on that URL or a 404 on an image reports nothing.
                    if (url == curUrl) {
                        if (statusCode == 404 || statusCode == 500) {
                            loadingChange(LOADING_ERROR)
                        }
                    }
                }
            }

            // Returning true stops the WebView from navigating on its own. Non-market URLs are
            // reloaded through view.loadUrl, which skips setCookies and leaves curUrl unchanged.
            // WebView calls this overload only on API 24 and above, so the LOLLIPOP check always
            // passes here.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        val url = request.url.toString()
                        if (url.startsWith("market://")) {
                            try {
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.data = Uri.parse(url)
                                intent.setPackage("com.android.vending")
                                context.startActivity(intent)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            // A failed cast, when the context is not an Activity, is caught, and
                            // the link is still treated as handled.
                            try {
                                (getContext() as Activity).finish()
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                            return true
                        } else {
                            view.loadUrl(url)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return true
            }

            // The superclass implementation cancels the load, so the page does not proceed past
            // the certificate error.
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler?, error: SslError) {
                super.onReceivedSslError(view, handler, error)
                loadingChange(LOADING_ERROR)
            }


            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                try {
                    if (url!!.startsWith("market://")) {
                        try {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.data = Uri.parse(url)
                            intent.setPackage("com.android.vending")
                            context.startActivity(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        return true
                    } else {
                        view?.loadUrl(url)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return true
            }
        }
        webView!!.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Reports success early, from progress 81 onward, unless a main-frame error was
                // already recorded.
                if (newProgress > 80 && !loadFailed) {
                    loadingChange(LOADING_SUCCESS)
                }
            }

            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
                var acceptType = "*/*"
                if (fileChooserParams!!.acceptTypes.size > 0) {
                    acceptType = fileChooserParams.acceptTypes[0]
                }
                onFileChoose(filePathCallback!!, acceptType)
                return true
            }
        }
    }

    /**
     * Cookies are set before the request is issued so the first request carries them; clearing
     * loadFailed keeps a previous page's error from suppressing success for this one.
     */
    fun loadUrl(url: String) {
        setCookies(url)
        loadFailed = false
        webView!!.loadUrl(url)
        this.curUrl = url
    }

    /**
     * Steps run in order: detach from this layout, load a blank page and clear history, null
     * mJsBridge so queued jsbridge posts return early, remove the interface, then destroy and drop
     * the reference. Any exception is swallowed.
     */
    fun destroy() {
        try {
            removeAllViews()
            val webView = webView
            if (webView != null) {
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
                webView.clearHistory()
                val parent = webView.getParent() as ViewGroup?
                if (parent != null) {
                    parent.removeView(webView)
                }
                mJsBridge = null
                webView.removeJavascriptInterface(jsInterfaceName)
                webView.destroy()
                this.webView = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Returns true only when a history step was taken; returns false when there is no history or
     * webView is already null.
     */
    fun gotoBack(): Boolean {
        try {
            if (webView!!.canGoBack()) {
                webView!!.goBack()
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }


    /**
     * Builds and evaluates a call such as executeJavascript("cb", "a\"b", 3, intArrayOf(1, 2)),
     * which yields cb("a\"b",3,[1,2]), or cb() with no params. It does nothing once webView is
     * null and, like any WebView call, must run on the main thread.
     */
    fun executeJavascript(jsFunc: String?, vararg params: Any?) {
        webView?.let {
            if (params.isNotEmpty()) {
                val sb = StringBuilder()
                sb.append(jsFunc)
                sb.append("(")
                for ((index, param) in params.withIndex()) {
                    if (index > 0) {
                        sb.append(",")
                    }
                    sb.append(object2JsParams(param))
                }
                sb.append(")")
                Log.d(TAG, "evaluateJavascript: $sb")
                it.evaluateJavascript(sb.toString(), null)
            } else {
                val str = "$jsFunc()"
                Log.d(TAG, "evaluateJavascript: $str")
                it.evaluateJavascript(str, null)
            }
        }
    }

    private fun setCookies(url: String) {
        val cookies = getCookies(url)
        syncCookie(context, url, cookies)
    }


    /**
     * Each cookie string is set for the same URL, then sync flushes them before the WebView
     * requests the page.
     */
    private fun syncCookie(context: Context, url: String, cookies: List<String>?) {
        if (cookies == null || cookies.size == 0) {
            return
        }
        CookieSyncManager.createInstance(context)
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        for (item in cookies) {
            cookieManager.setCookie(url, item)
        }
        CookieSyncManager.getInstance().sync()
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        Log.e(TAG, "onMeasure-width=${measuredWidth};height=${measuredHeight}")
    }

    /**
     * Clears the error flag like loadUrl does, but resends no cookies and keeps curUrl.
     */
    fun reLoad() {
        loadFailed = false
        webView!!.reload()
    }

    /**
     * Set in initWebView and cleared by destroy; jsbridge checks it before dispatching.
     */
    var mJsBridge: JSBridger? = null
    private val mJSInterface = object : Any() {
        // WebView invokes this on a background thread, so the work is posted to the main looper.
        // The null checks run inside the post because destroy may happen in between. A context
        // that is not an Activity makes the cast throw, which is caught.
        @JavascriptInterface
        fun jsbridge(data: String) {
            Log.d("appwebview", "3=====:${data}")
            Handler(Looper.getMainLooper()).post(Runnable {
                try {
                    if (webView == null || mJsBridge == null) {
                        return@Runnable
                    }
                    val deliverUrl = webView!!.url
                    mJsBridge?.handleRequest(context as Activity, webView!!, deliverUrl ?: "", data)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
        }
    }

    // 所有字段初始化完成后再创建 WebView
    init {
        // A failure here leaves webView null, and any later call that uses webView!! will throw.
        try {
            initWebView()
            addView(webView!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * The same name is used to add the interface in initWebView and to remove it in destroy.
         */
        private val jsInterfaceName = "xblocal"

        /**
         * Reflection handles both primitive and object arrays, and nested arrays recurse; for
         * example, arrayOf("x", null) becomes ["x",null].
         */
        private fun array2JsParams(value: Any): String {
            val sb = StringBuilder()
            sb.append("[")
            for (index in 0 until java.lang.reflect.Array.getLength(value)) {
                if (index > 0) {
                    sb.append(",")
                }
                sb.append(object2JsParams(java.lang.reflect.Array.get(value, index)))
            }
            sb.append("]")
            return sb.toString()
        }

        /**
         * Strings become quoted, escaped JSON; null becomes null; arrays go through
         * array2JsParams; anything else uses toString(). A List is not a Java array, so
         * listOf("a", "b") gives [a, b] with unquoted elements.
         */
        private fun object2JsParams(value: Any?): String {
            var jsValue = value
            if (jsValue is String) {
                jsValue = Gson().toJson(jsValue)
            } else if (jsValue != null && jsValue.javaClass.isArray) {
                jsValue = array2JsParams(jsValue)
            }
            return jsValue.toString()
        }
    }
}
