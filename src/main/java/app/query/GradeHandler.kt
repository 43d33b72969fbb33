/*
 * Logs each received GradeBean under the shared tag, then passes it unchanged to the caller's
 * onResult callback.
 */
package app.query

import android.util.Log
import app.callbacks.LogTags
import com.xb.general.base.bean.GradeBean

internal class GradeHandler(
    private val onResult: (GradeBean) -> Unit,
) : Function1<GradeBean, Unit> {

    override fun invoke(bean: GradeBean) {
        Log.i(LogTags.TAG, "checkinQuery=$bean")
        onResult(bean)
    }
}
