/*
 * Logs each random query result at info level, then passes the same bean to the wrapped callback.
 */
package app.callbacks

import android.util.Log
import com.xb.general.base.bean.RandomQueryBean

class RandomQueryCallback(
    private val callback: (RandomQueryBean) -> Unit
) : (RandomQueryBean) -> Unit {

    override fun invoke(bean: RandomQueryBean) {
        Log.i(LogTags.TAG, "randomQuery=$bean")
        callback(bean)
    }
}
