/*
 * Provides one shared entry object that a host app calls to start the platform and then reach ads,
 * login, phone binding, sharing, spin, check-in, random and login-reward tasks, attribution data
 * and web pages. Most methods do one of two things: they answer at once from UserSessionStore, or
 * they launch a coroutine that runs a query object and route its failure and success lambdas to
 * ActionCallback.onFail and onSuccess. init must run first, because it sets mContext (used by
 * logAppsFlyerEvent) and xbConfig (needed by onMainCreate to start ads). Ad methods hand a
 * listener to an ad center and turn ad events into XbAdResponse codes delivered through onSuccess.
 * Login, bind, share and popup banner register an ActionController callback before starting, and
 * their result comes back through that registration.
 */
package com.xb.xbplatform

import adreward.RewardRequestCoroutine
import ads.core.AdCenter
import ads.core.AdListener
import ads.core.AdSdkManager
import ads.core.InterstitialRequest
import ads.core.PopupBannerManager
import ads.core.RewardVideoCenter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Base64
import android.util.Log
import android.webkit.URLUtil
import api.LogoutCall
import app.query.CheckinQueryCoroutine
import app.query.CheckinRewardCoroutine
import app.query.LoginQueryCoroutine
import app.query.RandomQueryCoroutine
import app.query.RandomRewardCoroutine
import app.query.RewardCoroutine
import app.query.SectionQueryCoroutine
import app.query.SpinCoroutine
import app.query.SpinListCoroutine
import app.query.SpinQueryCoroutine
import app.stats.StatsReporter
import auth.AuthManager
import auth.UserSessionStore
import com.torsaria.adfly.bean.RewardRequestData
import com.torsaria.authentication.web.ActionController
import com.torsaria.report.stat.BaseEventStat
import com.torsaria.support.third.AppsFlyerSdk
import com.google.gson.JsonObject
import com.xb.general.base.bean.RewardedVideoBonus
import com.xb.general.widget.login.LoginComponent
import com.xb.general.widget.login.mobile.MobileComponent
import com.xb.general.widget.share.ShareComponent
import com.xb.xb_offerwall.XbOffWallManger
import com.xb.xbplatform.bean.XbProductInfo
import com.xb.xbplatform.reward.XbAdCode
import com.xb.xbplatform.reward.XbAdResponse
import com.xb.xbplatform.web.XbWebControl
import java.lang.ref.SoftReference
import java.util.HashMap
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import network.ApiClient
import network.LogoutHandler
import util.GsonHolder

/**
 * Callers reach the shared object through instance. The config, context and floatUnit are held per
 * object, so a separately constructed XbSdk would not see the values set by init on the shared
 * one.
 */
class XbSdk {
    /**
     * Stays null until init runs. onMainCreate refuses to start ads while it is null.
     */
    private var xbConfig: XbConfig? = null
    private val TAG = javaClass.name
    /**
     * With replay = 1, a collector that subscribes late still receives the most recent string. It
     * is internal and reaches FloatIconCoroutine through this@XbSdk.
     */
    internal val floatUnit = MutableSharedFlow<String>(replay = 1)

