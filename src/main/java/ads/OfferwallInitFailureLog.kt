package ads

import android.util.Log

/** Failure handler of the offerwall init: logs only. */
object OfferwallInitFailureLog : () -> Unit {
    override fun invoke() {
        Log.w("AdplatformSdk", "offerwall-init-failed")
    }
}
