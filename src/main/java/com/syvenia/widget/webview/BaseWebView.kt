/*
 * Sets up a WebView with JavaScript, zoom, storage and mixed-content settings, and passes page
 * events to subclasses through loadingChange as numeric states. Each loadUrl call first pushes the
 * cookies from getCookies into CookieManager, then loads the page and records the URL and start
 * time into recordMap. The client callbacks later add timing and result fields to recordMap. Page
 * scripts call the injected jsbridge method, which hands the raw string to JSBridger on the main
 * thread. executeJavascript builds a call expression whose arguments are converted to JavaScript
 * literals.
 */
package com.syvenia.widget.webview

import android.annotation.SuppressLint
import android.annotation.TargetApi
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
import com.google.gson.Gson
import java.lang.reflect.Array as ReflectArray

abstract class BaseWebView(context: Context) : WebView(context) {
    private val TAG = "BaseWebView"
    var isLoading = false
    /**
     * State codes sent to loadingChange: -1 on a main-page error, 1 once progress passes 80, and 2
     * when a finished page reports progress 100; LOADING (0) is sent on page start and can only be
     * set inside this class.
     */
    val LOADING_ERROR = -1
    val LOADING_SUCCESS = 1
    val LOADING_FINISH = 2
    var LOADING = 0
        private set
    /**
     * Set only on the first loadUrl while still 0, and used as the base for used_ms and
     * visible_used_ms.
     */
    var loadTime: Long = 0
    /**
     * Created in initWebView and cleared in destroy; bridge calls that arrive while it is null are
     * dropped.
     */
    var mJsBridge: JSBridger? = null
    /**
     * The URL of the latest loadUrl call, which onReceivedHttpError compares against to tell the
     * main page from its resources.
     */
    private var curUrl: String = ""

    //上报监控内容
    val recordMap = HashMap<String, Any>()

    /**
     * Read by initWebView to build the JSBridger, which happens while this base class is being
     * constructed.
     */
    abstract val jsProvider: JsProvider

    companion object {
        /**
         * Name of the global object that page scripts call, as in xblocal.jsbridge(data).
         */
        private const val jsInterfaceName: String = "xblocal"
        /**
         * Uses reflection so that object arrays and primitive arrays share one path; for example,
         * intArrayOf(1, 2) becomes [1,2], and nested arrays recurse through object2JsParams.
         */
        private fun array2JsParams(array: Any): String {
            val builder = StringBuilder()
            builder.append("[")
            val length = ReflectArray.getLength(array)
            run {
                var i = 0
                while (i < length) {
                    if (i > 0) {
                        builder.append(",")
                    }
                    val obj = ReflectArray.get(array, i)
                    builder.append(object2JsParams(obj))
                    i++
                }
            }
            builder.append("]")
            return builder.toString()
        }

        /**
         * Strings go through Gson so quotes and escapes form a valid JS string literal (a"b
         * becomes "a\"b"). Arrays become bracketed lists, and anything else uses toString, so true
         * stays true and 3 stays 3.
         */
        private fun object2JsParams(obj: Any): String {
            if (obj is String) {
                return Gson().toJson(obj)
            }
            if (obj is Array<*> ||
                obj is BooleanArray ||
                obj is ByteArray ||
                obj is CharArray ||
                obj is ShortArray ||
                obj is IntArray ||
                obj is LongArray ||
                obj is FloatArray ||
                obj is DoubleArray
            ) {
                return array2JsParams(obj)
            }
            return obj.toString()
        }
    }

