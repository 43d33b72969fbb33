package org.cocos2dx.javascript

import android.app.Activity
import android.content.Intent
import android.os.Looper
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.function.Consumer
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The engine's part (not a test): starts the game against the server stand-in and calls XBCtrl
 * the way the game's JS does. The bridge prints every JS string as `JS <- ...`.
 */
@RunWith(RobolectricTestRunner::class)
class JsSideExample {
    private val got = CopyOnWriteArrayList<String>()
    private var top: Activity? = null

    @Test
    fun play() {
        server.XbServer.start()
        Cocos2dxJavascriptJavaBridge.sink = Consumer { got += it }
        val game = Robolectric.buildActivity(AppActivity::class.java)
        js("getConfigCb") { game.setup() }
        js("getAttributionStatus") { XBCtrl.getAttributionStatus() }
        js("getConfigCb") { XBCtrl.getConfig() }
        js("getRandomRewardCall") { XBCtrl.getRandomReward("win") }
        idleUntil { XBCtrl.isRewardVideoReady() }
        println("isRewardVideoReady=${XBCtrl.isRewardVideoReady()}")
        js("videoReward") { XBCtrl.showRewardVideo("win") }
        idleUntil { XBCtrl.isInterstitialAdReady() }
        println("isInterstitialAdReady=${XBCtrl.isInterstitialAdReady()}")
        js("XBCtrl.inter") { XBCtrl.showInterstitial() }
        js("loginSucCb") { XBCtrl.openLogin() }
        println("isLogin=${XBCtrl.isLogin()}")
        js("FuCengShowCb") { XBCtrl.getFloatIcon(120, 120, 200, 300) }
        XBCtrl.showLandingPage()
        js("getUserInfo") { XBCtrl.getUserInfo() }
        js("getSignInfoCall") { XBCtrl.getSignInfo() }
        js("getSignInfoCall") { XBCtrl.signCheck() }
        XBCtrl.loginQuery()
        XBCtrl.openOfferWall(Global.App)
        XBCtrl.openInvite()
        XBCtrl.openExchange()
        XBCtrl.logAppsFlyerEvent("level_up")
        idleUntil(3_000)
        js("logoutSucCb") { XBCtrl.logout() }
        println("isLogin=${XBCtrl.isLogin()}")
        game.pause().stop().destroy()  // onMainDestroy
    }

    /** Does [call] as the game's JS would, then waits for a new JS string containing [expect]. */
    private fun js(expect: String, call: () -> Unit) {
        val from = got.size
        call()
        idleUntil { got.drop(from).any { expect in it } }
    }

    /** Idles the main looper and opens started activities until [done] or [ms] have passed. */
    private fun idleUntil(ms: Long = 15_000, done: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            openStarted()
            Thread.sleep(20)
        }
    }

    /** Opens the screens the SDK started; a screen from outside (no class here) answers RESULT_OK. */
    private fun openStarted() {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return
        val name = intent.component?.className
        println("opens ${name ?: intent.action} ${intent.dataString ?: ""} ${intent.extras ?: ""}")
        runCatching {
            if (name == null) top?.let { shadowOf(it).receiveResult(intent, Activity.RESULT_OK, Intent()) }
            else top = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity::class.java), intent).setup().get()
        }.onFailure { println("could not open ${name ?: intent.action}: $it") }
    }
}
