/*
 * Checks the network layer beneath the app's jobs: the API executor's callback rules, body
 * encryption and signing, routing by the domain header, merging of base params, and the backoff of
 * failed stat uploads. Interceptor tests run on an OkHttpClient whose last interceptor answers
 * locally, so those requests never reach a network. The executor and stat tests watch XbServer.log
 * and the shadow log instead. Tests that change a shared store restore it in finally.
 */
package app

import android.os.Looper
import android.os.SystemClock
import app.network.SignInterceptor
import app.stats.StatsReporter
import auth.UserSessionStore
import com.google.gson.JsonParser
import com.torsaria.report.stat.PerfStat
import com.torsaria.support.net.ApiResponse
import com.xb.general.base.bean.RankListBean
import com.xb.jni.Encrypt
import java.io.IOException
import java.time.Duration
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.runBlocking
import net.telnelor.AesCodec
import net.telnelor.ApiStatInterceptor
import net.telnelor.EncryptInterceptor
import network.ApiClient
import network.BaseParamsBuilder
import network.HostConfig
import network.HostInterceptor
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import server.XbServer
import testing.Game

/** The request rules under the S jobs: executor, crypto, host routing, base params, stat retries. */
@RunWith(RobolectricTestRunner::class)
class NetRulesTest {
    @Before fun start() { Game.start() }

