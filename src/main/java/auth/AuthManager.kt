/*
 * Lazily created singleton for registration, device report, user info, Google login and phone
 * binding. Each call hands service.execute a block that registers handlers on the response scope,
 * success first so a failure handler runs only when nothing was delivered, and a block that calls
 * the user api. Register copies the server's identity fields into UserSessionStore before
 * notifying its listener.
 */
package auth

import android.content.Context
import android.util.Log
import app.data.AuthErrorCode
import app.stats.StatsReporter
import auth.session.LoginSuccessHandler
import auth.session.SessionManager
import com.torsaria.authentication.bean.RegisterBean
import com.torsaria.authentication.bean.UserBean
import com.torsaria.authentication.web.ActionController
import com.torsaria.report.stat.CountryCodeStat
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import network.BaseParamsBuilder.toRequestBody

/**
 * Sign-in and user calls to the user server. Session values are read through from UserSessionStore;
 * the constructor must not touch the store, which reads this object while it initializes.
 */
class AuthManager private constructor() {
    companion object {
        /**
         * lazy is synchronized by default, so instance, getInstance() and sdk all return the one
         * object, built on first use.
         */
        @get:JvmName("instance")
        val instance by lazy { AuthManager() }
        fun getInstance() = instance
        val sdk get() = instance
    }

    interface OnRegListener {
        fun onSuccess(data: RegisterBean)
        fun onFailed(reason: String)
    }

    val TAG = "AuthSdk"
    lateinit var context: Context
    /**
     * SupervisorJob keeps one failed child from cancelling the others, and the handler logs an
     * uncaught exception instead of letting it crash.
     */
    val sdkContext: CoroutineContext =
        SupervisorJob() + CoroutineExceptionHandler { _, e -> Log.e(TAG, "sdkContext", e) }
    val uid get() = UserSessionStore.uid
    val loginToken get() = UserSessionStore.loginToken
    /**
     * A blank or whitespace-only token counts as logged out.
     */
    val loggedIn get() = loginToken.isNotBlank()
    val phoneVerified = false
    val emailVerified = false
    val userSettings get() = UserSessionStore.getUserSettings()
    val pendingAccounts get() = UserSessionStore.getPendingAccounts()

    /** The attribution status, once AppsFlyer answers; replayed to late collectors. */
    val afStatusFlow = MutableSharedFlow<String>(replay = 1)

    /**
     * Read through SessionManager on each use; this object keeps no service of its own.
     */
    private val service get() = SessionManager.service

    /**
     * A null debugCountry sends an empty map as the body.
     */
    suspend fun register(debugCountry: HashMap<String, String>?, listener: OnRegListener) = service.execute({ scope ->
        scope.add<RegisterBean> { bean ->
            // Stored before the listener runs: callers read the uid right after init.
            UserSessionStore.apply {
                uid = bean.uid
                // orEmpty turns a missing server field into an empty string, so these store fields
                // never receive null.
                countryCode = bean.countryCode.orEmpty()
                product = bean.product.orEmpty()
                reviewing = bean.reviewing
                cashOutPageUrl = bean.cashOutPage.orEmpty()
                invitePageUrl = bean.invitePage.orEmpty()
            }
            StatsReporter.report(CountryCodeStat("success"))
            listener.onSuccess(bean)
        }
        // Runs only if no RegisterBean was delivered; the reason is always the fixed text
        // "register fail".
        scope.addOnFail { listener.onFailed("register fail") }
    }) { service.userApi.register(toRequestBody(debugCountry.orEmpty())) }

    /** Reports the device params, the FCM token among them. */
    suspend fun authorize(onFail: () -> Unit, onSuccess: () -> Unit) = service.execute({ scope ->
        scope.add(ReportSuccessCallback(this, onSuccess)::invoke)
        scope.addOnFail(ReportFailCallback(this, onFail)::invoke)
    }) { service.userApi.reportData(toRequestBody()) }

    suspend fun getUserInfo(onError: (String) -> Unit, onResult: (UserBean) -> Unit) = service.execute({ scope ->
        scope.add<UserBean>(LoginResultHandler(this, onResult))
        // The code is read at failure time: 401 gives NO_ACCESS_TOKEN, 0 gives null, and any other
        // or missing code gives UNKNOWN.
        scope.addOnFail { UserInfoErrorHandler(this, onError)(AuthErrorCode.from(scope.response.code)) }
    }) { service.userApi.getUserInfo(toRequestBody()) }

    /**
     * The login type is fixed to "google"; LoginSuccessHandler's invoke is passed where login
     * expects a UserBean handler.
     */
    suspend fun loginWithGoogle(token: String, onSuccess: () -> Unit, onFail: (String) -> Unit) =
        login("google", token, onFail, LoginSuccessHandler(onSuccess)::invoke)

    private suspend fun login(type: String, token: String, onFail: (String) -> Unit, onOk: (UserBean) -> Unit) =
        service.execute({ scope ->
            scope.add(onOk)
            scope.addOnFail { onFail("login fail") }
        }) { service.userApi.login(toRequestBody(mapOf("type" to type, "token" to token))) }

    /**
     * Handler registration is delegated to SendMobileOtpBlock, which gets onComplete and onError.
     */
    suspend fun sendMobileOtp(phone: String, onComplete: () -> Unit, onError: (Int) -> Unit) =
        service.execute(SendMobileOtpBlock(this, onComplete, onError)) {
            service.userApi.sendOtp(toRequestBody(mapOf("phone" to phone)))
        }

    suspend fun bindPhone(phone: String, otp: String, onSuccess: () -> Unit) = service.execute({ scope ->
        scope.add<UserBean>(BindPhoneCallback(this, onSuccess))
        // A failed bind is reported to ActionController as FAIL; none of the caller's callbacks
        // runs then.
        scope.addOnFail { ActionController.bindPhoneState(ActionController.ActionCode.FAIL) }
    }) { service.userApi.bindPhone(toRequestBody(mapOf("phone" to phone, "otp" to otp))) }
}
