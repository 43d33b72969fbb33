/*
 * Logs each received RankListBean under the shared tag, then passes it unchanged to the caller's
 * onResult callback.
 */
package app.query

import android.util.Log
import app.callbacks.LogTags
import com.xb.general.base.bean.RankListBean

internal class RankingListHandler(
    private val onResult: (RankListBean) -> Unit,
) : Function1<RankListBean, Unit> {

    override fun invoke(bean: RankListBean) {
        Log.i(LogTags.TAG, "checkinQuery=$bean")
        onResult(bean)
    }
}
