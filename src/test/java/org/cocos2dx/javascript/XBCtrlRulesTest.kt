/*
 * Checks XBCtrl's edge rules. These cover how the three reward slots are filled by a chain of
 * requests, how a chain stops, how strings are escaped for JS, the null answers XBCtrl gives once
 * a restarted server no longer knows the user, and that a failed init sends no success to JS.
 * Tests restart XbServer in mid-test to cause failures and restore its state in finally so later
 * tests run against a working server.
 */
package org.cocos2dx.javascript

import com.google.gson.JsonParser
import com.xb.xb_offerwall.XbOffWallManger
import java.util.function.Consumer
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import server.XbServer
import testing.Game

/** XBCtrl's rules: reward slots and their refill, JS string escaping, failure answers, a failed init. */
@RunWith(RobolectricTestRunner::class)
class XBCtrlRulesTest {
    /** A fresh server, the game started on it, its offerwall reply awaited (see XBCtrlJobsTest.fresh). */
    private fun fresh() { XbServer.stop(); Game.start(); Game.idleUntil { XbOffWallManger.getInstance().isInitialized } }
    /**
     * Index i of these five arrays together describes one reward slot. Blanking them all forces a
     * full refill.
     */
    private fun emptySlots() = listOf(r_callbackUrl, r_callbackInfo, r_from, r_source, r_placement).forEach { it.fill("") }
    /**
     * The source field of each random-reward request, in the order the server got them.
     */
    private fun sources() = XbServer.log.filter { it.startsWith("api-task/v1/sdk/tasks/random/reward ") }
        .map { JsonParser.parseString(it.substringAfter(' ')).asJsonObject["source"].asString }

    @Test fun slotsPlacementsRefillOrderAndFailureStop() {
        fresh(); emptySlots()
        XBCtrl.getRandomReward("click")
        assertTrue(Game.idleUntil { r_callbackUrl.none(String::isEmpty) })
        Game.idleUntil(1_000) // a fourth request would show up here
        // One call starts a chain of three requests; sources come in the order default,
        // level_pass_2, level_pass_1.
        assertEquals(listOf("default", "level_pass_2", "level_pass_1"), sources())
        // Slots are not filled in request order: slot 0 ends up with level_pass_2 and the default
        // answer lands last.
        assertEquals(listOf("level_pass_2", "level_pass_1", "default"), r_placement.toList())
        assertEquals(listOf("level_pass_2", "level_pass_1", "default"), r_source.toList())

        XbServer.log.clear(); emptySlots(); XbServer.randomBonus = false // an answer without a bonus ends the chain
        try { XBCtrl.getRandomReward("win"); Game.idleUntil(1_000) } finally { XbServer.randomBonus = true }
        // For "win", only one request is sent, with source level_pass_2.
        assertEquals(listOf("level_pass_2"), sources())

        XbServer.stop(); XbServer.start(); emptySlots() // the new server does not know the uid: 1002
        assertNotNull(Game.awaitJs("XBCtrl.getRandomRewardCall(null);") { XBCtrl.getRandomReward("win") })
        Game.idleUntil(1_000)
        assertEquals(listOf("level_pass_2"), sources())
        // The failed answer fills no slot and sends no further request.
        assertTrue(r_callbackUrl.all(String::isEmpty))
    }

    @Test fun escapeJsBackslashFirstQuotesNewlinesNull() {
        // escapeJs is private, so it is reached by reflection with the XBCtrl object as receiver.
        val esc = XBCtrl::class.java.getDeclaredMethod("escapeJs", Any::class.java).apply { isAccessible = true }
        // Input a\"b plus LF and CR becomes a\\\"b\n\r. Backslashes must be doubled before quotes
        // get their backslash, or that added backslash would be doubled too.
        assertEquals("a\\\\\\\"b\\n\\r", esc.invoke(XBCtrl, "a\\\"b\n\r"))
        // The spread passes one null argument rather than a null argument array; null becomes the
        // bare word null.
        assertEquals("null", esc.invoke(XBCtrl, *arrayOf<Any?>(null)))
    }

    @Test fun checkinAndUserInfoFailures() {
        fresh(); XbServer.stop(); XbServer.start() // the new server does not know the uid: 1002
        assertEquals("XBCtrl.getSignInfoCall(null);", Game.awaitJs("getSignInfoCall") { XBCtrl.signCheck() })
        // A failed user-info request is answered through LJSB.getUserInfo, not
        // XBCtrl.getUserInfoCall.
        assertNotNull(Game.awaitJs("LJSB.getUserInfo(null);") { XBCtrl.getUserInfo() })
    }

    @Test fun initFailureSendsNoSdkInitSuc() {
        XbServer.stop()
        try {
            Game.js.clear()
            // This test builds AppActivity itself instead of using Game.start, so it resets and
            // wires the JS list by hand.
            Cocos2dxJavascriptJavaBridge.sink = Consumer { Game.js += it }
            Robolectric.buildActivity(AppActivity::class.java).setup()
            assertTrue(Game.idleUntil {
                // Waits for either XBCtrl's logged init failure or a success, so a wrong success
                // is caught instead of timing out.
                ShadowLog.getLogsForTag("XBCtrl").any { it.msg.startsWith("初始失败") } || "LJSB.sdkInitSuc();" in Game.js
            })
            // Half a second more lets late strings arrive before checking that none came.
            Game.idleUntil(500)
            assertFalse(Game.js.toString(), Game.js.any { "sdkInitSuc" in it || "getUerId" in it })
        } finally {
            // Restarted so the tests that follow find the server running.
            XbServer.start()
        }
    }
}
