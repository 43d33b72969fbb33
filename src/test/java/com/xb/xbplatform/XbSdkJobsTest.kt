/*
 * Calls XbSdk as an integrating app would, once Game.start() has initialised it, after resetting
 * the test server before each test. call() gives the SDK an ActionCallback that keeps only the
 * first SuccessResponse or FailResponse and idles until one arrives or ms runs out; data() casts
 * that answer to success and returns its payload. Requests the SDK makes are checked by route
 * prefix in XbServer.log. Login, binding and sharing drive the screens they start inside the call
 * block, because the answer comes only after those screens return.
 */
package com.xb.xbplatform

import ads.core.PopupBannerManager
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import app.stats.StatsBatcher
import auth.AuthManager
import auth.UserSessionStore
import com.appsflyer.AppsFlyerLib
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.torsaria.authentication.web.ActionController
import com.torsaria.report.stat.BaseEventStat
import com.xb.general.base.bean.RandomQueryBean
import com.xb.general.base.bean.RankListBean
import com.xb.general.base.bean.SpinBean
import com.xb.general.base.bean.SpinListBean
import com.xb.general.base.bean.SpinQueryBean
import com.xb.general.widget.login.LoginComponent
import com.xb.general.widget.login.mobile.MobileComponent
import com.xb.general.widget.share.ShareComponent
import com.xb.xbplatform.bean.XbProductInfo
import java.util.concurrent.atomic.AtomicReference
import org.cocos2dx.javascript.AppActivity
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.XbServer
import testing.Game

/** XbSdk as an integrating app calls it, after the game's start initialised it. */
@RunWith(RobolectricTestRunner::class)
class XbSdkJobsTest {
    private val sdk get() = XbSdk.instance
    private lateinit var game: AppActivity

    @Before fun start() {
        XbServer.stop()   // fresh server state (daily spins, one user)
        game = Game.start()
    }

    private fun callback(got: AtomicReference<Any?>) = object : ActionCallback {
        // compareAndSet keeps the first answer; any later one is dropped.
        override fun onSuccess(r: SuccessResponse) { got.compareAndSet(null, r) }
        override fun onFail(r: FailResponse) { got.compareAndSet(null, r) }
    }

    /** Runs [block] with a callback; its first answer (null if none within [ms]). */
    private fun call(ms: Long = 15_000, block: (ActionCallback) -> Unit): Any? {
        val got = AtomicReference<Any?>()
        block(callback(got))
        Game.idleUntil(ms) { got.get() != null }
        return got.get()
    }

    /**
     * A FailResponse or no answer fails the test with a cast exception.
     */
    private fun data(block: (ActionCallback) -> Unit) = (call(block = block) as SuccessResponse).data
    private fun log(route: String) = XbServer.log.filter { it.startsWith(route) }

    @Test fun s1_productInfoLanguageReviewingUserId() {
        // The chosen language must come back in the product info along with a two-letter country
        // code and an eight-digit user id.
        sdk.setManualLanguage("hi")
        val info = data { sdk.getProductInfo(it) } as XbProductInfo
        assertEquals("xb_javascript" to "hi", info.product to info.language)
        assertTrue(info.countryCode.matches(Regex("[A-Z]{2}")))
        assertFalse(sdk.isReviewing())
        assertTrue(sdk.getUserId().matches(Regex("\\d{8}")))
    }

    @Test fun s2_changedFcmTokenIsStoredReportedAndGivenToAppsFlyer() {
        // nanoTime makes the token new on each run, so the SDK sees a change.
        val token = "fcm-${System.nanoTime()}"
        assertTrue(call { sdk.setFcmToken(game, token, it) } is SuccessResponse)
        assertEquals(token, UserSessionStore.fcmToken)
        assertEquals(token, AppsFlyerLib.getUninstallToken())
        val reports = log("user/v1/sdk/user/report")
        assertTrue(reports.single().contains("\"fcm_token\":\"$token\""))
        // Setting the same token again gives no answer within a second and sends no further
        // report.
        assertNull(call(1_000) { sdk.setFcmToken(game, token, it) })
        assertEquals(reports, log("user/v1/sdk/user/report"))
    }

    @Test fun s3_spinListQueryDraw() {
        // The wheel has eight items; the query answers SpinQueryBean(5) before a draw and
        // SpinQueryBean(4) after it.
        assertEquals(8, (data { sdk.spinList("wheel", null, it) } as SpinListBean).items?.size)
        assertEquals(SpinQueryBean(5), data { sdk.spinQuery("wheel", null, true, it) })
        val bonus = (data { sdk.spinDraw("wheel", null, it) } as SpinBean).item.rewardedVideoBonus!!
        // A drawn item carries a rewarded-video bonus pointing at the task reward endpoint, from
        // "spin" with the wheel as source.
        assertEquals("https://api-task.xb.test/v1/sdk/video/reward", bonus.callbackUrl)
        assertEquals("spin" to "wheel", bonus.from to bonus.source)
        assertEquals(SpinQueryBean(4), data { sdk.spinQuery("wheel", null, false, it) })
    }

    @Test fun s4_randomQueryAndReward() {
        assertEquals(0, (data { sdk.randomQuery("win", null, it) } as RandomQueryBean).status)
        // A random reward's bonus is from "random_task" with source "win" and has callback info.
        val bonus = (data { sdk.randomReward("win", null, it) } as SpinBean).item.rewardedVideoBonus!!
        assertEquals("random_task" to "win", bonus.from to bonus.source)
        assertNotNull(bonus.callbackInfo)
    }

