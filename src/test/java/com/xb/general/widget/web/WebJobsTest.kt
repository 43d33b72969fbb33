/*
 * Drives the web screen's JavaScript bridge the way an H5 page does, under Robolectric. Each test
 * opens a WebActivity on PAGE after Game.start(), posts JSON messages to the page's "xblocal"
 * interface through send(), and idles with Game.idleUntil until the WebView's last evaluated
 * script is the callback it waits for; call() wraps that round trip and parses the reply.
 * Activities the bridge starts are read one at a time from the application shadow, so setup first
 * empties that queue. Server effects are checked in XbServer.log, and routing and the bridge
 * parser are also tested directly.
 */
package com.xb.general.widget.web

import ads.core.PopupBannerManager
import auth.UserSessionStore
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.syvenia.widget.webview.JSBridgeParseException
import com.syvenia.widget.webview.JSInterfaceProcessor
import com.xb.general.widget.login.LoginComponent
import com.xb.general.widget.login.mobile.MobileComponent
import com.xb.general.widget.share.ShareComponent
import com.xb.general.widget.util.RouteUtil
import com.xb.xb_offerwall.OfferwallContentView
import com.xb.xb_offerwall.OfferwallViewManager
import com.xb.xb_offerwall.XbOffWallManger
import com.xb.xbplatform.XbSdk
import org.cocos2dx.javascript.XBCtrl
import org.cocos2dx.javascript.r_callbackInfo
import org.cocos2dx.javascript.r_callbackUrl
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView
import server.XbServer
import testing.Game

