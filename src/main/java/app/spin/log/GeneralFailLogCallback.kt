/*
 * Wraps a no-argument failure callback: it logs a fixed info message, then calls fail.
 */
package app.spin.log

import android.util.Log

class GeneralFailLogCallback(
    val fail: () -> Unit
) : () -> Unit {

    override fun invoke() {
        Log.i(LogHelper.TAG, "getGeneral|onFail")
        fail()
    }
}