    /**
     * The WebView calls jsbridge on a background thread, so the work is posted to the main looper.
     * mJsBridge is read when the posted block runs, not when the call arrives, and any exception
     * is only printed.
     */
    private val mJSInterface: Any = object {
        @JavascriptInterface
        fun jsbridge(data: String) {
            Log.d("appwebview", "3=====:$data")
            Handler(Looper.getMainLooper()).post {
                try {
                    if (mJsBridge != null) {
                        mJsBridge!!.handleRequest(context as Activity, this@BaseWebView, url!!, data)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * A failure during setup is printed and swallowed, so the view is still built but may lack the
     * bridge or clients.
     */
    init {
        try {
            initWebView()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Volatile
    var isReport = false

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        // The bridge is created before the interface is exposed, so the first script call already
        // finds it.
        mJsBridge = JSBridger(jsProvider)
        addJavascriptInterface(mJSInterface, jsInterfaceName)
        val webSettings = settings
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        // Kept at 100 percent so the page text size does not follow the default text zoom.
        webSettings.textZoom = 100
        webSettings.allowFileAccess = true
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = false
        webSettings.setAppCacheEnabled(false)
        webSettings.defaultTextEncodingName = "UTF-8"
        webSettings.setNeedInitialFocus(true)
        // 5.0以上开启混合模式加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets a secure page load some insecure subresources.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webViewClient = object : WebViewClient() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                // Both overrides return true, so the WebView never navigates on its own. The link
                // is loaded explicitly through view.loadUrl, which, when view is this instance,
                // goes through the overridden loadUrl and so sets cookies and updates curUrl.
                // Below Lollipop this version loads nothing.
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        val url = request.url.toString()
                        // market: links go to the store app, and the host activity is finished; a
                        // context that is not an Activity only prints the cast error.
                        if (url.startsWith("market://")) {
                            openGoogleMarket(context, url)
                            try {
                                (context as Activity).finish()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            return true
                        }
                        view.loadUrl(url)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return true
            }


            // The older callback handles market: links the same way but does not finish the
            // activity.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                try {
                    if (url.startsWith("market://")) {
                        openGoogleMarket(context, url)
                        return true
                    }
                    view.loadUrl(url)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return true
            }

            /**
             * Opens the link in the Google Play Store app.
             */
            fun openGoogleMarket(context: Context, link: String) {
                // The intent is limited to one package; if that app is missing, startActivity
                // throws, the error is printed, and nothing opens.
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(link)
                    intent.setPackage("com.android.vending")
                    context.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onPageCommitVisible(view: WebView?, url: String?) {
                super.onPageCommitVisible(view, url)
                Log.d(TAG, "onPageCommitVisible: $url")
                // Time from the first loadUrl to the first visible frame, e.g. a start at 1000 and
                // a commit at 1300 give 300.
                recordMap["visible_used_ms"] = System.currentTimeMillis() - loadTime
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                loadingChange(LOADING)
            }

            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                // Results are recorded only at progress 100. For example, a loadTime of 1000 and a
                // finish at 1450 store used_ms 450, with status 200.
                if (view.progress == 100) {
                    Log.d(TAG, "onPageFinished: $url")
                    recordMap["used_ms"] = System.currentTimeMillis() - loadTime
                    recordMap["status_code"] = 200
                    recordMap["msg"] = "ok"
                    recordMap["success"] = true
                    // An event value already set by a caller is kept; webview is only the default.
                    if (recordMap["event"]==null){
                        recordMap["event"] = "webview"

                    }
                    loadingChange(LOADING_FINISH)
                }
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Only main-frame failures are reported; failing images or scripts are
                    // ignored.
                    if (request.isForMainFrame) {
                        loadingChange(LOADING_ERROR)
                    }
                }
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest,
                errorResponse: WebResourceResponse
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val statusCode = errorResponse.statusCode
                    val errUrl = request.url.toString()
                    Log.d(TAG, "onReceivedHttpError-url:" + request.url)
                    Log.d(TAG, "onReceivedHttpError-statusCode:$statusCode")

                    //我们只处理最上面的404,500等页面的处理 对子页面的资源加载失败不处理
                    if (errUrl == curUrl) {
                        // Only 404 and 500 count; other HTTP errors on the main page, such as 403,
                        // do not change the state.
                        if (statusCode == 404 || statusCode == 500) {
                            loadingChange(LOADING_ERROR)
                        }
                    }
                }
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                super.onReceivedSslError(view, handler, error)
                // Every SSL error on any request is reported as a loading error.
                loadingChange(LOADING_ERROR)
            }
        }

        webChromeClient = object : WebChromeClient() {

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                val type =
                    if (fileChooserParams.acceptTypes.size == 0) "*/*" else fileChooserParams.acceptTypes[0]
                onFileChoose(filePathCallback, type)
                // Returning true leaves onFileChoose responsible for calling filePathCallback,
                // with null on cancel.
                return true
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Progress can pass 80 several times per load, so loadingChange may receive
                // LOADING_SUCCESS repeatedly.
                if (newProgress > 80) {
                    loadingChange(LOADING_SUCCESS)
                }
            }
        }
    }

    private fun setCookies(url: String) {
        val cookies = getCookies(url)
        syncCookie(context, url, cookies)
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun syncCookie(context: Context, url: String, cookies: List<String>?) {
        // No URL or empty cookie list leaves CookieManager untouched.
        if (cookies == null || cookies.isEmpty()) {
            return
        }
        // createInstance must run before getInstance, or getInstance throws.
        CookieSyncManager.createInstance(context)
        CookieManager.getInstance().setAcceptCookie(true)
        for (i in cookies.indices) {
            CookieManager.getInstance().setCookie(url, cookies[i])
        }
        // Flushes the cookies set above so the next request can send them.
        CookieSyncManager.getInstance().sync()
    }

    /**
     * Clears the page and history and drops the bridge and interface before the platform destroy;
     * any exception is printed, and it can skip super.destroy.
     */
    override fun destroy() {
        try {
            removeAllViews()
            loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            clearHistory()
            mJsBridge = null
            removeJavascriptInterface(jsInterfaceName)
            super.destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds method(args) from the converted params; for example, ("cb", "hi", intArrayOf(1, 2),
     * true) gives cb("hi",[1,2],true). The result is discarded, and evaluateJavascript must be
     * called on the UI thread.
     */
    fun executeJavascript(method: String?, vararg params: Any) {
        val builder = StringBuilder()
        builder.append(method).append("(")
        for (i in params.indices) {
            if (i > 0) {
                builder.append(",")
            }
            builder.append(object2JsParams(params[i]))
        }
        builder.append(")")
        val script = builder.toString()
        Log.d(TAG, "evaluateJavascript: $script")
        evaluateJavascript(script, null)
    }

    abstract fun getCookies(url: String): List<String>

    abstract fun onFileChoose(filePathCallback: ValueCallback<Array<Uri>>, acceptType: String)

    /**
     * Returns true only when there was history to go back to; otherwise the caller handles the
     * back press.
     */
    fun gotoBack(): Boolean {
        try {
            if (canGoBack()) {
                super.goBack()
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    open fun reLoad() {
        reload()
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        Log.d(
            TAG,
            "onMeasure-width=$measuredWidth;height=$measuredHeight"
        )
    }

    /**
     * Cookies are set before the load so that the first request carries them. The first call also
     * stores the URL in recordMap and starts the timer, and each later call only moves curUrl.
     */
    override fun loadUrl(url: String) {
        setCookies(url)
        super.loadUrl(url)
        if (curUrl.isBlank()) {
            curUrl = url
            recordMap["url"] = url
            if (loadTime == 0L) {
                loadTime = System.currentTimeMillis()
            }
        }
        curUrl = url
    }

    /**
     * Receives one of the state codes above, possibly several times per load.
     */
    abstract fun loadingChange(isLoading: Int)
}
