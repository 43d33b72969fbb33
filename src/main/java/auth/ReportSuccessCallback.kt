/*
 * Logs a report success under the AuthManager tag, then runs the supplied callback without passing
 * it the result.
 */
package auth

import android.util.Log

class ReportSuccessCallback(
    private val sdk: AuthManager,
    private val invokeCallback: () -> Unit,
    ) {
    operator fun invoke(res: Any) {
        Log.i(sdk.TAG, "reportData success")
        invokeCallback()
    }
}
