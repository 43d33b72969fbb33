/*
 * Logs a report failure under the AuthManager tag, then runs the supplied callback.
 */
package auth

import android.util.Log

class ReportFailCallback(
    private val sdk: AuthManager,
    private val invokeCallback: () -> Unit,
) {
    operator fun invoke() {
        Log.i(sdk.TAG, "reportData fail")
        invokeCallback()
    }
}
