package com.torsaria.authentication.web

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.syvenia.widget.webview.JSRequestData
import com.syvenia.widget.webview.JSResponseData
import com.syvenia.widget.webview.JsMethod
import com.syvenia.widget.webview.JsProvider

import auth.UserSessionStore
import network.HostConfig

import ads.AdGate

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AppJsProvider : JsProvider() {

    private val TAG = "AppJsProvider"

    /**
     * Installed on each Dispatchers.Main launch below, so an exception thrown while answering the
     * page is logged instead of escaping the coroutine.
     */
    val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        Log.e(TAG, "exceptionHandler", throwable)
    }

    /**
     * H5 页面访问该接口，获取环境信息
     */
    @JsMethod(name = "environment")
    fun environment(requestData: JSRequestData) {
        Log.d(TAG, "environment")
        // theme and pic_mode are fixed values, and every other field is read from UserSessionStore
        // each time the page asks.
        val paramsJson = JsonObject()
        paramsJson.addProperty("network", UserSessionStore.networkType)
        paramsJson.addProperty("version", UserSessionStore.versionName)
        paramsJson.addProperty("flavor",  UserSessionStore.speedVersion)
        paramsJson.addProperty("channel", UserSessionStore.loginChannel)
        paramsJson.addProperty("client", UserSessionStore.osVersion)
        paramsJson.addProperty("did", UserSessionStore.installationId)
        paramsJson.addProperty("advertiser_id", UserSessionStore.googleId)
        paramsJson.addProperty("timezone", UserSessionStore.timeZoneId)
        paramsJson.addProperty("language", UserSessionStore.systemLanguage)
        paramsJson.addProperty("country", UserSessionStore.country)
        paramsJson.addProperty("product", UserSessionStore.product)
        paramsJson.addProperty("theme", "default")
        paramsJson.addProperty("app_name", UserSessionStore.appLabel)
        paramsJson.addProperty("pkg_name", UserSessionStore.packageName)
        paramsJson.addProperty("reviewing", UserSessionStore.reviewing)
        paramsJson.addProperty("pic_mode", 0)

        val responseData = JSResponseData.successResponse(paramsJson)
        requestData.jsCall.callback(responseData)
    }

    /**
     * H5 页面访问，打开 GP 市场
     */
    @JsMethod(name = "openMarket")
    fun openMarket(requestData: JSRequestData) {
        val context = requestData.webView.context
        // Reading url sits outside the try, so a missing url key makes asString throw out of the
        // method. Only the start of the activity is guarded.
        val url = requestData.params.get("url").asString
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            // The intent is limited to that store package. If it is not installed, startActivity
            // throws, the error is only printed, and no callback reaches the page.
            intent.setPackage("com.android.vending")
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 将 deeplink 分发到上层执行
     */
    private fun openDeepLink(requestData: JSRequestData, deepLink: String) {
        val context = requestData.webView.context
        ActionController.openRouteLink(context, deepLink)
    }

    /**
     * H5 页面访问，绑定账号
     */
    @JsMethod(name = "accountBind")
    fun accountBind(requestData: JSRequestData) {
        // The callback is keyed by the JS method name and registered before the route opens, so a
        // result reported for this name reaches this request. Any result other than SUCCESS
        // becomes failedResponse(11).
        ActionController.registerBindAction(requestData.methodName) { actionCode ->
            if (actionCode == ActionController.ActionCode.SUCCESS) {
                val responseData = JSResponseData.successResponse(JsonObject())
                requestData.jsCall.callback(responseData)
            } else {
                requestData.jsCall.callback(JSResponseData.failedResponse(11, null))
            }
        }
        openDeepLink(requestData, "xblocal://account_bind")
    }

    /**
     * H5 页面访问，关闭当前页面
     */
    @JsMethod(name = "close")
    fun close(requestData: JSRequestData) {
        try {
            // A WebView whose context is not an Activity fails the cast. The error is caught and
            // printed, and the page stays open without any reply.
            val context = requestData.webView.context
            (context as Activity).finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * H5 页面访问，获取支持的 jsb 方法列表
     */
    @JsMethod(name = "getSupportJsb")
    fun getSupportJsb(requestData: JSRequestData) {
        var jsbList = ""
        try {
            val stringBuilder = StringBuilder()
            // getMethods returns public methods, inherited ones included, in no set order. Only
            // methods carrying a non-blank JsMethod name are listed, so the list order can change
            // between runs.
            val classMethods = AppJsProvider::class.java.methods
            for (method in classMethods) {
                val methodName =
                    method.getAnnotation(JsMethod::class.java)?.name ?: ""
                if (methodName.isNotBlank()) {
                    stringBuilder.append(methodName)
                    stringBuilder.append(",")
                }
            }
            // Drops the trailing comma, so "environment,toast," becomes "environment,toast". With
            // no names the builder is empty, lastIndex is -1 and substring throws. jsbList then
            // stays "", and the finally block still answers.
            jsbList = stringBuilder.substring(0, stringBuilder.lastIndex)
            Log.d(TAG, "jsbList=$jsbList")
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            val paramsJson = JsonObject()
            paramsJson.addProperty("jsbList", jsbList)

            val responseData = JSResponseData.successResponse(paramsJson)
            requestData.jsCall.callback(responseData)
        }
    }

    /**
     * H5 页面访问，切入首页
     */
    @JsMethod(name = "goHomePage")
    fun goHomePage(requestData: JSRequestData) {
        openDeepLink(requestData, "xblocal://home?tab=recommend")
    }

    /**
     * H5 页面访问，判断激励视频是否缓存
     */
    @JsMethod(name = "isCachedRewardedVideo")
    fun isCachedRewardedVideo(requestData: JSRequestData) {
        Log.d(TAG, "isCachedRewardedVideo")

        // Registered before checkHasCacheVideo runs so that the answer finds a listener. If
        // authAction or its hook is null, nothing is started and this callback may never fire.
        ActionController.registerAction(ActionController.ActionName.REWARD_CACHE) { actionCode, actionData ->
            var haveCache = false
            try {
                // A non-Boolean actionData fails the cast, and the catch leaves haveCache false. A
                // reply with havecache=false is still sent.
                haveCache = if (actionCode == ActionController.ActionCode.SUCCESS) {
                    actionData as Boolean
                } else {
                    false
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                val paramsJson = JsonObject()
                paramsJson.addProperty("havecache", haveCache)

                val responseData = JSResponseData.successResponse(paramsJson)
                // The reply is made on the main dispatcher, whatever thread the action callback
                // arrives on.
                CoroutineScope(Dispatchers.Main).launch (exceptionHandler) {
                    requestData.jsCall.callback(responseData)
                }
            }
        }
        val adType = try {
            // A missing ad_type gives null from get, so asString throws and the value falls back
            // to "all".
            requestData.params.get("ad_type").asString
        } catch (e: Exception) {
            e.printStackTrace()
            "all"
        }
        ActionController.authAction?.checkHasCacheVideo?.invoke(adType)
    }

    /**
     * H5 页面访问，登录账号
     */
    @JsMethod(name = "login")
    fun login(requestData: JSRequestData) {
        // Same pattern as accountBind: register under the method name, then route, with failures
        // answered as code 11.
        ActionController.registerLoginAction(requestData.methodName) { actionCode ->
            if (actionCode == ActionController.ActionCode.SUCCESS) {
                val responseData = JSResponseData.successResponse(JsonObject())
                requestData.jsCall.callback(responseData)
            } else {
                requestData.jsCall.callback(JSResponseData.failedResponse(11, null))
            }
        }
        openDeepLink(requestData, "xblocal://login")
    }

    /**
     * H5 页面访问，打开 chrome tab 模式的 web 页面
     */
    @JsMethod(name = "openChromeTab")
    fun openChromeTab(requestData: JSRequestData) {
        Log.d(TAG, "openChromeTab")
        try {
            val url = requestData.params.get("url").asString
            // The page gets success as soon as the route is dispatched, without waiting to see
            // whether a tab actually opened.
            openDeepLink(requestData, "xblocal://webview?url=${Uri.encode(url)}&open_type=1")

            val responseData = JSResponseData.successResponse(JsonObject())
            requestData.jsCall.callback(responseData)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the page's url unchanged to openRouteLink, with no xblocal wrapper and no encoding. No
     * callback is made.
     */
    @JsMethod(name = "openDeeplink")
    fun openDeeplink(requestData: JSRequestData) {
        val deeplink = requestData.params.get("url").asString
        openDeepLink(requestData, deeplink)
    }

    /**
     * H5 页面访问，打开内部浏览器
     */
    @JsMethod(name = "openUrlInSide")
    fun openUrlInSide(requestData: JSRequestData) {
        Log.d(TAG, "openUrlOutSide")
        val params = requestData.params
        val url = params.get("url").asString
        val title = params.get("title").asString
        // page_fullscreen is inserted as the JsonElement's JSON text, without Uri.encode. A
        // boolean true becomes page_fullscreen=true, and a missing key becomes the text null.
        val pageFullScreen = params.get("page_fullscreen")
        openDeepLink(requestData, "xblocal://webview?url=${Uri.encode(url)}&page_fullscreen=$pageFullScreen&title=${Uri.encode(title)}")
    }

    /**
     * H5 页面访问，打开外部浏览器
     */
    @JsMethod(name = "openUrlOutSide")
    fun openUrlOutSide(requestData: JSRequestData) {
        Log.d(TAG, "openUrlOutSide")

        try {
            val url = requestData.params.get("url").asString

            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            intent.data = Uri.parse(url)
            // The intent has no package or chooser set, so any app that can view the URI may take
            // it. Success is only reported after startActivity returns.
            requestData.activity.startActivity(intent)
            val responseData = JSResponseData.successResponse(JsonObject())
            requestData.jsCall.callback(responseData)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * H5 页面访问，展示激励视频
     */
    @JsMethod(name = "rewardedVideo2")
    fun rewardedVideo2(requestData: JSRequestData) {
        Log.d(TAG, "rewardedVideo2")

        try {
            val params = requestData.params

            // actionCode is ignored here, so the page always gets a success response. If the cast
            // or the parse fails, the properties already added stay in place, and an empty object
            // is sent when the cast fails.
            ActionController.registerAction(ActionController.ActionName.REWARD_SHOW) { _, actionData ->

                val paramsJson = JsonObject()
                try {
                    val data = actionData as String

                    paramsJson.addProperty("id", "id")
                    paramsJson.addProperty("loaded", true)
                    paramsJson.addProperty("showed", true)
                    paramsJson.addProperty("completed", true)
                    paramsJson.addProperty("rewarded", true)
                    // rewarded_info must be JSON text. A String that does not parse throws here
                    // after the five flags have been set.
                    paramsJson.add("rewarded_info", JsonParser.parseString(data))
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    val responseData = JSResponseData.successResponse(paramsJson)
                    CoroutineScope(Dispatchers.Main).launch (exceptionHandler) {
                        requestData.jsCall.callback(responseData)
                    }
                }
            }

            // The whole request params object is passed on as its JSON string.
            ActionController.authAction?.showRewardVideoAd?.invoke(params.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * H5 页面访问，分享
     */
    @JsMethod(name = "share")
    fun share(requestData: JSRequestData) {
        // Success is reported to the page as result "1". Anything other than SUCCESS becomes
        // failedResponse(11).
        ActionController.registerShareAction(requestData.methodName) {
            actionCode ->
            if (actionCode == ActionController.ActionCode.SUCCESS) {
                val shareResult = JsonObject()
                shareResult.addProperty("result", "1")

                val responseData = JSResponseData.successResponse(shareResult)
                requestData.jsCall.callback(responseData)
            } else {
                requestData.jsCall.callback(JSResponseData.failedResponse(11, null))
            }
        }

        val params = requestData.params
        // url and dest are read after the callback is registered, so a missing key throws here and
        // leaves that callback registered with no route opened.
        val url = params.get("url").asString
        val dest = params.get("dest").asString

        openDeepLink(requestData, "xblocal://share_url?url=${Uri.encode(url)}&dest=${Uri.encode(dest)}")
    }

    /**
     * H5 页面访问，展示插屏广告
     */
    @JsMethod(name = "showCacheInterstitial")
    fun showCacheInterstitial(requestData: JSRequestData) {
        Log.d(TAG, "showCacheInterstitial")
        val adGate = AdGate
        // When AdGate reports closed, nothing happens and the page gets no reply. Otherwise the
        // whole requestData is handed to the hook, and this method sends no callback itself.
        if (!adGate.isClosed()) {
            ActionController.authAction?.showInterstitialsAd?.invoke(requestData)
        }
    }

    /**
     * H5 页面访问，展示 banner 广告弹窗
     */
    @JsMethod(name = "showPopupBannerAd")
    fun showPopupBannerAd(requestData: JSRequestData) {
        // Any code other than SUCCESS is answered with failedResponse(11, "show_fail"), posted on
        // the main dispatcher.
        ActionController.registerAction(ActionController.ActionName.POPUP_BANNER_SHOW) { actionCode, _ ->
            val responseData = if (actionCode == ActionController.ActionCode.SUCCESS) {
                JSResponseData.successResponse(JsonObject())
            } else {
                JSResponseData.failedResponse(11, "show_fail")
            }
            CoroutineScope(Dispatchers.Main).launch (exceptionHandler) {
                requestData.jsCall.callback(responseData)
            }
        }
        ActionController.authAction?.showPopupBannerAd?.invoke()
    }

    /**
     * H5 页面访问，显示有遮罩的工具栏
     */
    @JsMethod(name = "showTabBarMask")
    fun showTabBarMask(requestData: JSRequestData) {
        try {
            // A missing or non-boolean show value throws, and the catch only prints it, so no
            // route is opened.
            val isShow = requestData.params.get("show").asBoolean
            openDeepLink(requestData, "xblocal://showMask?show=$isShow")
            Log.e("showTabBarMask", "show:$isShow")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * H5 页面访问，显示 Toast
     */
    @JsMethod(name = "toast")
    fun toast(requestData: JSRequestData) {
        Log.d(TAG, "toast")
        // No try here, so a missing text key throws before any Toast is made or any callback is
        // sent.
        val text = requestData.params.get("text").asString
        Toast.makeText(requestData.webView.context, text, Toast.LENGTH_SHORT).show()

        val responseData = JSResponseData.successResponse(JsonObject())
        requestData.jsCall.callback(responseData)
    }

    /**
     * H5 页面访问，获取用户信息
     */
    @JsMethod(name = "userInfo")
    fun userInfo(requestData: JSRequestData) {
        Log.d(TAG, "userInfo")
        // Only the SDK's own https pages (hosts under the configured netHost) get the user's id
        // and token.
        val page = Uri.parse(requestData.webView.url ?: "")
        // The isNotBlank guard is needed because endsWith("") is true for every host. With a blank
        // netHost, every page would otherwise pass.
        val ownHost = HostConfig.netHost.isNotBlank() && page.host?.endsWith(HostConfig.netHost) == true
        // A null webView url becomes "", whose scheme is null, so that case gets
        // failedResponse(11) too.
        if (page.scheme != "https" || !ownHost) {
            requestData.jsCall.callback(JSResponseData.failedResponse(11, null))
            return
        }

        try {
            val params = JsonObject()
            params.addProperty("uid", UserSessionStore.uid)
            params.addProperty("login_token", UserSessionStore.loginToken)

            val webUser = WebUser()
            // WebUser is filled from the stored user and serialized with
            // lower_case_with_underscores naming, so a field named nickName is sent as nick_name.
            webUser.transformUser(UserSessionStore.loadUser())
            params.add(
                "user",
                GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
                    .toJsonTree(webUser)
            )

            val responseData = JSResponseData.successResponse(params)
            requestData.jsCall.callback(responseData)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
