/*
 * Logs a check-in query failure at info level, then runs the wrapped failure action.
 */
package app.callbacks

import android.util.Log

class CheckinQueryFailHandler(
    private val onFail: () -> Unit
) : () -> Unit {

    override fun invoke() {
        Log.i(LogTags.TAG, "checkinQuery|onFail")
        onFail()
    }
}
