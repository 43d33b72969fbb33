/*
 * Collects stats in a shared list and, once it holds more than 30 entries, sends a copy to
 * StatsReporter.reportBatch and clears it.
 */
package app.stats

import android.util.Log

object StatsBatcher {
    @JvmField
    val pending = arrayListOf<Any>()

    fun checkAndFlush(){
        Log.d("StatsPatchManager", "checkPatchStats->${pending.size}")
        if (pending.size > 30) {
            synchronized(this) {
                @Suppress("UNCHECKED_CAST")
                StatsReporter.reportBatch(pending.clone() as ArrayList<Any>)
                pending.clear()
            }
        }
    }
}
