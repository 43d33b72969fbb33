/*
 * Wraps a GeneralBean success callback so that each bean is logged at info level and then
 * forwarded unchanged.
 */
package app.spin.log

import android.util.Log
import com.xb.general.base.bean.GeneralBean

class GeneralBeanLogCallback(
    val success: (resp: GeneralBean) -> Unit
) : (GeneralBean) -> Unit {

    override fun invoke(bean: GeneralBean) {
        Log.i(LogHelper.TAG, "getGeneral=${bean}")
        success(bean)
    }
}