    /**
     * Set only by init. Reading it earlier, for example through logAppsFlyerEvent, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls still create exactly
         * one XbSdk.
         */
        val instance: XbSdk by lazy {
            XbSdk()
        }
    }

    /**
     * Java-friendly overload that forwards to the full init with no debug country map.
     */
    fun init(context: Context, config: XbConfig, action: ActionCallback?) {
        init(context, config, null, action)
    }

    /**
     * Stores the config and context, runs the normal initialization, then starts the Xb
     * initialization, which reports back through the onSuccess or onFail lambda.
     */
    fun init(
        context: Context,
        config: XbConfig,
        debugCountry: HashMap<String, String>? = null,
        action: ActionCallback?,
    ) {
        // Keeping the application context means a passed Activity is not held by this long-lived
        // singleton.
        mContext = context.applicationContext
        xbConfig = config
        InitializeTask.initializeNormal(mContext, config)
        // Inside onSuccess the caller's callback runs before alreadyInitialization(true), so code
        // in that callback still sees the initialization check as not yet set.
        InitializeTask.initializeXb(
            mContext,
            config,
            debugCountry,
            onSuccess = {
                action?.onSuccess(InitializationSuccessResponse())
                InitializationCheck.instance.alreadyInitialization(true)
            },
            onFail = {
                action?.onFail(InitializationFailedResponse(it))
            }
        )
    }

    /**
     * Writes the same value to both the active language and the manual override.
     */
    fun setManualLanguage(language: String) {
        UserSessionStore.language = language
        UserSessionStore.manualLanguage = language
    }

    /**
     * Returns false when there is no current ad, when isAdReady says false, and when the check
     * throws.
     */
    fun isInterstitialAdReady(): Boolean {
        return try {
            AdCenter.getInstance().currentAd?.isAdReady() ?: false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * The result arrives only through action. Show, Click, Close and Complete come as onSuccess
     * with an XbAdCode. A missing or unready ad comes as onFail.
     */
    fun showInterstitial(
        source: String?,
        from: String?,
        placement: String?,
        action: ActionCallback?,
    ) {

        try {
            // The first request field is left null. The rest are passed through unchanged,
            // including nulls.
            val request = InterstitialRequest(null, source, from, placement)
            val center = AdCenter.getInstance()

            val listener = object : AdListener {
                override fun onAdShowed() {
                    action?.onSuccess(SuccessResponse(XbAdResponse(XbAdCode.Show)))
                }

                override fun onAdShowedError() {
                    action?.onFail(FailResponse("Ad-not-ready or showInterstitial-fail"))
                }

                override fun onAdClicked() {
                    action?.onSuccess(SuccessResponse(XbAdResponse(XbAdCode.Click)))
                }

                override fun onAdClosed() {
                    action?.onSuccess(SuccessResponse(XbAdResponse(XbAdCode.Close)))
                }

                override fun onAdComplete() {
                    action?.onSuccess(SuccessResponse(XbAdResponse(XbAdCode.Complete)))
                }

            }

            // The center keeps the listener only through a SoftReference, which the garbage
            // collector may clear under memory pressure. Nothing else here keeps the listener once
            // this method returns.
            center.callbackRef = SoftReference(listener)
            // showAd returning true fires onAdShowed directly. A false return, or no current ad,
            // fires onAdShowedError.
            center.currentAd?.let {
                if (it.showAd(request)) listener.onAdShowed() else listener.onAdShowedError()
            } ?: run { listener.onAdShowedError() }

        } catch (e: Exception) {
            e.printStackTrace()
            action?.onFail(FailResponse(e.message))
        }
    }

    fun isRewardVideoReady(): Boolean {
        val rewardVideoCenter = RewardVideoCenter.getInstance()
        return rewardVideoCenter.isAdReadyForType()
    }

    /**
     * Clears the center's callback reference so later reward-video events are no longer routed to
     * an earlier listener.
     */
    fun unRegisterRewardVideoCallback() {
        RewardVideoCenter.getInstance().callbackRef = null
    }

    /**
     * The server-side reward request happens only after the ad closes, and only when params
     * carries both callbackUrl and callbackInfo and the URL is http or https. The outcome of that
     * request arrives as onSuccess with RewardSuccess or RewardFail.
     */
    fun showRewardVideo(
        params: RewardedVideoBonus? = null,
        action: ActionCallback? = null,
    ) {
        // element stays null unless both callback fields are present. For example, params with a
        // callbackUrl but a null callbackInfo leaves it null, and showRewardAd then receives null.
        val rewardRequestData = Ref.ObjectRef<RewardRequestData>()
        params?.let {
            it.callbackUrl?.let { callbackUrl ->
                it.callbackInfo?.let { callbackInfo ->
                    rewardParamsCallback(rewardRequestData, it)
                    rewardRequestData.element?.setCallbackUrl(callbackUrl)
                    rewardRequestData.element?.setCallbackInfo(callbackInfo)
                }
            }
        }

        // The request data, possibly null, and the listener go together to the reward center,
        // which drives the listener's callbacks.
        RewardVideoCenter.getInstance().showRewardAd(
            rewardRequestData.element,
            object : AdListener {
                override fun onAdShowed() {
                    action?.onSuccess(SuccessResponse(XbAdResponse(XbAdCode.Show)))
                }

                // The error is forwarded only when a callback exists. AdErrorHelper decides what
                // failure is reported.
                override fun onAdShowedError() {
                    action?.let {
                        AdErrorHelper.notifyFail(callback = it)
                    }
                }

                // Clicks on reward videos are not reported.
                override fun onAdClicked() {}

                // Close is reported first. The reward request below is built afterwards, and only
                // when request data exists.
                override fun onAdClosed() {
                    action?.onSuccess(SuccessResponse(XbAdResponse(XbAdCode.Close)))
                    rewardRequestData.element?.run {
                        // from, source and placement_name are copied from the request data into
                        // the body sent to the callback URL.
                        val paramsMap: HashMap<String, Any> = HashMap()
                        paramsMap["from"] = this.getFrom()
                        paramsMap["source"] = this.getSource()
                        paramsMap["placement_name"] = this.getPlacement()
                        var callbackDecode: String? = null
                        // callbackInfo is expected to be Base64 without line wraps. Its decoded
                        // text is parsed as a JSON object below.
                        this.getCallbackInfo()?.let { callbackInfo ->
                            try {
                                callbackDecode = String(Base64.decode(callbackInfo, Base64.NO_WRAP))
                            } catch (e: Exception) {
                                // undecodable callback info is left as null
                            }
                        }
                        // Parse failures are printed, and callback_info is then left out of the
                        // map.
                        try {
                            paramsMap["callback_info"] =
                                GsonHolder.gson.fromJson(callbackDecode, JsonObject::class.java)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        val callbackUrl = this.getCallbackUrl()
                        Log.d("AdManager", "requestAdReward")
                        // URLUtil.isNetworkUrl accepts only http and https URLs. For any other
                        // value, or a null one, no request is sent and no RewardSuccess or
                        // RewardFail is ever reported.
                        if (URLUtil.isNetworkUrl(callbackUrl)) {
                            // A new scope is created for each close and is not tied to any
                            // lifecycle, so the request runs even if the caller has gone away.
                            CoroutineScope(Dispatchers.Default).launch(
                                block = RewardRequestCoroutine(
                                    callbackUrl,
                                    paramsMap,
                                    {
                                        // On success, the serialized result goes to
                                        // ActionController listeners first. The same result object
                                        // then goes to the caller with RewardSuccess.
                                        ActionController.notifyActionState(
                                            ActionController.ActionName.REWARD_SHOW,
                                            ActionController.ActionCode.SUCCESS,
                                            GsonHolder.gson.toJson(it)
                                        )
                                        action?.onSuccess(SuccessResponse(XbAdResponse(XbAdCode.RewardSuccess, it)))
                                    },
                                    {
                                        // On failure, ActionController receives the request data
                                        // itself. The caller still gets onSuccess, marked with the
                                        // RewardFail code rather than onFail.
                                        ActionController.notifyActionState(
                                            ActionController.ActionName.REWARD_SHOW,
                                            ActionController.ActionCode.FAIL,
                                            this
                                        )
                                        action?.onSuccess(SuccessResponse(XbAdResponse(XbAdCode.RewardFail)))
                                    })
                            )
                        }
                    }
                }

                override fun onAdComplete() {
                    action?.onSuccess(SuccessResponse(XbAdResponse(XbAdCode.Complete)))
                }
            })
    }

    /**
     * Copies only from, source and placement into a new RewardRequestData stored in ref. The
     * callback URL and info are set by the caller afterwards.
     */
    private fun rewardParamsCallback(ref: Ref.ObjectRef<RewardRequestData>, bonus: RewardedVideoBonus) {
        ref.element = RewardRequestData().apply {
            from = bonus.from
            source = bonus.source
            placement = bonus.placement
        }
    }

    /**
     * A null intent from the offer-wall manager means nothing opens and nothing is reported.
     */
    fun openOfferWall(context: Context) {
        AdSdkManager.getInstance()
        val intent =
            XbOffWallManger.getInstance().getShowOffWallIntent(context, null)
        if (intent != null) {
            context.startActivity(intent)
        }
    }

    fun getUserId(): String {
        return UserSessionStore.uid
    }

    /**
     * width and height default to 0 and canClose defaults to true. The work runs on the main
     * dispatcher and receives this SDK so it can use floatUnit.
     */
    fun getFloatIcon(
        activity: Activity,
        width: Int = 0,
        height: Int = 0,
        canClose: Boolean = true,
        action: ActionCallback? = null,
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            FloatIconCoroutine(action, this@XbSdk, activity, width, height, canClose).invoke()
        }
    }

    /**
     * The login callback is registered under the key sdk_openLogin before the screen starts, so
     * the result is not missed. SUCCESS goes to onSuccess; every other code goes to onFail
     * carrying the raw data.
     */
    fun openLogin(context: Context, googleClientId: String? = null, action: ActionCallback?) {
        try {
            ActionController.registerLoginAction("sdk_openLogin") { actionCode, jsonData ->
                when (actionCode) {
                    ActionController.ActionCode.SUCCESS -> {
                        action?.onSuccess(SuccessResponse(jsonData))
                    }
                    else -> {
                        action?.onFail(FailResponse(jsonData))
                    }
                }
            }
            val intent = LoginComponent.newIntent(context, googleClientId)
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context,
            // start the login screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            action?.onFail(FailResponse(e.message))
        }
    }

    /**
     * Does nothing, not even a callback, when the token equals the stored one. Otherwise it stores
     * the new token before re-authorizing, so authorize sees the new value.
     */
    fun setFcmToken(context: Context, token: String, action: ActionCallback?) {
        val oldToken = UserSessionStore.fcmToken
        if (oldToken != token) {
            UserSessionStore.fcmToken = token
            CoroutineScope(Dispatchers.Default).launch {
                // The first lambda is the failure path and reports an empty message. The second
                // lambda is the success path.
                auth.AuthManager.getInstance().authorize({
                    action?.onFail(FailResponse(""))
                }, {
                    action?.onSuccess(SuccessResponse())
                })
            }
            // Runs right after the launch and does not wait for authorize to finish.
            AppsFlyerSdk.updateServerUninstallToken(context, token)
        }
    }

    /**
     * Only the handler passed here calls back. It clears the login flag and then posts onSuccess
     * onto the main dispatcher.
     */
    fun logout(action: ActionCallback?) {
        CoroutineScope(Dispatchers.Default).launch {
            AuthManager.getInstance()
            val apiService = ApiClient.getService()
            apiService.execute(
                LogoutHandler {
                    UserSessionStore.setHasLoginToken(false)
                    CoroutineScope(Dispatchers.Main).launch {
                        action?.onSuccess(SuccessResponse())
                    }
                },
                LogoutCall(apiService)
            )
        }
    }

    /**
     * The try covers only starting the coroutine. Errors inside SpinListCoroutine must come
     * through its own failure lambda.
     */
    fun spinList(
        source: String? = null,
        taskVersion: String? = null,
        action: ActionCallback?,
    ) {
        try {
            CoroutineScope(Dispatchers.Default).launch(
                block = SpinListCoroutine(
                    source,
                    taskVersion,
                    {
                        action?.onFail(FailResponse(it))
                    }, {
                        action?.onSuccess(SuccessResponse(it))
                    })
            )

        } catch (e: Exception) {
            e.printStackTrace()
            action?.onFail(FailResponse(e.message))
        }
    }

    /**
     * Same pattern as spinList, with the rewarded-video cache flag also passed to the query.
     */
    fun spinQuery(
        source: String? = null,
        taskVersion: String? = null,
        hasRewardedVideoCache: Boolean,
        action: ActionCallback?,
    ) {
        try {
            CoroutineScope(Dispatchers.Default).launch(
                block = SpinQueryCoroutine(
                    source,
                    taskVersion,
                    hasRewardedVideoCache,
                    {
                        action?.onFail(FailResponse(it))
                    }, {
                        action?.onSuccess(SuccessResponse(it))
                    })
            )

        } catch (e: Exception) {
            e.printStackTrace()
            action?.onFail(FailResponse(e.message))
        }
    }

    /**
     * Same launch-and-route pattern, backed by SpinCoroutine.
     */
    fun spinDraw(
        source: String? = null,
        taskVersion: String? = null,
        action: ActionCallback?,
    ) {
        try {
            CoroutineScope(Dispatchers.Default).launch(
                block = SpinCoroutine(
                    source,
                    taskVersion,
                    {
                        action?.onFail(FailResponse(it))
                    }, {
                        action?.onSuccess(SuccessResponse(it))
                    })
            )
        } catch (e: Exception) {
            e.printStackTrace()
            action?.onFail(FailResponse(e.message))
        }

    }

    /**
     * A blank auth token fails at once and no screen opens. Otherwise the callback is registered
     * under sdk_bindMobile and then the mobile screen starts in a new task.
     */
    fun openBindMobile(context: Context, action: ActionCallback?) {
        try {
            AuthManager.getInstance()
            val authToken = UserSessionStore.getAuthToken()
            if (authToken.isBlank()) {
                action?.onFail(FailResponse("you haven't login yet"))
            } else {
                ActionController.registerBindAction("sdk_bindMobile") { actionCode, jsonData ->
                    when (actionCode) {
                        ActionController.ActionCode.SUCCESS -> {
                            action?.onSuccess(SuccessResponse(jsonData))
                        }
                        else -> {
                            action?.onFail(FailResponse(jsonData))
                        }
                    }
                }
                val intent = MobileComponent.newIntent(context, 2)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            action?.onFail(FailResponse(e.message))
        }
    }

    /**
     * No try here. Failures depend on RankingListCoroutine reporting them through action.
     */
    fun getRankingList(limit: Int, action: ActionCallback?) {
        CoroutineScope(Dispatchers.Default).launch {
            RankingListCoroutine(limit, action).invoke()
        }
    }

    /**
     * The callback is registered under sdk_openShare before the share screen starts. No task flag
     * is added, so the given context starts the screen unchanged.
     */
    fun share(
        context: Context,
        shareUrl: String?,
        shareFbUrl: String? = null,
        needUI: Boolean = true,
        shareType: String? = null,
        action: ActionCallback?,
    ) {
        try {
            ActionController.registerShareAction("sdk_openShare") { actionCode, jsonData ->
                when (actionCode) {
                    ActionController.ActionCode.SUCCESS -> {
                        action?.onSuccess(SuccessResponse(jsonData))
                    }
                    else -> {
                        action?.onFail(FailResponse(jsonData))
                    }
                }
            }
            context.startActivity(
                ShareComponent.newIntent(context, shareUrl, shareFbUrl, needUI, shareType)
            )
        } catch (e: Exception) {
            e.printStackTrace()
            action?.onFail(FailResponse(e.message))
        }
    }

    /**
     * Uses mContext, so init must have run first.
     */
    fun logAppsFlyerEvent(event: String, params: Map<String, Any>) {
        AppsFlyerSdk.logAppsFlyerEvent(mContext, event, params)
    }

    fun reportEvent(event: BaseEventStat) {
        StatsReporter.report(event)
    }

    fun isReviewing(): Boolean {
        return UserSessionStore.reviewing
    }

    /**
     * Answers synchronously from the session store with product, country code and language, in
     * that order.
     */
    fun getProductInfo(action: ActionCallback?) {
        action?.onSuccess(
            SuccessResponse(
                XbProductInfo(
                    UserSessionStore.product,
                    UserSessionStore.countryCode,
                    UserSessionStore.language,
                )
            )
        )
    }

    /**
     * The callback registers under POPUP_BANNER_SHOW before show() is called. On failure, data
     * that is not a String becomes a null message.
     */
    fun showPopupBannerAd(action: ActionCallback?) {
        try {
            ActionController.registerAction(ActionController.ActionName.POPUP_BANNER_SHOW) { actionCode, jsonData ->

                when(actionCode){
                    ActionController.ActionCode.SUCCESS -> {
                        action?.onSuccess(SuccessResponse(jsonData))
                    }
                    else -> {
                        action?.onFail(FailResponse(jsonData as? String))
                    }
                }
            }
            PopupBannerManager.getInstance().show()
        } catch (e: Exception) {
            e.printStackTrace()
            action?.onFail(FailResponse(e.message))
        }
    }

    /**
     * Opens the cash-out page URL held by the session store.
     */
    fun openExchange(context: Context) {
        val url = UserSessionStore.getCashOutPage()
        XbWebControl.openLink(context, url)
    }

    /**
     * Opens the invite page URL held by the session store.
     */
    fun openInvite(context: Context) {
        val url = UserSessionStore.getInvitePage()
        XbWebControl.openLink(context, url)
    }

    fun isLogin(): Boolean {
        return UserSessionStore.isHasLoginToken()
    }

    /**
     * Launch-and-route pattern as in spinList, backed by CheckinQueryCoroutine.
     */
    fun checkinQuery(action: ActionCallback?) {
        try {
            CoroutineScope(Dispatchers.Default).launch(
                block = CheckinQueryCoroutine(
                    {
                        action?.onFail(FailResponse(it))
                    }, {
                        action?.onSuccess(SuccessResponse(it))
                    })
            )
        } catch (e: Exception) {
            e.printStackTrace()
            action?.onFail(FailResponse(e.message))
        }
    }

    /**
     * Launch-and-route pattern, backed by CheckinRewardCoroutine.
     */
    fun checkinReward(action: ActionCallback?) {
        try {
            CoroutineScope(Dispatchers.Default).launch(
                block = CheckinRewardCoroutine(
                    {
                        action?.onFail(FailResponse(it))
                    }, {
                        action?.onSuccess(SuccessResponse(it))
                    })
            )
        } catch (e: Exception) {
            e.printStackTrace()
            action?.onFail(FailResponse(e.message))
        }
    }

    /**
     * source defaults to the literal "default" here, unlike the spin methods, which default to
     * null.
     */
    fun randomQuery(
        source: String = "default",
        taskVersion: String? = null,
        action: ActionCallback?,
    ) {
        try {
            CoroutineScope(Dispatchers.Default).launch(
                block = RandomQueryCoroutine(
                    source,
                    taskVersion,
                    {
                        action?.onFail(FailResponse(it))
                    }, {
                        action?.onSuccess(SuccessResponse(it))
                    })
            )
        } catch (e: Exception) {
            e.printStackTrace()
            action?.onFail(FailResponse(e.message))
        }
    }

    /**
     * Mirrors randomQuery but runs RandomRewardCoroutine.
     */
    fun randomReward(
        source: String = "default",
        taskVersion: String? = null,
        action: ActionCallback?,
    ) {
        try {
            CoroutineScope(Dispatchers.Default).launch(
                block = RandomRewardCoroutine(
                    source,
                    taskVersion,
                    {
                        action?.onFail(FailResponse(it))
                    }, {
                        action?.onSuccess(SuccessResponse(it))
                    })
            )
        } catch (e: Exception) {
            e.printStackTrace()
            action?.onFail(FailResponse(e.message))
        }
    }

    /**
     * Reports success only after show() returns without throwing. A missing or unready ad fails
     * with "ad is not ready".
     */
    fun showLandingPage(action: ActionCallback?) {
        try {
            var isShow = false
            val adManager = AdSdkManager.getInstance()
            val ad = adManager.landingPageAd
            if (ad?.isReady() == true) {
                adManager.landingPageAd?.show()
                isShow = true
            }
            if (isShow) {
                action?.onSuccess(SuccessResponse())
            } else {
                action?.onFail(FailResponse("ad is not ready"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            action?.onFail(FailResponse(e.message))
        }
    }

    /**
     * Launch-and-route pattern, backed by LoginQueryCoroutine.
     */
    fun loginQuery(action: ActionCallback?) {
        try {
            CoroutineScope(Dispatchers.Default).launch(
                block = LoginQueryCoroutine(
                    {
                        action?.onFail(FailResponse(it))
                    }, {
                        action?.onSuccess(SuccessResponse(it))
                    })
            )
        } catch (e: Exception) {
            e.printStackTrace()
            action?.onFail(FailResponse(e.message))
        }
    }

    /**
     * Launch-and-route pattern, backed by RewardCoroutine.
     */
    fun loginReward(action: ActionCallback?) {
        try {
            CoroutineScope(Dispatchers.Default).launch(
                block = RewardCoroutine(
                    {
                        action?.onFail(FailResponse(it))
                    }, {
                        action?.onSuccess(SuccessResponse(it))
                    })
            )
        } catch (e: Exception) {
            e.printStackTrace()
            action?.onFail(FailResponse(e.message))
        }
    }

    /**
     * No try here. Errors must come through SectionQueryCoroutine's failure lambda.
     */
    fun getConfig(section: String, action: ActionCallback?) {
        CoroutineScope(Dispatchers.Default).launch(
            block = SectionQueryCoroutine(
                sectionName = section,
                {
                    action?.onFail(FailResponse(it))
                }, {
                    action?.onSuccess(SuccessResponse(it))
                })
        )
    }

    /**
     * Cached extras are returned synchronously. If none are cached yet, the method waits on
     * afStatusFlow instead.
     */
    fun getAfData(action: ActionCallback?) {
        val afData = UserSessionStore.extras
        if (afData != null) {
            action?.onSuccess(SuccessResponse(afData))
        } else {
            //协程阻塞获取af值
            CoroutineScope(Dispatchers.Main).launch {
                // onSuccess runs for every value afStatusFlow emits, and the coroutine lives as long
                // as that collection does. Extras are re-read from the store, not taken from the
                // emitted value.
                auth.AuthManager.getInstance().afStatusFlow
                    .collect {
                        action?.onSuccess(SuccessResponse(UserSessionStore.extras))
                    }
            }
        }
    }

    /**
     * A non-blank cached status is returned lowercased with Locale.ROOT, which keeps the result
     * the same across device locales.
     */
    fun getAttributionStatus(action: ActionCallback?) {
        //读取缓存
        UserSessionStore.getAttributionStatus().let {
            if (it.isNotBlank()) {
                action?.onSuccess(SuccessResponse(it.lowercase(Locale.ROOT)))
            } else {
                //协程阻塞获取归因状态
                CoroutineScope(Dispatchers.Main).launch {
                    // Each emission re-reads the stored status and calls onSuccess again, so the
                    // caller may be called more than once, even with a blank status.
                    auth.AuthManager.getInstance().afStatusFlow
                        .collect {
                            UserSessionStore.getAttributionStatus()
                                .let { status ->
                                    action?.onSuccess(
                                        SuccessResponse(status.lowercase(Locale.ROOT))
                                    )
                                }
                        }
                }
            }
        }
    }

    /**
     * Needs init to have set xbConfig. Without it, the method logs and returns, and ads are never
     * initialized for this activity.
     */
    fun onMainCreate(activity: Activity) {
        if (xbConfig == null) {
            Log.e(TAG, "config is null")
            return
        }

        // Ad initialization runs off the main thread on the Default dispatcher, with the given
        // activity.
        CoroutineScope(Dispatchers.Default).launch {
            xbConfig?.let {
                InitializeTask.initializeAd(activity, it)
            }
        }
    }

    /**
     * Ends the ad lifecycle for the activity, paired with onMainCreate.
     */
    fun onMainDestroy(activity: Activity) {
        InitializeTask.destroyAd(activity)
    }
}
