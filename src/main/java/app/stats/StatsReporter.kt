/*
 * Sends stat batches as JSON through a lazily created RequestSender and retries failed sends after
 * growing delays. reportBatch wraps the items in a PackageStat, serializes them with Gson and
 * sends them in a coroutine on the Default dispatcher, so it returns right away. sendJson gives
 * the send result to the retry loop as a Boolean.
 */
package app.stats

import android.util.Log
import app.network.RequestSender
import com.torsaria.report.stat.PackageStat
import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object StatsReporter {
    val instance get() = this
    private val senderLazy = lazy { RequestSender() }

    /**
     * Resumes with true from onSuccess and false from onFailure, so the caller gets the request
     * outcome as a plain Boolean.
     */
    private suspend fun sendJson(json: String): Boolean = suspendCoroutine { cont ->
        CoroutineScope(Dispatchers.Default).launch {
            senderLazy.value.sendRequest(
                json,
                onSuccess = {
                    Log.i("StatsReport", "report-success|data:$json")
                    cont.resume(true)
                },
                onFailure = {
                    Log.i("StatsReport", "report-fail|data:$json")
                    cont.resume(false)
                }
            )
        }
    }

    /**
     * Wraps one item in a one-element list and sends it as its own batch.
     */
    fun report(data: Any){
        val stat = arrayListOf<Any>()
        stat.add(data)
        reportBatch(stat)
    }

    fun reportBatch(data: ArrayList<Any>){
        val stat = PackageStat(
            stats = data
        )
        CoroutineScope(Dispatchers.Default).launch {
            try {
                val body: String = Gson().toJson(stat)
                var success = sendJson(body)
                var retryTimes = 0.0
                // Retry with exponential backoff, at most three times
                while (!success) {
                    // The delay is 2^(retryTimes+1) seconds, so 4s, 8s and 16s for retries one to
                    // three; on the fourth pass the check exits, allowing at most three retries
                    // after the first send.
                    retryTimes++
                    var delay = TimeUnit.SECONDS.toMillis((2.toDouble().pow(retryTimes + 1)).toLong())
                    if (retryTimes > 3){
                        break
                    }
                    Log.i("StatsReport", "delay ${delay / 1000}S retry report")
                    delay(delay)
                    Log.i("StatsReport", "start retry report times:$retryTimes")
                    success = sendJson(body)
                }
            }catch (e: Exception){
                e.printStackTrace()
                Log.i("StatsReport", "report-exception:${e.message}")
            }
        }
    }
}