    @Test fun s5_bindMobileWithTheOtpWhileLoggedIn() {
        assertTrue(call {
            sdk.openLogin(game, null, it)
            val login = shadowOf(Game.open(LoginComponent::class.java))
            login.receiveResult(login.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        } is SuccessResponse)
        val phone = "5550123456"
        assertTrue(call {
            sdk.openBindMobile(game, it)
            val screen = Game.open(MobileComponent::class.java).window.decorView
            screen.findViewWithTag<EditText>("phone").setText(phone)
            screen.findViewWithTag<View>("send").performClick()
            Game.idleUntil { log("user/v1/sdk/user/send_otp").isNotEmpty() }
            // The last six digits of the phone, "123456", are typed as the OTP.
            screen.findViewWithTag<EditText>("otp").setText(phone.takeLast(6))
            screen.findViewWithTag<View>("bind").performClick()
        } is SuccessResponse)
        assertTrue(log("user/v1/sdk/user/bind_phone").single().contains(phone))
        assertTrue(call { sdk.logout(it) } is SuccessResponse)
        // After logout, binding fails with the not-logged-in message.
        assertEquals("you haven't login yet", (call { sdk.openBindMobile(game, it) } as FailResponse).msg)
    }

    @Test fun s6_rankingList() {
        val bean = data { sdk.getRankingList(3, it) } as RankListBean
        // With limit 3 the list holds only the current user.
        assertEquals(sdk.getUserId(), bean.items!!.single()["uid"])
        assertTrue(log("api-task/v1/sdk/ranking/list").single().contains("\"limit\":3"))
    }

    @Test fun s7_shareThroughAndroidShareIntent() {
        var sent: Intent? = null
        assertTrue(call {
            sdk.share(game, "https://xb.test/s/1", null, false, null, it)
            val share = shadowOf(Game.open(ShareComponent::class.java))
            sent = share.nextStartedActivityForResult.intent
            share.receiveResult(sent, Activity.RESULT_OK, Intent())
        } is SuccessResponse)
        assertEquals(Intent.ACTION_CHOOSER, sent!!.action)
        val send = sent!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("https://xb.test/s/1", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    /**
     * Stat requests whose body contains mark.
     */
    private fun stats(mark: String) = log("api-stat").filter { mark in it }

    @Test fun s8_eventsAndPageStatBatchReachTheStatEndpoint() {
        sdk.reportEvent(object : BaseEventStat("game", "level_probe") {})
        assertTrue(Game.idleUntil { stats("\"event\":\"level_probe\"").isNotEmpty() })
        Game.idleUntil { sdk.isRewardVideoReady() }   // the start's own calls are done
        val page = "\"log\":{\"event\":\"page_probe\"}"
        // Clears queued stats under the batcher's lock, so entries from the start do not count
        // toward the batch.
        synchronized(StatsBatcher) { StatsBatcher.pending.clear() }
        repeat(30) { ActionController.recordApiStat(hashMapOf("event" to "page_probe")) }
        Game.idleUntil(5_000) { StatsBatcher.pending.size >= 30 }
        Game.idleUntil(500)
        // Thirty queued entries must not yet have been sent.
        assertTrue(stats(page).isEmpty())
        ActionController.recordApiStat(hashMapOf("event" to "page_probe"))
        assertTrue(Game.idleUntil { stats(page).isNotEmpty() })
        // The 31st entry sends one request holding all 31: splitting on the marker gives one more
        // part than matches.
        assertEquals(31, stats(page).single().split(page).size - 1)
    }

    @Test fun s9_popupBannerShownOnceThenNotReady() {
        assertTrue(Game.idleUntil { PopupBannerManager.instance.popupAd?.isReady == true })
        assertTrue(call { sdk.showPopupBannerAd(it) } is SuccessResponse)
        // The banner can be shown once; the second show fails.
        assertTrue(call { sdk.showPopupBannerAd(it) } is FailResponse)
        var imp: JsonObject? = null
        Game.idleUntil {
            imp = log("api-stat").flatMap { JsonParser.parseString(it.substringAfter(' ')).asJsonObject["stats"].asJsonArray }
                .map { it.asJsonObject }.firstOrNull { it["event"].asString == "ad_impression" }?.getAsJsonObject("data")
            imp != null
        }
        // The impression stat must carry position "web" and a 36-character request id.
        assertEquals("web" to 36, imp!!["position"].asString to imp!!["reqID"].asString.length)
    }

    @Test fun s10_afDataCachedOrTheNextOnes() {
        Game.idleUntil { UserSessionStore.extras != null }
        assertEquals("Organic", (data { sdk.getAfData(it) } as Map<*, *>)["af_status"])
        // Clearing the cached extras and the flow's replay cache leaves getAfData with nothing to
        // answer at once.
        UserSessionStore.extras = null   // as before AppsFlyer first answers
        AuthManager.instance.afStatusFlow.resetReplayCache()
        val next = AtomicReference<Any?>()
        sdk.getAfData(callback(next))
        Game.idleUntil(500)
        // No answer within 500 ms; a new start then delivers the pending callback.
        assertNull(next.get())
        Game.start()
        assertEquals("Organic", ((next.get() as SuccessResponse).data as Map<*, *>)["af_status"])
    }

    @Test fun s11_unregisteredRewardVideoCallbackHearsNothing() {
        assertTrue(Game.idleUntil { sdk.isRewardVideoReady() })
        val got = AtomicReference<Any?>()
        sdk.showRewardVideo(null, callback(got))
        // Unregistering right after showing means the callback must never be answered, even once
        // the ad closes and reloads.
        sdk.unRegisterRewardVideoCallback()
        assertFalse(sdk.isRewardVideoReady())   // shown
        assertTrue(Game.idleUntil { sdk.isRewardVideoReady() })   // shown, closed and reloaded
        assertNull(got.get())
    }
}
