/*
 * Registration blocks for the general and section config calls: each adds a logging success
 * callback to the dispatcher, then a logging failure callback.
 */
package app.spin.log

import app.data.ResponseDispatcher
import com.xb.general.base.bean.GeneralBean

class GeneralQueryRequest(
    private val success: (GeneralBean) -> Unit,
    private val fail: () -> Unit,
) : (ResponseDispatcher) -> Unit {
    override fun invoke(dispatcher: ResponseDispatcher) {
        dispatcher.add(GeneralBeanLogCallback(success))
        // Must follow add, because addOnFail checks delivered at the moment it is called.
        dispatcher.addOnFail(GeneralFailLogCallback(fail))
    }
}

class SectionQueryRequest(
    private val success: (Any) -> Unit,
    private val fail: () -> Unit,
) : (ResponseDispatcher) -> Unit {
    override fun invoke(dispatcher: ResponseDispatcher) {
        dispatcher.add(SectionLogCallback(success))
        dispatcher.addOnFail(SectionFailLogCallback(fail))
    }
}
