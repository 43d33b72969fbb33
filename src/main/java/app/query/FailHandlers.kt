/*
 * Gives each task api operation its own failure handler; the subclasses differ only in the
 * operation name FailLog puts in the log line.
 */
package app.query

import android.util.Log
import app.callbacks.LogTags

/** Logs "<op>|onFail" and reports a failure without a message. */
internal open class FailLog(private val op: String, private val onFail: (String?) -> Unit) : () -> Unit {
    override fun invoke() {
        // Logged before onFail runs, so the entry appears even if onFail throws.
        Log.i(LogTags.TAG, "$op|onFail")
        onFail(null)
    }
}

/**
 * For example, a failed general config call logs "getGeneral|onFail" under the XbTask tag, then
 * calls onFail(null).
 */
internal class GeneralQueryFailHandler(onFail: (String?) -> Unit) : FailLog("getGeneral", onFail)
internal class LoginQueryFailHandler(onFail: (String?) -> Unit) : FailLog("loginQuery", onFail)
internal class RandomQueryFailHandler(onFail: (String?) -> Unit) : FailLog("randomQuery", onFail)
internal class RewardFailHandler(onFail: (String?) -> Unit) : FailLog("loginReward", onFail)
internal class SectionQueryFailHandler(onFail: (String?) -> Unit) : FailLog("getSection", onFail)
internal class SpinListFailHandler(onFail: (String?) -> Unit) : FailLog("getSpinList", onFail)
internal class SpinFailCallback(onFail: (String?) -> Unit) : FailLog("spinDraw", onFail)
internal class SpinQueryFailCallback(onFail: (String?) -> Unit) : FailLog("spinQuery", onFail)
internal class RandomRewardFailHandler(onFail: (String?) -> Unit) : FailLog("randomReward", onFail)
