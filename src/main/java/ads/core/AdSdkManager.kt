/*
 * Starts the AdFly and AppLovin SDKs and wires their completion into the app. When AdFly finishes
 * initializing, initialize emits a login event on the main dispatcher. initFloatAd acts only once
 * AdFly reports initialization through a listener. initAppLovin selects MAX mediation, then
 * touches RewardVideoCenter so its singleton exists before the caller's callback runs.
 */
package ads.core

import android.app.Application
import android.content.Context
import android.util.Log
import auth.UserSessionStore
import com.adfly.sdk.core.AdFlySdk
import com.adfly.sdk.core.SdkConfiguration
import com.adfly.sdk.interactive.InteractiveAdView
import com.adfly.sdk.interactive.LandingPageAd
import com.applovin.sdk.AppLovinMediationProvider
import com.applovin.sdk.AppLovinSdk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AdSdkManager {

    var landingPageAd: LandingPageAd? = null


    fun initialize(application: Application, appId: String, appSecret: String) {
        // 配置SDK初始化参数
        val configuration = SdkConfiguration.Builder()
            .appKey(appId)
            .appSecret(appSecret)
            .build()

        // 初始化SDK
        AdFlySdk.initialize(
            application,
            configuration,
        ) {
            // 初始化完成回调
            val mainScope = CoroutineScope(Dispatchers.Main)
            // emit is a suspending call, so it needs a coroutine; this scope runs it on the main
            // thread.
            mainScope.launch {
                Log.e("AdplatformSdk", "AdFlySdk-initSuccess")

                //SDK SUCCESS后触发登录状态SharedFlow
                UserSessionStore.loginEvents.emit(true)
            }
        }
    }

    //初始化浮窗广告
    fun initFloatAd(context: Context, onSuccess: () -> Unit) {
        try {
            // The listener fires once AdFly initialization succeeds. An exception thrown while
            // registering it is printed and swallowed, and then onSuccess is never called.
            AdFlySdk.getInstance().addInitializationListener {
                // SDK 初始化成功
                Log.i("AdplatformSdk", "FloatAd-initSuccess")
                val interactiveAdView = InteractiveAdView(context)
                interactiveAdView.setRandomIconMode(true)
                onSuccess()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //AppLovinSdk初始化
    fun initAppLovin(context: Context, callBack: () -> Unit) {
        try {
            // The provider is set before initializeSdk is called; the init callback receives the
            // SDK configuration, whose country and consent state are logged.
            AppLovinSdk.getInstance(context).setMediationProvider(AppLovinMediationProvider.MAX)
            AppLovinSdk.getInstance(context).initializeSdk { configuration ->
                Log.d(
                    "AdplatformSdk",
                    "AppLovinSdk|init|country:${configuration.countryCode} State："+"${configuration.consentDialogState}"
                )
                // Reading the lazy instance forces RewardVideoCenter to be created.
                RewardVideoCenter.instance
                callBack()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        @get:JvmName("instance")
        val instance: AdSdkManager by lazy { AdSdkManager() }
        fun getInstance() = instance
    }
}
