/*
 * Adapts the offerwall SDK's init callback: each outcome is logged and mapped to the matching
 * no-argument lambda. The error code is not passed on, and the message is only logged.
 */
package ads.core

import android.util.Log
import com.xb.xb_offerwall.callback.InitCallback

class OfferwallInitCallback(
    private val sdk: AdSdkManager,
    private val successCallback: () -> Unit,
    private val failureCallback: () -> Unit
) :
    InitCallback {
    override fun initSuccess() {
        Log.i("AdplatformSdk", "offerwall-initSuccess")
        successCallback()
    }

    override fun initFailure(errCode: Int, msg: String?) {
        // SDK初始化失败
        Log.i("AdplatformSdk", "offerwall-failure-msg=$msg")
        failureCallback()
    }
}