/** An H5 page in the web screen calls window.xblocal.jsbridge(json). */
@RunWith(RobolectricTestRunner::class)
class WebJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var web: WebActivity
    /**
     * Throws if the activity has no web view, so a failed page setup fails the test at first use.
     */
    private val view get() = web.webView!!
    /**
     * Counter behind unique callback names, so a reply left over from an earlier call can never
     * satisfy a later wait.
     */
    private var n = 0

    @Before
    fun open() {
        Game.start()
        web = Robolectric.buildActivity(WebActivity::class.java, WebActivity.newIntent(app, "test", PAGE, 0)).setup().get()
        // Pops intents until the queue is empty, so started() later sees only what the test itself
        // caused; the loop body is Unit and each check of the condition removes one intent.
        while (shadowOf(app).nextStartedActivity != null) Unit
    }

    /** The page's call; the JSON reply handed to its callback, or null. */
    private fun call(method: String, params: String = "{}", ms: Long = 15_000): JsonObject? {
        val cb = "cb${++n}"
        // params is inserted raw into the message, so it must already be valid JSON text.
        send(view, """{"method":"$method","params":$params,"callback":"$cb"}""")
        var r: String? = null
        // r is set only when the last evaluated script begins with this call's own callback name,
        // so other scripts are ignored; if nothing matches within ms, r stays null and call
        // returns null.
        Game.idleUntil(ms) { r = shadowOf(view).lastEvaluatedJavascript?.takeIf { it.startsWith("$cb(") }; r != null }
        // Strips the "cbN(" prefix and the closing parenthesis: for "cb2({"code":0})", cb.length
        // is 3, so substring(4, length - 1) leaves the JSON object.
        return r?.let { JsonParser.parseString(it.substring(cb.length + 1, it.length - 1)).asJsonObject }
    }

    /**
     * Each call removes one intent from the queue and gives null once the queue is empty.
     */
    private fun started(): Intent? = shadowOf(app).nextStartedActivity

    @Test
    fun w1_pageInfo() {
        val env = call("environment")!!.getAsJsonObject("data")
        // The environment reply must carry exactly sixteen fields and a non-blank did.
        assertEquals(16, env.size())
        assertEquals("org.cocos2dx.javascript", env["pkg_name"].asString)
        assertFalse(env["did"].asString.isBlank())
        assertEquals(XbSdk.instance.getUserId(), call("userInfo")!!.getAsJsonObject("data")["uid"].asString)
        // Compared as sets, so the order of the comma-separated jsbList and any repeated names do
        // not matter.
        assertEquals(
            setOf("environment", "openMarket", "accountBind", "close", "getSupportJsb", "goHomePage", "isCachedRewardedVideo",
                "login", "openChromeTab", "openDeeplink", "openUrlInSide", "openUrlOutSide", "rewardedVideo2", "share",
                "showCacheInterstitial", "showPopupBannerAd", "showTabBarMask", "toast", "userInfo"),
            call("getSupportJsb")!!.getAsJsonObject("data")["jsbList"].asString.split(",").toSet()
        )
    }

    @Test
    fun w2_navigation() {
        // Sends without a callback, so no reply is awaited; it idles a fixed 200 ms and then pops
        // one started intent.
        fun go(method: String, params: String): Intent? { send(view, """{"method":"$method","params":$params}"""); Game.idleUntil(200); return started() }
        go("openMarket", """{"url":"market://details?id=x.y"}""")!!.let {
            assertEquals("com.android.vending", it.`package`); assertEquals("market://details?id=x.y", it.dataString)
        }
        // openChromeTab answers code 0 and its view intent must keep the query and fragment of the
        // URL unchanged.
        assertEquals(0, call("openChromeTab", """{"url":"https://tab.xb.test/a?tab=2&page=3#part2"}""")!!["code"].asInt)
        started()!!.let { assertEquals(Intent.ACTION_VIEW, it.action); assertEquals("https://tab.xb.test/a?tab=2&page=3#part2", it.dataString) }
        assertEquals(LoginComponent::class.java.name, go("openDeeplink", """{"url":"xblocal://login"}""")!!.component!!.className)
        // page_fullscreen 1 must arrive as the FULL extra and the url as LINK on a new
        // WebActivity.
        go("openUrlInSide", """{"url":"https://in.xb.test/p?a=1&b=2","title":"T","page_fullscreen":1}""")!!.let {
            assertEquals(WebActivity::class.java.name, it.component!!.className)
            assertEquals("https://in.xb.test/p?a=1&b=2", it.getStringExtra(WebActivity.LINK)); assertEquals(1, it.getIntExtra(WebActivity.FULL, 0))
        }
        assertEquals(0, call("openUrlOutSide", """{"url":"https://out.xb.test/q"}""")!!["code"].asInt)
        // An outside link is an implicit view intent with no component.
        started()!!.let { assertEquals(Intent.ACTION_VIEW, it.action); assertNull(it.component); assertEquals("https://out.xb.test/q", it.dataString) }
        // goHomePage and showTabBarMask must start no activity.
        assertNull(go("goHomePage", "{}"))
        assertNull(go("showTabBarMask", """{"show":true}"""))
        assertFalse(web.isFinishing)
        go("close", "{}")
        assertTrue(web.isFinishing)
    }

    @Test
    fun w3_accountFlows() {
        // The exact success reply that login and accountBind hand to their callbacks.
        val ok = """{"code":0,"msg":"success","data":{}}"""
        val loginCb = "cbLogin"
        send(view, """{"method":"login","callback":"$loginCb"}"""); Game.idleUntil(200)
        val login = Game.open(LoginComponent::class.java)
        // Answers the login screen's own activity-for-result request with RESULT_OK, after which
        // the page callback receives ok.
        val signIn = shadowOf(login).nextStartedActivityForResult
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, Intent())
        Game.idleUntil { shadowOf(view).lastEvaluatedJavascript == "$loginCb($ok)" }
        assertEquals("$loginCb($ok)", shadowOf(view).lastEvaluatedJavascript)

        send(view, """{"method":"accountBind","callback":"cbBind"}"""); Game.idleUntil(200)
        val bind = Game.open(MobileComponent::class.java)
        fun <T : android.view.View> tag(t: String) = bind.window.decorView.findViewWithTag<T>(t)
        tag<EditText>("phone").setText("+15550123456")
        tag<Button>("send").performClick()
        // Enters the OTP only once the server log shows send_otp for this number, so the bind
        // request cannot come before the code was sent.
        Game.idleUntil { XbServer.log.any { it.startsWith("user/v1/sdk/user/send_otp") && "+15550123456" in it } }
        tag<EditText>("otp").setText("123456")
        tag<Button>("bind").performClick()
        Game.idleUntil { shadowOf(view).lastEvaluatedJavascript == "cbBind($ok)" }
        assertEquals("cbBind($ok)", shadowOf(view).lastEvaluatedJavascript)

        val shared = "https://s.xb.test/invite?code=AB12&lang=en"
        // An empty dest makes the share screen show a system chooser.
        send(view, """{"method":"share","params":{"url":"$shared","dest":""},"callback":"cbShare"}"""); Game.idleUntil(200)
        val share = Game.open(ShareComponent::class.java)
        val chooser = shadowOf(share).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
        assertEquals(shared, chooser.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        // A RESULT_OK with no data intent must still count as a share, with result "1".
        shadowOf(share).receiveResult(chooser.intent, Activity.RESULT_OK, null)
        Game.idleUntil { shadowOf(view).lastEvaluatedJavascript?.startsWith("cbShare(") == true }
        assertEquals("""cbShare({"code":0,"msg":"success","data":{"result":"1"}})""", shadowOf(view).lastEvaluatedJavascript)
    }

    @Test
    fun w4_adsFromPage() {
        // Waits until the rewarded video, the interstitial and the popup banner are all loaded, so
        // the cache check and the show calls below do not depend on timing.
        Game.idleUntil { XBCtrl.isRewardVideoReady() && XBCtrl.isInterstitialAdReady() && PopupBannerManager.instance.popupAd?.isReady == true }
        assertTrue(call("isCachedRewardedVideo", """{"ad_type":"all"}""")!!.getAsJsonObject("data")["havecache"].asBoolean)
        // The next line reads r_callbackUrl[0] and r_callbackInfo[0] after this random-reward
        // call, so it must run first.
        Game.awaitJs("getRandomRewardCall") { XBCtrl.getRandomReward("win") }
        val params = """{"callback_url":"${r_callbackUrl[0]}","callback_info":"${r_callbackInfo[0]}","from":"random_task","source":"win","placement":"level_pass_2"}"""
        val video = call("rewardedVideo2", params)!!.getAsJsonObject("data")
        assertTrue(video["rewarded"].asBoolean)
        assertTrue(video.getAsJsonObject("rewarded_info")["rewardedValue"].asInt > 0)
        // A rewarded video must end in a request to the task reward endpoint.
        assertTrue(XbServer.log.any { it.startsWith("api-task/v1/sdk/video/reward") })
        assertEquals(0, call("showCacheInterstitial")!!["code"].asInt)
        assertEquals(0, call("showPopupBannerAd")!!["code"].asInt)
    }

    @Test
    fun w5_toast() {
        assertEquals(0, call("toast", """{"text":"Hello page"}""")!!["code"].asInt)
        assertEquals("Hello page", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun w6_fileChooser() {
        var got: Array<Uri>? = null
        // A minimal FileChooserParams asking for images only, with capture off.
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent(): Intent = Intent()
        }
        // Returning true means the web screen took over the chooser and will answer the callback.
        assertTrue(shadowOf(view).webChromeClient.onShowFileChooser(view, ValueCallback { got = it }, params))
        val pick = shadowOf(web).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, pick.action)
        assertEquals("image/*", pick.type)
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.data)
        val image = Uri.parse("content://media/external/images/media/7")
        shadowOf(web).receiveResult(pick, Activity.RESULT_OK, Intent().setData(image))
        assertArrayEquals(arrayOf(image), got)
        // Second round: a result intent without data must reach the callback as null, overwriting
        // the earlier array.
        assertTrue(shadowOf(view).webChromeClient.onShowFileChooser(view, ValueCallback { got = it }, params))
        shadowOf(web).receiveResult(shadowOf(web).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        assertNull(got)
    }

    @Test
    @Config(shadows = [LoadedWebView::class])
    fun w7_pageLoadStats() {
        // The did cookie for PAGE must hold the installation id.
        assertTrue(CookieManager.getInstance().getCookie(PAGE).orEmpty().contains("did=${UserSessionStore.installationId}"))
        shadowOf(view).performSuccessfulPageLoadClientCallbacks()
        // Each reload idles the main looper so its load callbacks run; with LoadedWebView the
        // progress reads 100.
        repeat(31) { view.loadUrl(PAGE); shadowOf(Looper.getMainLooper()).idle() }
        // Waits for a client_perf stat of event webview naming PAGE.
        assertTrue(Game.idleUntil { XbServer.log.any { it.startsWith("api-stat") && "client_perf" in it && "\"event\":\"webview\"" in it && PAGE in it } })
    }

    @Test
    fun rules_bridgeParseAndUnknownMethod() {
        val p = JSInterfaceProcessor()
        // Not JSON, no method, and a blank method must each be rejected by the parser.
        for (bad in listOf("not json", """{"params":{}}""", """{"method":" "}"""))
            assertThrows(JSBridgeParseException::class.java) { p.parse(web, view, PAGE, bad) }
        assertEquals("toast", p.parse(web, view, PAGE, """{"method":"toast"}""").methodName)
        val before = shadowOf(view).lastEvaluatedJavascript
        // Malformed messages sent through the bridge must produce no callback, even when a
        // callback name is present.
        send(view, "{bad"); send(view, """{"params":{},"callback":"cbBad"}"""); Game.idleUntil(300)
        assertEquals(before, shadowOf(view).lastEvaluatedJavascript)
        // An unknown method answers code 10 with "method not found.".
        assertEquals("""{"code":10,"msg":"method not found."}""", call("noSuchMethod").toString())
        val wall = OfferwallContentView(OfferwallViewManager(web), emptyMap())
        // Both the activity's web view and the offerwall view must encode the argument as a JSON
        // string, so the quote and newline survive the round trip.
        view.executeJavascript("f", "it's\nok"); wall.executeJavascript("f", "it's\nok")
        for (w in listOf(view, wall.getChildAt(0) as WebView))
            // removeSurrounding drops "f(" and ")", and parsing what is left must give back the
            // original text.
            assertEquals("it's\nok", JsonParser.parseString(shadowOf(w).lastEvaluatedJavascript.removeSurrounding("f(", ")")).asString)
    }

    @Test
    fun rules_routes() {
        // Routes on the web activity and pops the one intent that caused, or null.
        fun route(uri: String): Intent? { RouteUtil.routeTo(web, uri); return started() }
        route("xblocal://share_url?url=https://s.xb.test/x&dest=com.whatsapp")!!.let {
            assertEquals(ShareComponent::class.java.name, it.component!!.className)
            assertEquals("https://s.xb.test/x", it.getStringExtra(ShareComponent.URL))
            // With a dest the share screen is opened with NEED_UI false.
            assertEquals("com.whatsapp", it.getStringExtra(ShareComponent.SHARE_TYPE)); assertFalse(it.getBooleanExtra(ShareComponent.NEED_UI, true))
        }
        route("xblocal://webview?url=https://w.xb.test/a&page_fullscreen=1")!!.let {
            assertEquals(WebActivity::class.java.name, it.component!!.className); assertEquals(1, it.getIntExtra(WebActivity.FULL, 0))
            assertEquals("https://w.xb.test/a", it.getStringExtra(WebActivity.LINK))
        }
        // open_type 1 and 2 both open the link outside as an implicit view intent.
        for (type in 1..2) route("xblocal://webview?url=https://w.xb.test/b&open_type=$type")!!.let {
            assertEquals(Intent.ACTION_VIEW, it.action); assertNull(it.component); assertEquals("https://w.xb.test/b", it.dataString)
        }
        // The offerwall route needs an initialised manager to build its landing URL.
        Game.idleUntil { XbOffWallManger.getInstance().isInitialized }
        route("xblocal://offerwall?placement=home")!!.let {
            assertEquals(com.xb.xb_offerwall.WebActivity::class.java.name, it.component!!.className)
            // The extra key is read under the literal name the offerwall activity uses.
            assertEquals(XbOffWallManger.getInstance().getLandingUrl(mapOf("placement" to "home")), it.getStringExtra("exra.load_url"))
        }
        assertEquals(LoginComponent::class.java.name, route("xblocal://login")!!.component!!.className)
        route("xblocal://account_bind")!!.let {
            // account_bind opens the mobile screen with TYPE 2.
            assertEquals(MobileComponent::class.java.name, it.component!!.className); assertEquals(2, it.getIntExtra(MobileComponent.TYPE, 0))
        }
        route("https://h.xb.test/p")!!.let {
            assertEquals(WebActivity::class.java.name, it.component!!.className); assertEquals("https://h.xb.test/p", it.getStringExtra(WebActivity.LINK))
        }
        // A share_url without url, open_type 3, the home route and a mailto link must start
        // nothing; the uri is the failure message.
        for (none in listOf("xblocal://share_url", "xblocal://webview?url=https://w.xb.test/c&open_type=3", "xblocal://home?tab=recommend", "mailto:a@xb.test"))
            assertNull(none, route(none))
    }

    companion object {
        const val PAGE = "https://web.xb.test/page/jobs"

        /** window.xblocal.jsbridge(data), as the page calls it. */
        fun send(v: WebView, data: String) {
            // Gets the object registered under "xblocal", the same one the page's script would
            // call.
            val bridge = shadowOf(v).getJavascriptInterface("xblocal")
            // Finds jsbridge(String) by reflection and invokes it on the test thread; isAccessible
            // lets the call through even when the class is not public.
            bridge.javaClass.getMethod("jsbridge", String::class.java).apply { isAccessible = true }.invoke(bridge, data)
        }
    }
}

/** A WebView whose page has fully loaded (Robolectric's reports progress 0). */
@Implements(WebView::class)
class LoadedWebView : ShadowWebView() {
    @Implementation
    fun getProgress(): Int = 100
}
