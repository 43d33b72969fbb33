/*
 * Logs any section payload through its string form at info level, then passes the same object to
 * success.
 */
package app.spin.log

import android.util.Log

class SectionLogCallback(
    val success: (resp: Any) -> Unit
) : (Any) -> Unit {

    override fun invoke(data: Any) {
        Log.i(LogHelper.TAG, "getSection=${data}")
        success(data)
    }
}
