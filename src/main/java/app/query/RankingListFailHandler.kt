/*
 * Logs a failure line, then runs the caller's onFail callback with no arguments.
 */
package app.query

import android.util.Log
import app.callbacks.LogTags

internal class RankingListFailHandler(
    private val onFail: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        Log.i(LogTags.TAG, "checkinQuery|onFail")
        onFail()
    }
}
