/*
 * Sets up the platform's SDKs and ad units at startup. initializeNormal does the synchronous
 * setup: app context, error reporting, Facebook, base host, auth SDK, AppsFlyer, and the web-page
 * bridge actions. initializeXb registers the user in the background and emits the RegisterBean
 * into regData. initializeAd collects regData, so it waits until a registration exists, or takes
 * the replayed one. For each registration it configures AdFly and the offerwall, fetches the
 * general config, then loads the AppLovin, AdFly and login-gated ad units.
 */
package com.xb.xbplatform

import android.app.Activity
import android.content.Context
import android.util.Log
import com.adfly.sdk.core.AdFlySdk
import com.adfly.sdk.interactive.LandingPageAd
import com.adfly.sdk.interactive.PopupBannerAd
import com.facebook.FacebookSdk
import com.torsaria.adfly.bean.RewardRequestData
import com.torsaria.authentication.bean.RegisterBean
import com.torsaria.authentication.web.ActionController
import com.torsaria.report.stat.AdStat
import com.torsaria.report.stat.ErrorStat
import com.torsaria.report.stat.PerfStat
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.xb.general.base.bean.GeneralBean
import com.xb.general.base.bean.RewardedVideoBonus
import com.xb.general.widget.util.RouteUtil
import com.xb.xb_offerwall.XbOffWallManger
import com.syvenia.widget.webview.JSResponseData
import ads.core.AdCenter
import ads.core.AdSdkManager
import ads.core.AdType
import ads.core.BaseAd
import ads.core.HostMapTypeToken
import ads.core.InterstitialAdListener
import ads.core.LandingPageAdListener
import ads.core.OfferwallInitCallback
import ads.core.PopupBannerManager
import ads.core.RewardAdListener
import ads.core.RewardVideoCenter
import ads.OfferwallInitFailureLog
import app.core.AppManager
import attribution.AppsFlyerManager
import attribution.InitAppsFlyerCoroutine
import auth.AuthManager
import auth.InitSdkTask
import auth.UserSessionStore
import util.GsonHolder
import network.HostConfig
import app.query.GeneralQueryCoroutine
import app.stats.StatsBatcher
import app.stats.StatsReporter
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

object InitializeTask {

    /**
     * Log tag is the fully qualified class name of this object.
     */
    internal val TAG = javaClass.name

