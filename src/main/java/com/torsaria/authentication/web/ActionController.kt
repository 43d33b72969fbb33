/*
 * Relays login, phone-binding and sharing results to one-shot listeners registered by name, and
 * passes route links and API stats to a host-supplied AuthAction. A reporter calls loginState,
 * bindPhoneState or shareState, which emit into a StateFlow on the main dispatcher. Collectors
 * started by setAction take each non-LISTENING value, call every listener in the matching map,
 * clear that map and emit LISTENING again. Listeners may register before setAction, but nothing
 * reaches them until it has run. Named actions skip the flows: notifyActionState calls their
 * callbacks directly.
 */
package com.torsaria.authentication.web

import android.content.Context
import com.syvenia.widget.webview.JSRequestData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

object ActionController {
    /**
     * Starts at LISTENING, which the collectors ignore. A StateFlow drops a value equal to its
     * current one, so each result is followed by a reset to LISTENING; a later SUCCESS is then
     * seen as a new value.
     */
    private val loginState = MutableStateFlow(ActionCode.LISTENING)
    private val bindPhoneState = MutableStateFlow(ActionCode.LISTENING)
    private val shareState = MutableStateFlow(ActionCode.LISTENING)
    private val actionState = MutableStateFlow(ActionCode.LISTENING)

    enum class ActionCode {
        SUCCESS, FAIL, LISTENING;
    }

    enum class ActionName {
        REWARD_CACHE, REWARD_SHOW, POPUP_BANNER_SHOW;
    }

    data class AuthAction(
        val openRouteLink: (Context, String) -> Unit,
        val showInterstitialsAd: (requestData: JSRequestData) -> Unit,
        val showRewardVideoAd: (params: String) -> Unit,
        val checkHasCacheVideo: (adType: String?) -> Unit,
        val showPopupBannerAd: () -> Unit,
        val recordApiStat: (HashMap<String, Any>) -> Unit,
    )

    var authAction: AuthAction? = null

    /** 事件监听 */
    private val loginMap = HashMap<String, (type: ActionCode) -> Unit>()
    private val bindMap = HashMap<String, (type: ActionCode) -> Unit>()
    private val shareMap = HashMap<String, (type: ActionCode) -> Unit>()
    /**
     * Holds at most one callback per ActionName. registerAction replaces an earlier one, and
     * notifyActionState removes it after one call.
     */
    private val actionMap = HashMap<ActionName, (code: ActionCode, data: Any?) -> Unit>()

    private fun notifyBindState(type: ActionCode) {
        // If a listener throws, the rest of this pass is skipped. The finally block still clears
        // the map, so the skipped listeners are dropped without being called.
        try {
            bindMap.forEach {
                it.value.invoke(type)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            bindMap.clear()
            // The reset runs in a new coroutine, so the flow goes back to LISTENING only after
            // this collector call has finished.
            bindPhoneState(ActionCode.LISTENING)
        }
    }

    private fun notifyLoginState(type: ActionCode) {
        try {
            loginMap.forEach {
                it.value.invoke(type)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            loginMap.clear()
            loginState(ActionCode.LISTENING)
        }
    }

    private fun notifyShareState(type: ActionCode) {
        try {
            shareMap.forEach {
                it.value.invoke(type)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            shareMap.clear()
            shareState(ActionCode.LISTENING)
        }
    }

    fun bindPhoneState(code: ActionCode) {
        // Each call launches on a fresh Main scope, so it can be made from any thread and returns
        // before the value is emitted.
        CoroutineScope(Dispatchers.Main).launch {
            bindPhoneState.emit(code)
        }
    }

    fun loginState(code: ActionCode) {
        CoroutineScope(Dispatchers.Main).launch {
            loginState.emit(code)
        }
    }

    fun shareState(code: ActionCode) {
        CoroutineScope(Dispatchers.Main).launch {
            shareState.emit(code)
        }
    }

    fun notifyActionState(actionName: ActionName, code: ActionCode, data: Any? = null) {
        try {
            // A name with no callback is a no-op, and the name is still removed.
            actionMap[actionName]?.invoke(code, data)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            actionMap.remove(actionName)
        }
    }

    /** 外链跳转 */
    fun openRouteLink(context: Context, url: String) {
        authAction?.openRouteLink?.invoke(context, url)
    }

    fun recordApiStat(data: HashMap<String, Any>) {
        // Runs the host callback on the Default dispatcher, off the main thread. With no
        // AuthAction set, nothing is recorded.
        CoroutineScope(Dispatchers.Default).launch {
            authAction?.recordApiStat?.invoke(data)
        }
    }

    /** 注册事件监听 */
    fun registerAction(name: ActionName, onCallback: (code: ActionCode, data: Any?) -> Unit) {
        actionMap[name] = onCallback
    }

    /** 注册事件监听 */
    fun registerBindAction(name: String, onCallback: (type: ActionCode) -> Unit) {
        bindMap[name] = onCallback
    }

    fun registerLoginAction(name: String, onCallback: (type: ActionCode) -> Unit) {
        loginMap[name] = onCallback
    }

    fun registerShareAction(name: String, onCallback: (type: ActionCode) -> Unit) {
        shareMap[name] = onCallback
    }

    // Two-parameter forms for XbSdk's lambdas; the data is always null.
    fun registerLoginAction(name: String, cb: (ActionCode, String?) -> Unit) = registerLoginAction(name) { cb(it, null) }
    fun registerBindAction(name: String, cb: (ActionCode, String?) -> Unit) = registerBindAction(name) { cb(it, null) }
    fun registerShareAction(name: String, cb: (ActionCode, String?) -> Unit) = registerShareAction(name) { cb(it, null) }

    fun setAction(action: AuthAction) {
        authAction = action
        CoroutineScope(Dispatchers.Main).launch {
            // A collector first receives the current value. LISTENING is skipped, so only SUCCESS
            // or FAIL triggers a notify.
            bindPhoneState.collect {
                if (it != ActionCode.LISTENING) notifyBindState(it)
            }
        }
        CoroutineScope(Dispatchers.Main).launch {
            loginState.collect {
                if (it != ActionCode.LISTENING) notifyLoginState(it)
            }
        }
        CoroutineScope(Dispatchers.Main).launch {
            shareState.collect {
                if (it != ActionCode.LISTENING) notifyShareState(it)
            }
        }
    }
}
