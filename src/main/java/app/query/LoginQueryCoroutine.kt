/*
 * Returns a suspend block that, once launched, wraps the result callback and a
 * LoginQueryFailHandler into a LoginQueryWrapper and sends it with a LoginQueryBlock through the
 * client from LogTags.apiClient().
 */
package app.query

import app.callbacks.LogTags
import app.callbacks.LoginQueryWrapper
import app.service.LoginQueryBlock
import com.xb.general.base.bean.LoginQueryBean
import kotlinx.coroutines.CoroutineScope

internal fun LoginQueryCoroutine(onFail: (String?) -> Unit, onResult: (LoginQueryBean?) -> Unit): suspend CoroutineScope.() -> Unit = {
    val handler = LoginQueryFailHandler(onFail)
    val apiClient = LogTags.apiClient()

    LoginQueryWrapper(
            {
                onResult.invoke(it);

            },
            handler
    ).also { request ->
        apiClient.request(
                request,
                LoginQueryBlock(apiClient)
        )
    }
}
