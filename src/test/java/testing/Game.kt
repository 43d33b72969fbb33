package testing

import android.app.Activity
import android.content.Intent
import android.os.Looper
import java.time.Clock
import java.time.Duration
import java.time.Instant
import java.time.ZoneOffset
import java.util.concurrent.CopyOnWriteArrayList
import java.util.function.Consumer
import org.cocos2dx.javascript.AppActivity
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.XbServer

/** Starts the game (AppActivity) against the server stand-in and reads the JS strings it sends back. */
object Game {
    val js = CopyOnWriteArrayList<String>()

    fun start(): AppActivity {
        XbServer.clock = Clock.fixed(Instant.parse("2026-06-01T12:00:00Z"), ZoneOffset.UTC) // no day boundary mid-run
        XbServer.start()
        js.clear()
        Cocos2dxJavascriptJavaBridge.sink = Consumer { js += it }
        lateinit var game: AppActivity
        awaitJs("getConfigCb") { game = Robolectric.buildActivity(AppActivity::class.java).setup().get() }
        return game
    }

    /** Runs [call], then idles until a new JS string containing [expect] arrives; returns it (null on time-out). */
    fun awaitJs(expect: String, ms: Long = 15_000, call: () -> Unit = {}): String? {
        val from = js.size
        call()
        var hit: String? = null
        idleUntil(ms) { hit = js.drop(from).firstOrNull { expect in it }; hit != null }
        return hit
    }

    /** Idles the main looper until [done] or [ms] have passed. */
    fun idleUntil(ms: Long = 15_000, done: () -> Boolean = { false }): Boolean {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            if (done()) return true
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        return done()
    }

    /** Opens the next screen the SDK started, as the system would; returns it. */
    fun <T : Activity> open(type: Class<T>): T {
        val intent: Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        check(intent.component?.className == type.name) { "started $intent" }
        return Robolectric.buildActivity(type, intent).setup().get()
    }
}
