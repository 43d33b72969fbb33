/*
 * Uploads attribution data through ApiService. initAppsFlyer posts only while afDataFlag is false
 * and appsFlyerOfEnabled is true. The AfBeanCallback it registers sets that flag once the upload
 * succeeds.
 */
package attribution

import android.util.Log
import auth.UserSessionStore
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import network.ApiService

internal class AppsFlyerManager {

    private val apiService by lazy { ApiService() }

    private val errorHandler = ErrorHandler(CoroutineExceptionHandler.Key)

    private class ErrorHandler(key: CoroutineExceptionHandler.Key):AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Log.e("AppsFlyerManager","error")
        }
    }

    companion object {
        /**
         * Single shared instance, created lazily on first access.
         */
        val instance by lazy { AppsFlyerManager() }
    }

    /**
     * 参数上传
     */
    suspend fun initAppsFlyer(post: Map<String, Any>) {
        val afDataFlag = UserSessionStore.afDataFlag
        Log.i("AppsFlyerManager", "initAppsFlyer_flag=$afDataFlag")
        if (!afDataFlag && UserSessionStore.appsFlyerOfEnabled) {
            // The map is copied into a new HashMap before posting. Only the onSuccess callback
            // registered here sets afDataFlag, so until it runs each call passes the check and
            // posts again.
            apiService.postAfData(HashMap(post)) {
                onSuccess(AfBeanCallback(this@AppsFlyerManager))
            }
        }
    }


}