    /**
     * replay = 1 keeps the latest registration for collectors that subscribe after it was emitted.
     * DROP_OLDEST: the collectors of earlier starts never finish their pass (see initializeAd), so
     * a suspending emit would hang init from the third start of the game in one process.
     */
    internal val regData = MutableSharedFlow<RegisterBean>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        Log.e(TAG, "exceptionHandler:$exception")
    }

    /**
     * Turns GeneralQueryCoroutine's callbacks into a suspend call: failure resumes with null and
     * success with the bean. The query runs in its own new scope, so cancelling the caller does
     * not cancel it.
     */
    private suspend fun getGeneral() = suspendCoroutine<GeneralBean?> { cont ->
        CoroutineScope(Dispatchers.Default).launch(block = GeneralQueryCoroutine({
            Log.i(TAG, "getGeneral|onFail")
            cont.resume(null)
        }) {
            Log.i(TAG, "getGeneral:$it")
            cont.resume(it)
        })
    }

    /**
     * Runs synchronously and must run before initializeXb and initializeAd, which use the auth,
     * host and bridge state set here. Any error reason passed to AppManager becomes an ErrorStat
     * sent through StatsReporter.
     */
    fun initializeNormal(context: Context, config: XbConfig) {
        AppManager.instance.context = context
        AppManager.instance.errorCallback = { reason ->
            val errorStat = ErrorStat()
            errorStat.setReason(reason)
            StatsReporter.report(errorStat)
        }

        //初始化Facebook
        AuthManager.instance.run {
            // The app id is set before the isInitialized check, so a first-time sdkInitialize
            // already uses it.
            val appId = config.facebookId
            // 设置Facebook的AppId
            FacebookSdk.setApplicationId(appId)
            // 如果SDK尚未初始化，则进行初始化
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.sdkInitialize(context.applicationContext)
            }

            val baseHost = config.baseHost
            this.context = context
            // The base host from config applies only when netHost is blank. Otherwise the
            // existing host is kept.
            if (HostConfig.netHost.isBlank()) {
                HostConfig.netHost = baseHost
            }
            // netHost is settled just above, before this launch, so the task sees the resolved
            // host if it reads it. sdkContext is merged into the coroutine context of this IO
            // launch.
            CoroutineScope(Dispatchers.IO).launch(this.sdkContext, block = InitSdkTask(context))

            //初始化appsFlyer
            val appsFlyerManager = AppsFlyerManager.instance
            val appsFlyKey = config.appsFlyKey
            // Fire-and-forget: nothing waits for AppsFlyer to finish before returning.
            CoroutineScope(Dispatchers.Default).launch(
                block = InitAppsFlyerCoroutine(appsFlyerManager, context, appsFlyKey)
            )
        }

        // 初始化网页互调
        val action = ActionController.AuthAction({ ctx, url ->
            RouteUtil.routeTo(ctx, url)
        }, { request ->
            val currentAd = AdCenter.instance.currentAd
            // The page gets success only if an interstitial exists in AdCenter and showAd reports
            // it was shown. A missing or unloaded ad answers code 11, "not ready".
            val data = if (currentAd != null && currentAd.showAd(null)) {
                JSResponseData.successResponse(JsonObject())
            } else {
                JSResponseData.failedResponse(11, "not ready")
            }
            // With no request or no jsCall, the page receives no answer.
            request?.jsCall?.callback(data)
        }, { json ->
            try {
                // Malformed JSON throws here and is caught below, so no video is shown and this
                // handler sends the page no reply.
                val requestData = GsonHolder.gson.fromJson(json, RewardRequestData::class.java)
                // Through XbSdk, so that closing the ad claims the reward and answers the page (REWARD_SHOW).
                XbSdk.instance.showRewardVideo(
                    RewardedVideoBonus(
                        requestData.callbackUrl,
                        requestData.callbackInfo,
                        requestData.from,
                        requestData.source,
                        requestData.placement
                    )
                )

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, { json ->
            val adReady = RewardVideoCenter.instance.isAdReadyForType(json)
            // Always reports SUCCESS as the action code; whether an ad is cached travels only in
            // adReady.
            ActionController.notifyActionState(
                ActionController.ActionName.REWARD_CACHE,
                ActionController.ActionCode.SUCCESS,
                adReady
            )
        }, {
            PopupBannerManager.instance.show()
        }, {
            // Locking on StatsBatcher keeps concurrent bridge calls from interleaving an add with
            // a flush.
            synchronized(StatsBatcher) {
                try {
                    Log.d("StatsPatchManager", "addStat: $it")
                    val event = it["event"]
                    if (event != null) {
                        // A non-String event throws ClassCastException, which is caught, so that
                        // stat is dropped. A map without "event" adds nothing, but the flush check
                        // still runs.
                        val stat = PerfStat(event as String)
                        stat.setLogData(it)
                        StatsBatcher.pending.add(stat)
                    }
                    StatsBatcher.checkAndFlush()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        ActionController.setAction(action)
    }

    /**
     * Returns at once; both callbacks run later on a Default-dispatcher thread, not the main
     * thread.
     */
    fun initializeXb(
        context: Context,
        config: XbConfig,
        debugCountry: HashMap<String, String>? = null,
        onFail: (String?) -> Unit,
        onSuccess: () -> Unit
    ) {
        CoroutineScope(Dispatchers.Default).launch {
            try {
                val register = regResult(debugCountry)
                //注册接口
                if (register == null) {
                    // regResult drops the failure reason, so a failed registration reaches onFail
                    // as null.
                    onFail(null)
                    return@launch
                }
                // Emitted before onSuccess, so the registration is already in the replay cache
                // when the caller is told. With DROP_OLDEST this emit does not suspend.
                regData.emit(register)
                onSuccess()
            } catch (e: Exception) {
                e.printStackTrace()
                // A thrown exception reaches onFail with its message, which may itself be null.
                onFail(e.message)
            }
        }
    }

    /**
     * Wraps AuthManager.register's listener as a suspend call. onFailed resumes with null and
     * discards the reason string.
     */
    private suspend fun regResult(debugCountry: HashMap<String, String>? = null) = suspendCoroutine<RegisterBean?> {
        CoroutineScope(Dispatchers.Default).launch {
            AuthManager.instance.register(debugCountry, object : AuthManager.OnRegListener {
                override fun onSuccess(data: RegisterBean) {
                    it.resume(data)
                }

                override fun onFailed(reason: String) {
                    it.resume(null)
                }
            })
        }
    }


    /**
     * Only logs; nothing is released here.
     */
    fun destroyAd(activity: Activity) {
        Log.i(TAG, "destroyAd")
    }

    /**
     * Collecting a SharedFlow never completes normally, so this call does not return; the caller's
     * scope must cancel it. Each emitted registration reruns the whole block below. Because of
     * replay = 1, a call made after registration still receives the latest one.
     */
    suspend fun initializeAd(activity: Activity, xbConfig: XbConfig) {
        regData.collect {
            val adSdk = AdSdkManager.instance
            val uid = it.uid
            AdFlySdk.setCustomUserId(uid)

            val sdkDomain = it.appSettings?.sdkDomain
            val adfly = sdkDomain?.adfly
            val hostsJson = adfly.toString()
            try {
                // If parsing fails, the exception is caught, custom hosts stay unset, and setup
                // continues.
                val hashMap = Gson().fromJson<HashMap<String, String>>(
                    hostsJson,
                    HostMapTypeToken().type
                )
                AdFlySdk.setCustomHosts(hashMap)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Country is pushed to both AdFly and the offerwall only when the registration carries
            // one.
            it.countryCode?.let { code ->
                AdFlySdk.setCustomCountry(code)
                XbOffWallManger.setCustomCountry(code)
            }


            //初始化ow
            val productID = xbConfig.adFlyProduct
            // The offerwall takes the uid from UserSessionStore, not from the registration. A
            // missing base domain becomes an empty string.
            val storedUid = UserSessionStore.uid
            val googleId = UserSessionStore.googleId
            val clientDomain = it.appSettings?.sdkDomain?.base ?: ""
            try {
                XbOffWallManger.getInstance()
                    .init(
                        activity,
                        productID,
                        storedUid,
                        googleId,
                        clientDomain,
                        OfferwallInitCallback(adSdk, {}, OfferwallInitFailureLog)
                    )
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Suspends until the general query finishes. A null result makes every ad-unit branch
            // below skip through its ?. chain.
            val general = getGeneral()
            // The rewarded and interstitial units are created only in this callback, after
            // AppLovin initialization has finished.
            adSdk.initAppLovin(activity) {
                //初始化激励视频
                general?.adUnitIdsRewardedVideo?.rewardedVideoMax?.let { unitId ->
                    RewardVideoCenter.instance.run {
                        // Replaces RewardVideoCenter.currentAd on each pass; the previous ad
                        // object is not destroyed here.
                        currentAd = BaseAd.createAdOfType(AdType.APPLOVIN_REWARDED)
                        currentAd?.createAd(
                            activity,
                            "xbsdk",
                            unitId,
                            RewardAdListener(
                                this,
                                "xbsdk",
                                unitId
                            )
                        )
                        currentAd?.loadAd()
                    }
                }

                general?.adUnitIdsInterstitial?.interstitialMax?.let { unitId ->
                    AdCenter.instance.run {
                        // This is the ad the bridge's show-ad handler shows through
                        // AdCenter.instance.currentAd.
                        currentAd = BaseAd.createAdOfType(AdType.APPLOVIN_INTERSTITIALS)
                        currentAd?.createAd(
                            activity,
                            "xbsdk",
                            unitId,
                            InterstitialAdListener(this)
                        )
                        currentAd?.loadAd()
                    }
                }
            }

                // AdFly is initialized only when both AdFly reward units are non-blank. For
                // example, high "a" with base "" logs "adfly adunit is blank" and skips it.
                general?.adUnitIdsRewardedVideo?.let { rewardId ->
                    val rewardedVideoAdflyHigh = rewardId.rewardedVideoAdflyHigh
                    if (rewardedVideoAdflyHigh.isNullOrBlank()) {
                        Log.e(TAG, "adfly adunit is blank")
                    } else {
                        val rewardedVideoAdflyBase = rewardId.rewardedVideoAdflyBase
                        if (rewardedVideoAdflyBase.isNullOrBlank()) {
                            Log.e(TAG, "adfly adunit is blank")
                        } else {
                            //初始化adfly
                            adSdk.initialize(
                                activity.application,
                                xbConfig.adFlyProduct,
                                xbConfig.adFlySecret
                            )
                        }
                    }
                }

                // Each true login event (re)loads the popup banner, float ad and landing page;
                // false events are ignored. The collection is nested, so this pass of regData's
                // collector stays here while it runs.
                UserSessionStore.loginEvents.collect {
                    if (it) {
                        //初始化弹窗广告
                        general?.adUnitIdsPopupBanner?.popupBannerAdfly?.let { adunit ->
                            PopupBannerManager.instance.run {
                                popupAd = PopupBannerAd(adunit)
                                popupAd?.loadAd()
                                // Each login builds a fresh random reqID for the popup banner's
                                // report info.
                                reportInfo = AdStat.AdStatReportInfo(
                                    position = "web",
                                    unitid = adunit,
                                    reqID = UUID.randomUUID().toString(),
                                    adType = null,
                                    source = "ADFLY"
                                )
                            }
                        }

                        //漂浮广告
                        general?.adUnitIdsFloatIcon?.let { unitId ->
                            Log.d(TAG, "initFloatAd-unit=${unitId}")
                            adSdk.initFloatAd(activity) {
                                Log.d(TAG, "initFloatAd-success")
                                // floatUnit.emit is a suspend call, so the callback launches a new
                                // Main-dispatcher coroutine to make it. Nothing is emitted when
                                // floatIconAdflyHome is null.
                                CoroutineScope(Dispatchers.Main).launch {
                                    unitId.floatIconAdflyHome?.let { adUnitId ->
                                        XbSdk.instance.floatUnit.emit(adUnitId)
                                    }
                                }
                            }
                        }


                        //初始化落地页
                        general?.adUnitIdsLandingPage?.let { landingUnit ->
                            Log.d(TAG, "initLandingPage-unit=$landingUnit")
                            // Without landingPageAdfly the unit is logged above but no landing
                            // page ad is created.
                            landingUnit.landingPageAdfly?.let { unitId ->
                                AdSdkManager.instance.run {
                                    Log.d("AdplatformSdk", "initLandingPageAd")
                                    // Replaces AdSdkManager's landingPageAd and attaches the
                                    // listener before loadAd.
                                    landingPageAd = LandingPageAd(unitId)
                                    landingPageAd?.setAdListener(LandingPageAdListener(this))
                                    landingPageAd?.loadAd()
                                }
                            }

                        }
                    }
                }
        }
    }
}
