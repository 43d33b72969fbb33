/*
 * Drives XBCtrl's calls from the game's JS side on a started game and checks two traces: the JS
 * strings XBCtrl sends back (Game.js) and the routes the server logs (XbServer.log). Each test
 * begins with fresh. It then makes its calls inside js, open or Game.idleUntil, which run the main
 * looper until the awaited answer, activity or condition appears. Tests share singletons such as
 * the r_ reward slots, Global and the SDK managers, and they read these singletons directly.
 */
package org.cocos2dx.javascript

import ads.core.AdCenter
import ads.core.AdSdkManager
import ads.core.PopupBannerManager
import ads.core.RewardVideoCenter
import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import android.webkit.WebView
import com.adfly.sdk.core.StandIn
import com.adfly.sdk.interactive.InteractiveAdView
import com.appsflyer.AppsFlyerLib
import com.google.gson.JsonParser
import com.xb.general.widget.login.LoginComponent
import com.xb.general.widget.web.WebActivity
import com.xb.xb_offerwall.XbOffWallManger
import com.xb.xbplatform.XbSdk
import java.net.URI
import java.util.Base64
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import server.XbServer
import testing.Game

/** The game's JS calls XBCtrl on a started AppActivity against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class XBCtrlJobsTest {
    /** A fresh server (no claims, no logins), then the game started on it and its offerwall link fetched (a reply
     *  still in flight when a test ends is dropped with the main looper's queue, leaving the offerwall "initializing"). */
    private fun fresh() { XbServer.stop(); Game.start(); Game.idleUntil { XbOffWallManger.getInstance().isInitialized } }
    private fun uid() = XbSdk.instance.getUserId()
    /**
     * Returns the first JS string containing expect that arrives after call runs, waiting up to
     * Game.awaitJs's 15 s default; on time-out the test fails and the message lists every string
     * gathered so far.
     */
    private fun js(expect: String, call: () -> Unit) = checkNotNull(Game.awaitJs(expect, call = call)) { "no $expect in ${Game.js}" }
    /**
     * Takes the text between the first '(' and the last ')', so XBCtrl.getConfigCb("{}"); gives
     * "{}" with its quotes; the trailing ; is dropped.
     */
    private fun arg(js: String) = js.substringAfter('(').substringBeforeLast(')')
    /**
     * Log lines are a route, a space, then the body; the trailing space stops a route from also
     * matching longer routes that start with it.
     */
    private fun logged(route: String) = XbServer.log.filter { it.startsWith("$route ") }
    /**
     * indexOf compares whole strings. The result is true when the first string is present and no
     * later string's index is smaller than the one before it. A missing later string gives -1,
     * which sorts first and makes the lists differ, so that also returns false.
     */
    private fun inOrder(vararg s: String) = s.map(Game.js::indexOf).let { it[0] >= 0 && it == it.sorted() }
    private fun <T : Activity> open(type: Class<T>): T {
        // The SDK may start its screen on a later looper task. Peeking does not consume the start,
        // so Game.open can still take it and check its class.
        Game.idleUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        return Game.open(type)
    }

    /**
     * LoginComponent starts a sign-in screen for result. Returning RESULT_OK to LoginComponent
     * with an empty Intent must end in XBCtrl.loginSucCb().
     */
    private fun login() {
        XBCtrl.openLogin()
        val screen = open(LoginComponent::class.java)
        val signIn = shadowOf(screen).nextStartedActivityForResult
        js("XBCtrl.loginSucCb();") { shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK, Intent()) }
    }

    @Test fun g1_initOrder() {
        fresh()
        assertTrue(uid().toLong() > 0)
        // from getUerId on: collectors left by earlier starts in this JVM may repeat the attribution before it
        val s = Game.js.drop(Game.js.indexOf("XBCtrl.getUerId(${uid()});"))
        // These three must come first and in this exact order.
        assertEquals(listOf("XBCtrl.getUerId(${uid()});", "LJSB.getAttributionStatus(\"organic\");", "LJSB.sdkInitSuc();"), s.take(3))
        // An index above 2 means getConfigCb comes after the three strings above.
        assertTrue(s.toString(), s.indexOfFirst { it.startsWith("XBCtrl.getConfigCb(\"{") } > 2)
        assertEquals(1, logged("user/v1/sdk/user/register").size)
    }

    @Test fun g2_adsSetUpForActivity() {
        // Read before fresh, so each of the four ads must be a new object once the game has
        // started.
        val ads = { listOf(RewardVideoCenter.instance.currentAd, AdCenter.instance.currentAd,
            AdSdkManager.instance.landingPageAd, PopupBannerManager.instance.popupAd) }
        val old = ads()
        fresh()
        assertTrue(Game.idleUntil { XBCtrl.isRewardVideoReady() && XBCtrl.isInterstitialAdReady() &&
            AdSdkManager.instance.landingPageAd?.isReady == true && PopupBannerManager.instance.popupAd?.isReady == true })
        ads().zip(old).forEach { (now, was) -> assertNotSame(was, now) }
        // The float unit must hold exactly one cached value.
        assertTrue(XbSdk.instance.floatUnit.replayCache.single().startsWith("adfly_float_home_"))
        assertTrue(XbOffWallManger.getInstance().isInitialized)
    }

    @Test fun g3_rewardVideoClaimsAtCallbackUrl() {
        fresh()
        js("getRandomRewardCall") { XBCtrl.getRandomReward("win") }
        // Slot 0 is read before showing. Its info is base64 JSON carrying the bonus coin and id.
        val (url, info) = r_callbackUrl[0] to r_callbackInfo[0]
        val bonus = JsonParser.parseString(String(Base64.getDecoder().decode(info))).asJsonObject
        assertTrue(Game.idleUntil { XBCtrl.isRewardVideoReady() })
        val reward = js("XBCtrl.videoReward(") { XBCtrl.showRewardVideo("win") }
        assertEquals("XBCtrl.videoReward({\"type\":\"win\",\"value\":${bonus["coin"]}});", reward)
        assertTrue(inOrder("ADCtrl.show();", "ADCtrl.complete();", "ADCtrl.close();", reward))
        // Turns the callback url into the form the server logs: the host without XbServer.BASE,
        // then the path.
        val at = URI(url).run { host.removeSuffix(XbServer.BASE) + path }
        // The claim's callback_info.id must be the id decoded from the slot's info.
        assertEquals(bonus["id"], JsonParser.parseString(logged(at).single().substringAfter(' '))
            .asJsonObject["callback_info"].asJsonObject["id"])
        // After the claim, slot 0 must be refilled with new, non-empty info.
        assertTrue(Game.idleUntil { r_callbackInfo[0] != "" && r_callbackInfo[0] != info })
        // A second show straight after the first must answer ADCtrl.fail().
        js("ADCtrl.fail();") { XBCtrl.showRewardVideo("win"); XBCtrl.showRewardVideo("win") }
    }

    @Test fun g4_randomRewardFillsSlot() {
        fresh()
        val call = js("getRandomRewardCall") { XBCtrl.getRandomReward("win") }
        // The JS call carries slot 0's info as its quoted argument.
        assertEquals("XBCtrl.getRandomRewardCall(\"${r_callbackInfo[0]}\");", call)
        assertEquals(listOf("https://api-task.xb.test/v1/sdk/video/reward", "random_task", "level_pass_2"),
            listOf(r_callbackUrl[0], r_from[0], r_placement[0]))
    }

    @Test fun g5_interstitial() {
        fresh()
        assertTrue(Game.idleUntil { XBCtrl.isInterstitialAdReady() })
        js("XBCtrl.interSuc();") { XBCtrl.showInterstitial() }
        // One show succeeds; two shows in a row must end in intersFail.
        js("XBCtrl.intersFail();") { XBCtrl.showInterstitial(); XBCtrl.showInterstitial() }
    }

    @Test fun g6_landingPage() {
        fresh()
        assertTrue(Game.idleUntil { AdSdkManager.instance.landingPageAd?.isReady == true })
        js("XBCtrl.showLandingPageFail();") { XBCtrl.showLandingPage(); XBCtrl.showLandingPage() }
        // Of the two calls, exactly one shows an ad and exactly one is answered with a fail.
        assertEquals(1, ShadowLog.getLogsForTag(StandIn.TAG).count { it.msg.startsWith("show LandingPageAd") })
        assertEquals(1, Game.js.count { "showLandingPageFail" in it })
    }

    @Test fun g7_floatIcon() {
        fresh()
        js("XBCtrl.FuCengShowCb();") { XBCtrl.getFloatIcon(120, 120, 200, 300) }
        assertEquals(listOf(111f, 211f), listOf(Global.FloatIcon.x, Global.FloatIcon.y))
        assertTrue(Global.FloatIcon.getChildAt(0) is InteractiveAdView)
    }

    @Test fun g8_userInfo() {
        fresh(); login()
        js("getSignInfoCall") { XBCtrl.signCheck() } // +10 coins
        // The expected text is built from the uid. A uid of 1002 would give nickName Player1002
        // and inviteCode RU: 1002 = 27·36 + 30, digits r and u in base 36.
        assertEquals("XBCtrl.getUserInfoCall({\"nickName\":\"Player${uid().takeLast(4)}\",\"avatar\":\"https://user.xb.test/avatar/" +
            "${uid()}.png\",\"inviteCode\":\"${uid().toLong().toString(36).uppercase()}\",\"coin\":10});",
            js("getUserInfoCall") { XBCtrl.getUserInfo() })
    }

    @Test fun g9_signInfoAndCheck() {
        fresh()
        assertTrue("\"todayCheckined\":false" in js("getSignInfoCall") { XBCtrl.getSignInfo() })
        // The seven-day table; only day 1 is marked done after the first check-in.
        val tasks = listOf(10, 20, 30, 50, 80, 120, 200).mapIndexed { i, c -> "{\"coin\":$c,\"status\":${if (i == 0) 1 else 0}}" }
        assertEquals("XBCtrl.getSignInfoCall({\"todayCheckined\":true,\"todayCheckinDay\":1,\"continueCheckinDay\":1," +
            "\"taskList\":[${tasks.joinToString(",")}]});", js("getSignInfoCall") { XBCtrl.signCheck() })
        assertEquals(1, logged("api-task/v1/sdk/tasks/checkin/reward").size)
    }

    @Test fun g10_loginQueryClaimsReward() {
        fresh()
        XBCtrl.loginQuery()
        // loginQuery sends the query and then claims the login reward; waiting for the claim
        // ensures the query has been logged too.
        assertTrue(Game.idleUntil { logged("api-task/v1/sdk/tasks/login/reward").isNotEmpty() })
        assertEquals(1, logged("api-task/v1/sdk/tasks/login/query").size)
    }

    @Test fun g11_loginLogout() {
        fresh(); login()
        assertTrue(XBCtrl.isLogin())
        assertEquals(1, logged("user/v1/sdk/user/login").size)
        js("XBCtrl.logoutSucCb();") { XBCtrl.logout() }
        assertFalse(XBCtrl.isLogin())
        assertEquals(1, logged("user/v1/sdk/user/logout").size)
    }

    @Test fun g12_config() {
        fresh()
        // The callback's argument is a JSON string literal whose content is JSON again. The first
        // parse removes the quotes, and the second reads section.
        val text = JsonParser.parseString(arg(js("getConfigCb") { XBCtrl.getConfig() })).asString
        assertEquals("section_config", JsonParser.parseString(text).asJsonObject["section"].asString)
    }

    @Test fun g13_attribution() {
        // With AppflyerData cleared, the call must still answer organic and store the quoted form.
        fresh(); Global.AppflyerData = null
        assertEquals("LJSB.getAttributionStatus(\"organic\");", js("getAttributionStatus") { XBCtrl.getAttributionStatus() })
        assertEquals("\"organic\"", Global.AppflyerData)
    }

    @Test fun g14_offerWall() {
        fresh()
        XBCtrl.openOfferWall(Global.App)
        val page = open(com.xb.xb_offerwall.WebActivity::class.java)
        // The offerwall page's WebView is the first child of its content view.
        val web = page.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView
        assertEquals("https://offer.xb.test/page/offerwall?publisher=${Config.ADFLY_PRODUCT}&user_id=${uid()}&country=US",
            shadowOf(web).lastLoadedUrl)
    }

    @Test fun g15_inviteAndExchange() {
        fresh()
        // Each pair is a call and the page name it must load; both open the same WebActivity type.
        for ((go, page) in listOf({ XBCtrl.openInvite() } to "invite", { XBCtrl.openExchange() } to "cash_out")) {
            go()
            assertEquals("https://user.xb.test/page/$page?uid=${uid()}", shadowOf(open(WebActivity::class.java).webView).lastLoadedUrl)
        }
    }

    @Test fun g16_appsFlyerEvent() {
        fresh()
        XBCtrl.logAppsFlyerEvent("g16_level_up")
        assertTrue(Game.idleUntil { AppsFlyerLib.getLastEvent() == "g16_level_up" })
        // The event is sent with its name mapped to an empty value.
        assertEquals(mapOf("g16_level_up" to ""), AppsFlyerLib.getLastEventValues())
    }
}
