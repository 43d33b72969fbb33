package ads

import android.util.Log

/** Failure handler of the offerwall init: logs only. */
object SpinLog : () -> Unit {
    override fun invoke() {
        Log.w("AdplatformSdk", "offerwall-init-failed")
    }
}
