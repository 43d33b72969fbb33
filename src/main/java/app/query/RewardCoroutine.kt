/*
 * Returns a suspend block that, once launched, wraps the result callback and a RewardFailHandler
 * into a LoginRewardWrapper and sends it with a RewardBlock through the client from
 * LogTags.apiClient().
 */
package app.query

import app.callbacks.LogTags
import app.callbacks.LoginRewardWrapper
import app.service.RewardBlock
import com.xb.general.base.bean.RewardBean
import kotlinx.coroutines.CoroutineScope

internal fun RewardCoroutine(onFail: (String?) -> Unit, onResult: (RewardBean?) -> Unit): suspend CoroutineScope.() -> Unit = {
    val handler = RewardFailHandler(onFail)
    val apiClient = LogTags.apiClient()

    LoginRewardWrapper(
            {
                onResult.invoke(it)
            },
            handler
    ).also { request ->

        apiClient.request(
                request,
                RewardBlock(apiClient)
        )
    }

}
