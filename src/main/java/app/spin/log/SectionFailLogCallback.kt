/*
 * Logs a fixed getSection failure line at info level, then calls the wrapped fail callback.
 */
package app.spin.log

import android.util.Log

class SectionFailLogCallback(
    val fail: () -> Unit
) : () -> Unit {

    override fun invoke() {
        Log.i(LogHelper.TAG, "getSection|onFail")
        fail()
    }
}
