/*
 * Logs each check-in query result at info level, then passes the same bean unchanged to the
 * wrapped callback.
 */
package app.callbacks

import android.util.Log
import com.xb.general.base.bean.CheckinQueryBean

class CheckinQueryCallback(
    private val callback: (CheckinQueryBean) -> Unit
) : (CheckinQueryBean) -> Unit {

    override fun invoke(bean: CheckinQueryBean) {
        Log.i(LogTags.TAG, "checkinQuery=$bean")
        callback(bean)
    }
}
