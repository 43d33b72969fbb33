/*
 * Returns a coroutine block that, when run, posts params as the request body to url through the
 * user api, handing a RewardBean to onSuccess and a failed call to onFail.
 */
package adreward

import com.xb.general.base.bean.RewardBean
import kotlinx.coroutines.CoroutineScope
import network.ApiClient
import network.BaseParamsBuilder

/** Claims a video reward at the task's callback url. */
fun RewardRequestCoroutine(
    url: String?,
    params: HashMap<String, Any>,
    onSuccess: (RewardBean) -> Unit,
    onFail: () -> Unit,
): suspend CoroutineScope.() -> Unit = {
    val service = ApiClient.getService()
    service.execute({ scope ->
        scope.add(onSuccess)
        scope.addOnFail(onFail)
    }) { service.userApi.postReward(url!!, BaseParamsBuilder.toRequestBody(params)) }
}
