/*
 * Drives ad adapters from BaseAd.createAdOfType under Robolectric. Each AdCallback event is
 * recorded as a word in got, and the tests compare that sequence with the expected one. Loads are
 * answered only when the main looper idles, which is why loaded idles it before returning. Several
 * tests also read XbServer.log, where each uploaded stat request appears as a line starting with
 * api-stat, to check what reached the stat server. The last test checks the reward-video center's
 * readiness by ad type.
 */
package ads

import ads.core.AdCallback
import ads.core.AdListener
import ads.core.AdType
import ads.core.BaseAd
import ads.core.InterstitialRequest
import ads.core.RewardAdListener
import ads.core.RewardVideoCenter
import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.appsflyer.AppsFlyerLib
import com.applovin.mediation.ads.MaxAdView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.torsaria.adfly.bean.RewardRequestData
import com.torsaria.support.third.AppsFlyerSdk
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import server.XbServer
import testing.Game

/** Ad adapters from BaseAd.createAdOfType on the AdFly / MAX stand-ins, ad stats, one-link. */
@RunWith(RobolectricTestRunner::class)
class AdJobsTest {
    /**
     * JUnit makes a new instance for each test, so this list starts empty in every test; tests
     * that loop over ad types clear it per type.
     */
    private val got = mutableListOf<String>()
    /**
     * Each callback appends a fixed word, so the order of events becomes a list the tests can
     * compare.
     */
    private val rec = object : AdCallback() {
        override fun onAdFill() { got += "fill" }
        override fun onAdLoadFail() { got += "fail" }
        override fun onAdShowed() { got += "showed" }
        override fun onAdComplete() { got += "complete" }
        override fun onAdClosed() { got += "closed" }
        override fun onAdClicked() { got += "click" }
        override fun onAdShowError() { got += "showError" }
    }

    /** A created and loaded ad of [type] for [unit], after its load has been answered. */
    private fun loaded(game: Activity, type: AdType, unit: String, cb: AdCallback? = rec): BaseAd {
        // The !! fails the test at once if the type has no adapter.
        val ad = BaseAd.createAdOfType(type)!!
        ad.createAd(game, "pos-$unit", unit, cb)
        ad.loadAd()
        // Idling the main looper lets the asynchronous load answer, so callers already find fill
        // or fail in got.
        shadowOf(Looper.getMainLooper()).idle()
        return ad
    }

