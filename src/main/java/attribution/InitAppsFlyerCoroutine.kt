/*
 * Runs as a suspend block in a CoroutineScope. It starts the SDK and suspends until the init
 * callback resumes with the attribution map. It then adds the elapsed time, stores the map and its
 * af_status in UserSessionStore, emits the status on afStatusFlow and hands the map to
 * AppsFlyerManager for upload. Any exception on this path is logged and swallowed.
 */
package attribution

import android.content.Context
import android.util.Log
import auth.AuthManager
import auth.UserSessionStore
import com.torsaria.support.third.AppsFlyerSdk
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope

internal class InitAppsFlyerCoroutine(
    private val manager: AppsFlyerManager,
    private val mContext: Context,
    private val devKey: String,

) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    /**
     * 埋点接口
     */
    suspend fun run() {
        try {
            val startTime = System.currentTimeMillis()
            // If the callback never resumes the continuation, run stays suspended here.
            val afData = suspendCoroutine<MutableMap<String, Any>> { continuation ->
                AppsFlyerSdk.init(devKey, mContext, AppsFlyerInitCallback(continuation), UserSessionStore.uid)
            }
            Log.i("AppsFlyerManager", "getAfData=$afData")
            afData["spend"] = System.currentTimeMillis()-startTime

            UserSessionStore.extras = afData
            // A missing af_status gives the string "null", which is stored and emitted as is.
            val status = afData["af_status"].toString()
            UserSessionStore.afStatusData = status
            AuthManager.instance.afStatusFlow.emit(status)
            manager.initAppsFlyer(afData)
        } catch (e: Exception) {
            Log.d("AppsFlyerManager", "initAppsFlyer|Exception=${e.message}")
        }
    }
}
