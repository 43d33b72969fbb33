/*
 * Logs a check-in reward failure at info level, then runs the wrapped failure action.
 */
package app.callbacks

import android.util.Log

class CheckinRewardFailHandler(
    private val onFail: () -> Unit
) : () -> Unit {

    override fun invoke() {
        Log.i(LogTags.TAG, "checkinReward|onFail")
        onFail()
    }
}
