/*
 * Exercises the offerwall manager, both its singleton and fresh instances made through its private
 * constructor, against the test server, together with the custom-tabs helper. Setup clears the
 * singleton's pending request, starts the game and waits until the log shows a new init request
 * and the manager reports initialised, so the game's own init cannot interleave with a test's. The
 * init() helper calls the manager with a Cb that records each outcome, then idles until one
 * arrives. Tests compare landing URLs, started intents, loaded URLs and request bodies in
 * XbServer.log.
 */
package com.xb.xb_offerwall

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.net.Uri
import android.view.ViewGroup
import android.webkit.WebView
import androidx.browser.customtabs.CustomTabsService
import androidx.browser.customtabs.CustomTabsSession
import com.xb.general.widget.web.WebJobsTest
import com.xb.xb_offerwall.bean.OfferListBean
import com.xb.xb_offerwall.bean.OfferUserBean
import com.xb.xb_offerwall.callback.InitCallback
import com.xb.xb_offerwall.callback.OfferListCallback
import com.xb.xb_offerwall.callback.OfferUserCallback
import com.xb.xb_offerwall.chormetabs.ChormeTabsManager
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.XbServer
import testing.Game

/** The offerwall (XbOffWallManger against offer.xb.test) and custom tabs. */
@RunWith(RobolectricTestRunner::class)
class OfferwallJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val m get() = XbOffWallManger.getInstance()
    private lateinit var game: Activity

    /**
     * Counts init requests seen by the server so far; setup compares it before and after the
     * start.
     */
    private fun inits() = XbServer.log.count { it.startsWith("offer/api/ggw_offer/v1/init") }

    /** Starts the game and lets the SDK's own offerwall init finish, so it can't race the test's. */
    @Before
    fun start() {
        // An earlier test's reply may have been dropped with its main looper: that init is over.
        XbOffWallManger::class.java.getDeclaredField("mRequestCall").apply { isAccessible = true }.set(m, null)
        // Taken before the start, so only an init sent by this start can end the wait.
        val before = inits()
        game = Game.start()
        Game.idleUntil { inits() > before && m.isInitialized }
        // Extra idle after init, then the queue of started activities is emptied.
        Game.idleUntil(300)
        while (shadowOf(app).nextStartedActivity != null) Unit
    }

    /**
     * Records "ok" for success and "code message" for failure; a CopyOnWriteArrayList lets the
     * wait read it while callbacks add to it.
     */
    private class Cb : InitCallback {
        val got = CopyOnWriteArrayList<String>()
        override fun initSuccess() { got += "ok" }
        override fun initFailure(errCode: Int, msg: String) { got += "$errCode $msg" }
    }

    /**
     * Returns the callback's live list, so entries that arrive later still show up in it.
     */
    private fun init(mgr: XbOffWallManger, user: String, host: String, cb: Cb = Cb()): List<String> {
        mgr.init(game, "pub_t", user, "did_$user", host, cb)
        Game.idleUntil { cb.got.isNotEmpty() }
        return cb.got
    }

    @Test
    fun o1_init() {
        assertEquals(listOf("ok"), init(m, "u1", ".xb.test"))
        assertTrue(m.isInitialized)
        // With host ".xb.test" the landing page is on offer.xb.test and starts with the publisher
        // and user id.
        assertTrue(m.getLandingUrl(null)!!.startsWith("https://offer.xb.test/page/offerwall?publisher=pub_t&user_id=u1&"))
        val sent = XbServer.log.last { it.startsWith("offer/api/ggw_offer/v1/init") }
        for (part in listOf("\"userId\":\"u1\"", "\"did\":\"did_u1\"", "\"client\":\"android\"")) assertTrue(part, part in sent)
        // A callback added after a successful init is answered "ok" at once.
        val late = Cb()
        m.addInitializationCallback(late)
        assertEquals(listOf("ok"), late.got)
        init(m, "u2", ".xb.test")
        // While still registered it hears the next init as well.
        assertEquals(listOf("ok", "ok"), late.got)
        m.removeInitializationCallback(late)
        init(m, "u3", ".xb.test")
        // After removal a further init adds nothing, leaving two entries.
        assertEquals(2, late.got.size)
        assertTrue(m.getLandingUrl(null)!!.contains("user_id=u3"))
    }

    @Test
    fun o2_showWithParams() {
        val link = m.getLandingUrl(null)!!
        val params = linkedMapOf("placement" to "home", "tab" to "2")
        // Extra params are appended after the base link in map order, which linkedMapOf keeps.
        assertEquals("$link&placement=home&tab=2", m.getLandingUrl(params))
        m.getShowOffWallIntent(game, params)!!.let {
            assertEquals(WebActivity::class.java.name, it.component!!.className)
            assertEquals("$link&placement=home&tab=2", it.getStringExtra(WebActivity.EXTRA_LOAD_URL))
        }
        // showOffWall returns 0 and starts the offerwall activity on the plain link.
        assertEquals(0, m.showOffWall(game))
        val shown = shadowOf(app).nextStartedActivity
        assertEquals(link, shown.getStringExtra(WebActivity.EXTRA_LOAD_URL))
        val page = Robolectric.buildActivity(WebActivity::class.java, shown).setup().get()
        // The web view is the first child of the content root, and it must have loaded the link.
        val web = page.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView
        assertEquals(link, shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun o3_offerList() {
        var bean: OfferListBean? = null
        val cb = object : OfferListCallback {
            override fun onSuccess(b: OfferListBean) { bean = b }
            override fun onFailed(reason: String) = fail(reason)
        }
        m.getOfferWallList(cb)
        Game.idleUntil { bean != null }
        val offers = bean!!.offers
        // Checks the offer count range, the first title prefix, the second offer's coin value and
        // that offer links start with the landing URL.
        assertTrue(offers.size in 3..5)
        assertTrue(offers[0].title.startsWith("Offer 1 "))
        assertEquals(200, offers[1].coin)
        assertTrue(offers[0].link.startsWith(m.getLandingUrl(null)!!))
        // The list request must name placement "userlist".
        assertTrue(XbServer.log.last { it.startsWith("offer/api/ggw_offer/v1/list") }.contains("\"placement\":\"userlist\""))
    }

    @Test
    fun o4_progress() {
        var bean: OfferUserBean? = null
        val cb = object : OfferUserCallback {
            override fun onSuccess(b: OfferUserBean) { bean = b }
            override fun onFailed(reason: String) = fail(reason)
        }
        m.getOfferWallProgress(cb)
        Game.idleUntil { bean != null }
        assertEquals("ok", bean!!.msg)
        // The progress request must use the user id carried in the landing URL.
        val user = Uri.parse(m.getLandingUrl(null)).getQueryParameter("user_id")
        assertTrue(XbServer.log.last { it.startsWith("offer/api/ggw_offer/v1/useroffer_info") }.contains("\"userId\":\"$user\""))
    }

    @Test
    fun o3_o4_withoutHost() {
        // A fresh instance from the private constructor, independent of the singleton.
        val fresh = XbOffWallManger::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        assertEquals(listOf("ok"), init(fresh, "u6", ""))
        fresh.getOfferWallList(null)
        fresh.getOfferWallProgress(null)
        assertTrue(Game.idleUntil {
            // The trailing space in the prefix matches only the exact route name; both requests
            // must carry this user.
            listOf("list", "useroffer_info").all { p -> XbServer.log.any { it.startsWith("offer/api/ggw_offer/v1/$p ") && "\"userId\":\"u6\"" in it } }
        })
    }

    @Test
    fun o5_offerwallView() {
        val params = mapOf("placement" to "view")
        // The view's first child is the WebView, loaded with the landing URL for these params.
        val view = m.getShowOfferwallView(OfferwallViewManager(game), params) as ViewGroup
        val web = view.getChildAt(0) as WebView
        assertEquals(m.getLandingUrl(params), shadowOf(web).lastLoadedUrl)
        game.addContentView(view, ViewGroup.LayoutParams(-1, -1))
        // The offerwall web view answers bridge calls as the web screen does.
        WebJobsTest.send(web, """{"method":"toast","params":{"text":"wall"},"callback":"cbWall"}""")
        Game.idleUntil { shadowOf(web).lastEvaluatedJavascript != null }
        assertEquals("""cbWall({"code":0,"msg":"success","data":{}})""", shadowOf(web).lastEvaluatedJavascript)
    }

    @Test
    fun o6_customTabs() {
        val pkg = "com.browser.test"
        val pm = shadowOf(app.packageManager)
        // Registers a fake browser for web links and, below, a custom tabs service in the same
        // package, so the manager can find and bind it.
        pm.addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = pkg; name = "$pkg.Main" } })
        pm.addResolveInfoForIntent(Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION).setPackage(pkg),
            ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = pkg; name = "$pkg.Tabs" } })
        val tabs = ChormeTabsManager.getInstance(game)
        tabs.mayLaunchMainUrl(game, "https://offer.xb.test/a")
        // The first prefetch comes before the connection exists; after idling, the second is
        // recorded on the session.
        Game.idleUntil(300)
        tabs.mayLaunchMainUrl(game, "https://offer.xb.test/a")
        val session = ChormeTabsManager::class.java.getDeclaredField("mCustomTabsSession").apply { isAccessible = true }
        val hints = (session.get(tabs) as CustomTabsSession).hints
        assertEquals(Uri.parse("https://offer.xb.test/a"), hints.last())
        // Prefetched URLs are trimmed: the leading space before the third URL is dropped.
        tabs.feesMayLaunchUrl(game, listOf("https://offer.xb.test/b", " https://offer.xb.test/c"))
        assertEquals(listOf("https://offer.xb.test/b", "https://offer.xb.test/c").map(Uri::parse), hints.takeLast(2))
        // The launch trims the trailing space and targets the fake browser's package.
        tabs.launchUrl(game, "https://offer.xb.test/d ")
        shadowOf(app).nextStartedActivity.let {
            assertEquals(Intent.ACTION_VIEW, it.action); assertEquals(pkg, it.`package`); assertEquals("https://offer.xb.test/d", it.dataString)
        }
    }

    @Test
    fun rules_initFailures() {
        val fresh = XbOffWallManger::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        val cb = Cb()
        // An empty publisher fails at once with -5, without a request.
        fresh.init(game, "", "u", "d", ".xb.test", cb)
        assertEquals(listOf("-5 publisher or userId is empty"), cb.got)
        // A host giving a bad reply fails -1 "server error", and an unreachable one -1 "request
        // error".
        assertEquals(listOf("-1 server error"), init(fresh, "u5", ".xb.test/page"))
        assertEquals(listOf("-1 request error"), init(fresh, "u4", ".nowhere.invalid"))
        assertFalse(fresh.isInitialized)
        assertNull(fresh.getLandingUrl(mapOf("a" to "1")))
        assertNull(fresh.getShowOffWallIntent(game, null))
        // showOffWall answers -7 for a null activity and -1 when not initialised, starting
        // nothing.
        assertEquals(-7, fresh.showOffWall(null))
        assertEquals(-1, fresh.showOffWall(game))
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
