package app.spin.log

import android.util.Log

class SectionLogCallback(
    val success: (resp: Any) -> Unit
) : (Any) -> Unit {

    override fun invoke(p1: Any) {
        // The response is logged before forwarding, so the log precedes caller handling.
        Log.i(LogHelper.TAG, "getSection=${p1}")
        success(p1)
    }
}