    /** A client of [chain] whose last interceptor answers [reply] and shows each request to [seen]. */
    private fun client(vararg chain: Interceptor, reply: String = "", seen: (Request) -> Unit) =
        OkHttpClient.Builder().apply {
            // The given interceptors run in order ahead of the answering one. That one never calls
            // proceed, so it ends the chain.
            chain.forEach { addInterceptor(it) }
            addInterceptor { c ->
                seen(c.request())
                // Every answer is a 200 with the given body, which is empty by default.
                Response.Builder().request(c.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(reply.toResponseBody()).build()
            }
        }.build()

    /**
     * Reads a request body as UTF-8 text by writing it into an okio buffer.
     */
    private fun text(body: RequestBody) = Buffer().also { body.writeTo(it) }.readUtf8()
    /**
     * Builds a POST of "{}" to the url, adding a domain header only when one is given.
     */
    private fun post(url: String, domain: String? = null) = Request.Builder().url(url).post("{}".toRequestBody())
        .apply { domain?.let { header("domain", it) } }.build()

    @Test fun executorGivesExactlyOneTypedCallbackAndReportsErrorCodes() {
        // run collects what the registered handlers receive for one result block: the bean on
        // success, or "fail".
        fun run(result: suspend () -> Any?) = mutableListOf<Any>().also { got ->
            runBlocking { ApiClient.getService().execute({ p -> p.add<RankListBean> { got += it }; p.addOnFail { got += "fail" } }, result) }
        }
        val bean = RankListBean(listOf(mapOf("uid" to "1")))
        // Only code 0 with data of the registered type reaches add.
        assertEquals(listOf(bean), run { ApiResponse(0, "ok", bean) })
        // An error code, a thrown exception, null data, an empty list and data of another type
        // each end in exactly one "fail".
        assertEquals(listOf("fail"), run { ApiResponse(1003, "probe-error", null) })
        assertEquals(listOf("fail"), run { throw IOException("probe-down") })
        assertEquals(listOf("fail"), run { ApiResponse(0, "ok", null) })
        assertEquals(listOf("fail"), run { ApiResponse(0, "ok", emptyList<Any>()) })
        assertEquals(listOf("fail"), run { ApiResponse(0, "ok", "another type") })
        val any = mutableListOf<Any>()
        // With Any registered, the null data of a code-0 answer arrives as Unit instead of as a
        // failure.
        runBlocking { ApiClient.getService().execute({ p -> p.add<Any> { any += it }; p.addOnFail { any += "fail" } }) { ApiResponse(0, "ok", null) } }
        assertEquals(listOf<Any>(Unit), any)
        // ErrorStat's reason "code=1003,msg=probe-error" ('=' escaped by Gson); exceptions are not reported
        assertTrue(Game.idleUntil { XbServer.log.any { it.startsWith("api-stat") && Regex("code(=|\\\\u003d)1003").containsMatchIn(it) && "probe-error" in it } })
        assertFalse(XbServer.log.any { Regex("code(=|\\\\u003d)null").containsMatchIn(it) })
    }

    @Test fun bodyEncryptedAndSignedAnswerDecrypted() {
        val json = """{"uid":"12345678","phone":"5550123456"}"""
        // The codec round-trips through hex: encrypting, turning into hex, reading back from hex
        // and decrypting gives the input again.
        assertEquals(json, AesCodec.decrypt(AesCodec.fromHex(AesCodec.toHex(AesCodec.encrypt(json)!!))))
        val reply = """{"code":0,"msg":"ok","data":{"uid":"1"}}"""
        var sent: Request? = null
        // EncryptInterceptor comes first, so the answering interceptor sees the encrypted request.
        // Its hex-encrypted reply is decrypted on the way back, so the caller reads plain JSON.
        val answer = client(EncryptInterceptor(), ApiStatInterceptor(), reply = AesCodec.toHex(AesCodec.encrypt(reply)!!)) { sent = it }
            .newCall(Request.Builder().url("https://user.xb.test/v1/sdk/user/info").post(json.toRequestBody()).build())
            .execute().body!!.string()
        // The body that was sent is the hex text of the encrypted JSON.
        val hex = text(sent!!.body!!)
        assertEquals(json, AesCodec.decrypt(AesCodec.fromHex(hex)))
        // The Sign header holds Encrypt.sg over the hex body, and Digest holds the same value
        // after the xbsig_v1= prefix.
        assertEquals(Encrypt.sg(null, hex), sent!!.header("Sign"))
        assertEquals("xbsig_v1=" + Encrypt.sg(null, hex), sent!!.header("Digest"))
        assertEquals(reply, answer)
        assertFalse(ShadowLog.getLogs().any { "5550123456" in it.msg }) // the plain body stays out of the log
    }

    @Test fun domainHeaderRoutesToItsHostAndIsRemoved() {
        val seen = mutableListOf<Request>()
        // The domain header names the host prefix. With api-task, the host becomes api-task
        // followed by netHost, while the path and query stay the same.
        val c = client(HostInterceptor()) { seen += it }
        c.newCall(post("https://user.xb.test/v1/sdk/ranking/list?limit=3", "api-task")).execute()
        // Without the header, the url passes through unchanged.
        c.newCall(post("https://user.xb.test/v1/sdk/user/info")).execute()
        assertEquals("https://api-task${HostConfig.netHost}/v1/sdk/ranking/list?limit=3", seen[0].url.toString())
        // The header is stripped before the request goes on.
        assertNull(seen[0].header("domain"))
        assertEquals("https://user.xb.test/v1/sdk/user/info", seen[1].url.toString())
    }

    @Test fun statSignerLeavesBodylessRequestAGet() {
        var sent: Request? = null
        // A request with no body is still a GET with no body after signing.
        client(SignInterceptor()) { sent = it }.newCall(Request.Builder().url("https://api-stat.xb.test/v1/sdk/stats").build()).execute()
        assertEquals("GET", sent!!.method)
        assertNull(sent!!.body)
        // The sign header must be 32 characters long even without a body.
        assertEquals(32, sent!!.header("sign")!!.length)
    }

    @Test fun baseParamsMergeCallParamsDropNullsAndReadTheStore() {
        // The stored token is saved first and put back in finally, so other tests see the old
        // value.
        val token = UserSessionStore.loginToken
        UserSessionStore.loginToken = "probe-token"
        try {
            // A null value such as source is dropped from the JSON. The caller's uid is replaced
            // by the store's uid.
            val params = hashMapOf<String, Any?>("limit" to 3, "source" to null, "uid" to "caller")
            val json = JsonParser.parseString(text(BaseParamsBuilder.toRequestBody(params))).asJsonObject
            assertEquals(3, json["limit"].asInt)
            assertFalse(json.has("source"))
            assertTrue(UserSessionStore.uid.isNotBlank())
            assertEquals(UserSessionStore.uid, json["uid"].asString)
            assertEquals("probe-token", json["access_token"].asString)
            assertEquals(UserSessionStore.installationId, json["did"].asString)
            // The caller's map is left as it was, still holding three entries including the null
            // one.
            assertEquals(3, params.size)
        } finally {
            UserSessionStore.loginToken = token
        }
    }

    @Test fun failedStatsRetriedAfter4_8_16SecondsThenGivenUp() {
        // Reads kotlinx's default delay through reflection. It must be the main dispatcher so that
        // delays follow the shadow main looper's clock instead of real time.
        val delays = Class.forName("kotlinx.coroutines.DefaultExecutorKt").getMethod("getDefaultDelay").invoke(null)
        assertTrue("needs -Dkotlinx.coroutines.main.delay=true", delays is MainCoroutineDispatcher)
        val main = shadowOf(Looper.getMainLooper())
        // uptimeMillis follows the shadow clock, which moves only when the looper is advanced.
        val now = SystemClock::uptimeMillis
        // Counts the logged upload failures for this probe stat alone.
        fun fails() = ShadowLog.getLogsForTag("StatsReport").count { it.msg.startsWith("report-fail") && "retry_probe" in it.msg }
        // Polls in real time while idling the main looper between checks, because the upload runs
        // on other threads; it returns whether done holds when it stops.
        fun waitReal(ms: Long, done: () -> Boolean): Boolean {
            val end = System.currentTimeMillis() + ms
            while (!done() && System.currentTimeMillis() < end) { main.idle(); Thread.sleep(5) }
            return done()
        }
        val host = HostConfig.netHost
        HostConfig.netHost = ".down.invalid"   // no such host: every upload fails
        try {
            // The first attempt is sent at once and fails with no delay.
            StatsReporter.report(PerfStat("retry_probe"))
            assertTrue(waitReal(10_000) { fails() == 1 })
            val gaps = mutableListOf<Long>()
            var last = now()
            // For attempts 2 to 4, shadow time moves forward until the next failure is logged,
            // with a 30 s guard against a hang. Each gap is the shadow time between two failures.
            for (n in 2..4) {
                // the clock moves only from one scheduled task to the next, never while a send is out
                while (fails() < n && now() < last + 30_000) {
                    // If a task is scheduled in the future, the clock jumps straight to it;
                    // otherwise 1 s is let pass.
                    if (waitReal(3_000) { main.nextScheduledTaskTime.toMillis() > now() }) main.runToNextTask()
                    else main.idleFor(Duration.ofSeconds(1))
                    waitReal(2_000) { fails() >= n }
                }
                gaps += now() - last
                last = now()
            }
            // A further 60 s brings no fifth attempt, so after three retries the stat is dropped.
            main.idleFor(Duration.ofSeconds(60))
            waitReal(1_000) { fails() > 4 }
            // The gaps double each time: 4 s, then 8 s, then 16 s.
            assertEquals(listOf(4_000L, 8_000L, 16_000L), gaps)
            assertEquals(4, fails())
        } finally {
            HostConfig.netHost = host
        }
    }
}
