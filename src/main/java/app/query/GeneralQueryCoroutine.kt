/*
 * Returns a suspend block that, once launched in a CoroutineScope, sends a general query through
 * the shared lazy client, bundling the result callback and a fail handler into one request object.
 */
package app.query

import app.service.GeneralQueryBlock
import app.spin.log.GeneralQueryRequest
import app.spin.log.LogHelper
import com.xb.general.base.bean.GeneralBean
import kotlinx.coroutines.CoroutineScope

internal fun GeneralQueryCoroutine(onFail: (String?) -> Unit, onResult: (GeneralBean?) -> Unit): suspend CoroutineScope.() -> Unit = {
    val handler = GeneralQueryFailHandler(onFail)
    // Reading value initialises the lazy client on first use.
    val apiClient = LogHelper.apiClientLazy.value

    GeneralQueryRequest(
        {
            // Forwards the bean, which may be null, to the caller unchanged.
            onResult.invoke(it);

        },
        handler
    ).also { request ->
        apiClient.request(
            request,
            GeneralQueryBlock(apiClient)
        )
    }
}