    /**
     * Collects the text of visible TextViews in depth-first child order, so the list follows the
     * layout's order; hidden texts are skipped.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> if (v.visibility == View.VISIBLE) listOf(v.text.toString()) else emptyList()
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Returns the first ImageView found depth-first, which the native test treats as the ad's
     * cover.
     */
    private fun cover(v: View): ImageView? =
        v as? ImageView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { cover(g.getChildAt(it)) } }

    @Test
    fun a1_nativeAdViewShowsTheAdsParts() {
        val game = Game.start()
        val ad = loaded(game, AdType.NATIVE, "n-1")
        assertTrue(ad.isAdReady())
        val view = ad.getAdView(game) as ViewGroup
        // The visible texts appear in layout order, and the unit id shows up in the title, as in
        // "Ad n-1".
        assertEquals(listOf("Ad n-1", "AD", " · AdFly", "Open"), texts(view))
        // The cover loads asynchronously, so the test idles until its drawable holds a bitmap.
        assertTrue(Game.idleUntil { (cover(view)?.drawable as? BitmapDrawable)?.bitmap != null })
        // Clicking the first child counts as an ad click. The expected list holds "showed"
        // although no show method was called, so the impression is expected from obtaining and
        // drawing the view.
        view.getChildAt(0).performClick()
        assertEquals(listOf("fill", "showed", "click"), got)
    }

    @Test
    fun a2_splashShowsInTheContainerThenCloses() {
        val game = Game.start()
        val ad = loaded(game, AdType.SPLASH, "s-2")
        val container = FrameLayout(game)
        // A splash shows into the given container and adds exactly one child; the null request
        // carries no placement.
        assertTrue(ad.showAdWithContainer(game, container, null))
        assertEquals(1, container.childCount)
        // Idling lets the splash run out. It then reports closed and removes its view, leaving the
        // container empty.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("fill", "showed", "closed"), got)
        assertEquals(0, container.childCount)
    }

    @Test
    fun a3_rewardedCompletesBeforeClose() {
        val game = Game.start()
        val ad = loaded(game, AdType.REWARDED, "r-3")
        assertTrue(ad.isAdReady())
        // A rewarded show must report complete before closed. After that the ad is used up, so
        // isAdReady turns false.
        assertTrue(ad.showAd(InterstitialRequest(null, "task", "home", "p1")))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("fill", "showed", "complete", "closed"), got)
        assertFalse(ad.isAdReady())
        // Stats upload asynchronously, so the test waits for an api-stat line naming this unit
        // together with the REWARDED type.
        assertTrue(Game.idleUntil { XbServer.log.any { it.startsWith("api-stat") && "\"unitid\":\"r-3\",\"adType\":\"REWARDED\"" in it } })
    }

    @Test
    fun a4_maxBannerAndMrecViews() {
        val game = Game.start()
        // Banner and MREC pass the same checks. The type name labels any failing assertion, so the
        // message shows which one broke.
        for (type in listOf(AdType.APPLOVIN_BANNER, AdType.APPLOVIN_MREC)) {
            got.clear()
            val ad = loaded(game, type, "m-$type")
            assertTrue(ad.isAdReady())
            (ad.getAdView(game) as MaxAdView).performClick()
            assertEquals("$type", listOf("fill", "showed", "click"), got)
        }
    }

    /** A5, and the stat fields kept by reference: reqID/reqTime are set on the info the request report holds. */
    @Test
    fun a5_requestFillImpressionClickReachTheStatServer() {
        val game = Game.start()
        // The ad is built by hand instead of through loaded, so the clock can be advanced between
        // the request and the fill.
        val ad = BaseAd.createAdOfType(AdType.SPLASH)!!
        ad.createAd(game, "pos-a5", "s-a5", rec)
        ad.loadAd()
        ShadowSystemClock.advanceBy(Duration.ofMillis(1234))   // the fill comes 1.234 s after the request
        shadowOf(Looper.getMainLooper()).idle()
        val container = FrameLayout(game)
        // The show request carries placement p5, which is checked later in the impression stat.
        assertTrue(ad.showAdWithContainer(game, container, InterstitialRequest(null, "task", "home", "p5")))
        container.getChildAt(0).performClick()
        val stats = mutableMapOf<String, JsonObject>()
        // Gathers every stat event for unit s-a5 from all uploads. A later copy of an event
        // overwrites an earlier one, and the wait ends when all four events are present.
        Game.idleUntil {
            XbServer.log.filter { it.startsWith("api-stat") }.flatMap {
                // Each log line holds a prefix, a space, and then the JSON body, whose stats array
                // holds event objects with event and data fields.
                JsonParser.parseString(it.substringAfter(' ')).asJsonObject["stats"].asJsonArray
            }.map { it.asJsonObject }.filter { it["data"]?.asJsonObject?.get("unitid")?.asString == "s-a5" }
                .forEach { stats[it["event"].asString] = it["data"].asJsonObject }
            stats.size == 4
        }
        assertEquals(setOf("ad_request", "ad_fill", "ad_impression", "ad_click"), stats.keys)
        // cost is the fill's delay after the request: exactly the 1234 ms the clock was advanced.
        assertEquals(1234L, stats["ad_fill"]!!["cost"].asLong)
        val reqId = stats["ad_request"]!!["reqID"].asString
        assertTrue(reqId.isNotBlank() && stats["ad_request"]!!["reqTime"].asLong > 0)
        // The fill repeats the request's reqID, which ties the two events together.
        assertEquals(reqId, stats["ad_fill"]!!["reqID"].asString)
        assertEquals("p5", stats["ad_impression"]!!["placement"].asString)
        // The placement comes from the show request, while the position comes from the first
        // argument to createAd.
        assertEquals("pos-a5", stats["ad_click"]!!["position"].asString)
    }

    /** Before a link is opened (as at every start: no other test opens one), then after. */
    @Test
    fun a6_oneLinkFoundElseFail() {
        val calls = mutableListOf<String>()
        // subscribe registers a found callback and a fail callback, then idles, so any answer is
        // recorded before the next step.
        val subscribe = {
            AppsFlyerSdk.initOneLink({ value, category -> calls += "found $value $category" }, { calls += "fail" })
            shadowOf(Looper.getMainLooper()).idle()
        }
        // No deep link has been opened yet, so this first subscription must fail.
        subscribe()
        // Once the link opens, deep_link_value and deep_link_sub1 arrive as the value and the
        // category.
        AppsFlyerLib.openDeepLink(mapOf("deep_link_value" to "wallet", "deep_link_sub1" to "coins"))
        subscribe()
        // Each subscription gets exactly one answer. The first one, which has already failed, is
        // not answered again by the later link.
        assertEquals(listOf("fail", "found wallet coins"), calls)
    }

    /** Rule: a blank unit fails to load on every adapter, to its callback; showing a not-ready ad loads it again. */
    @Test
    fun blankUnitLoadFailsToTheCallback() {
        val game = Game.start()
        for (type in listOf(AdType.NATIVE, AdType.SPLASH, AdType.REWARDED, AdType.APPLOVIN_BANNER)) {
            got.clear()
            // A single space counts as blank, so every adapter must fail the load at once, with
            // only "fail" recorded.
            val ad = loaded(game, type, " ")
            assertEquals("$type", listOf("fail"), got)
            assertFalse(ad.isAdReady())
            // showAd on an ad that is not ready returns false. After idling, a second load failure
            // arrives, which shows that the show attempt started a new load.
            assertFalse(ad.showAd(null))
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("$type", listOf("fail", "fail"), got)
        }
    }

    /** Rule: the reward-video center is ready by type ("other" never), and "other" is refused without showing. */
    @Test
    fun rewardCenterReadinessByType() {
        val game = Game.start()
        // A fresh center has no current ad, so it is not ready even for "all".
        val center = RewardVideoCenter()
        assertFalse(center.isAdReadyForType("all"))
        // The loaded ad gets a RewardAdListener tied to the center instead of the recording
        // callback.
        center.currentAd = loaded(game, AdType.REWARDED, "r-c", RewardAdListener(center, "pos-r-c", "r-c"))
        assertTrue(center.isAdReadyForType("all"))
        // A null type is treated like "all".
        assertTrue(center.isAdReadyForType(null))
        assertFalse(center.isAdReadyForType("other"))
        val calls = mutableListOf<String>()
        val listener = object : AdListener {
            override fun onAdShowed() { calls += "showed" }
            override fun onAdShowedError() { calls += "error" }
            override fun onAdClicked() {}
            override fun onAdClosed() { calls += "closed" }
            override fun onAdComplete() { calls += "complete" }
        }
        // A request for type "other" is refused. The listener gets only the show error, and the ad
        // stays ready because nothing was shown.
        center.showRewardAd(RewardRequestData().apply { adType = "other" }, listener)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("error"), calls)
        assertTrue(center.isAdReadyForType("all"))
    }
}
