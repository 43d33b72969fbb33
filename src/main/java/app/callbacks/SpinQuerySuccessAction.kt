/*
 * Logs a spin query result under the shared tag, then hands the same bean to the success handler.
 */
package app.callbacks

import android.util.Log
import com.xb.general.base.bean.SpinQueryBean

class SpinQuerySuccessAction(
    private val onSuccess: (SpinQueryBean) -> Unit
) : (SpinQueryBean) -> Unit {

    override fun invoke(bean: SpinQueryBean) {
        Log.i(LogTags.TAG, "spinQuery=${bean}")
        onSuccess(bean)
    }

}
