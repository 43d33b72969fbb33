/*
 * Logs each check-in reward result, which arrives as a CheckinQueryBean, then forwards that same
 * bean to the wrapped callback.
 */
package app.callbacks

import android.util.Log
import com.xb.general.base.bean.CheckinQueryBean

class CheckinRewardCallback(
    private val callback: (CheckinQueryBean) -> Unit
) : (CheckinQueryBean) -> Unit {

    override fun invoke(bean: CheckinQueryBean) {
        Log.i(LogTags.TAG, "checkinReward=$bean")
        callback(bean)
    }
}
