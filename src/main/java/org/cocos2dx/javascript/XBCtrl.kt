/*
 * XBCtrl connects the Cocos JavaScript layer to XbSdk and XbUserApi. Each method forwards one
 * request to the SDK with an ActionCallback, then reports the result back by building a JavaScript
 * call string that JSBC.send runs on the GL thread. init must succeed first; its success handler
 * sends the user id, fetches attribution, announces sdkInitSuc and loads remote config. The five
 * top-level arrays hold one rewarded-video bonus per slot. getRandomReward fills a slot, and
 * showRewardVideo reads it, clears it on a rewarded result and asks getRandomReward to refill it.
 */
package org.cocos2dx.javascript

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.xb.general.base.bean.CheckinQueryBean
import com.xb.general.base.bean.CoinStatus
import com.xb.general.base.bean.RewardedVideoBonus
import com.xb.general.base.bean.SpinBean
import com.xb.xbplatform.ActionCallback
import com.xb.xbplatform.FailResponse
import com.xb.xbplatform.SuccessResponse
import com.xb.xbplatform.XbConfig
import com.xb.xbplatform.XbSdk
import com.xb.xbplatform.XbUserApi
import com.xb.xbplatform.reward.XbAdResponse
import com.xb.xbplatform.user.entity.XbUserInfo

/**
 * Five parallel arrays hold one bonus per slot: index 0 is "win", 1 is "defaul" and 2 is "click".
 * An empty callbackUrl marks a slot as unfilled. getRandomReward writes these arrays and
 * showRewardVideo reads and clears them.
 */
public var r_callbackUrl = arrayOf("", "", "") //win defaul click
public var r_callbackInfo = arrayOf("", "", "")
public var r_from = arrayOf("", "", "")
public var r_source = arrayOf("", "", "")
public var r_placement = arrayOf("", "", "")

/**
 * XB-SDK调用的包装类
 */
object XBCtrl {
    // Builds XbConfig from the Config constants and starts the SDK. If build() returns null, the
    // let block is skipped, so nothing is initialised and no callback or JavaScript notification
    // happens. Success sets Global.InitSuc and then starts the rest of the startup sequence.
    @JvmStatic
    fun init(context: Context) {
        LOG.d("有没有进来")
        val config = XbConfig.Builder()
            .setBaseHost(Config.BASE_HOST)
            .setAppsFlyKey(Config.APPSFLY_KEY)
            .setFacebookId(Config.FACEBOOK_ID)
            .setAdFlyProduct(Config.ADFLY_PRODUCT)
            .setAdFlySecret(Config.ADFLY_SECRET)
            .build()

        config?.let {
            XbSdk.instance.init(context, it, object : ActionCallback {
                override fun onFail(response: FailResponse) {
                    LOG.d("初始失败${response}")
                }

                override fun onSuccess(response: SuccessResponse) {
                    Global.InitSuc = true
                    val userId = XbSdk.instance.getUserId()
                    // Cocos2d-x script calls are made on the GL thread, so every JSBC.send in this
                    // object is posted through runOnGLThread rather than run directly inside the
                    // callback.
                    Global.App.runOnGLThread {
                        JSBC.send("XBCtrl.getUerId(${userId});")
                    }
                    // Attribution is requested on every successful init. The config fetch below
                    // runs only when Global.App is non-null.
                    XBCtrl.getAttributionStatus()
                    if (Global.App != null) {
                        Global.App.runOnGLThread {
                            JSBC.send("LJSB.sdkInitSuc();")
                        }
                        XBCtrl.getConfig()
                    }
                    LOG.d("初始成功${response}${userId}")
                }
            })
        }
    }

    // Forwards the main activity's create event to the SDK, using the activity held in Global.App.
    @JvmStatic
    fun onMainCreate() {
        XbSdk.instance.onMainCreate(Global.App)
    }

    // Forwards the main activity's destroy event to the SDK, using the same Global.App activity
    // passed to onMainCreate.
    @JvmStatic
    fun onMainDestroy() {
        XbSdk.instance.onMainDestroy(Global.App)
    }

    /**
     * 激励视频广告是否准备就绪
     * @return true 已准备就绪
     */
    @JvmStatic
    fun isRewardVideoReady(): Boolean {
        return XbSdk.instance.isRewardVideoReady()
    }

    /**
     * 插屏广告是否准备就绪
     * @return true 已准备就绪
     */
    @JvmStatic
    fun isInterstitialAdReady(): Boolean {
        // The SDK is queried twice, once for the log and once for the return value, so the logged
        // state and the returned state come from separate calls.
        LOG.d("加载好了吗 :${XbSdk.instance.isInterstitialAdReady()}")
        return XbSdk.instance.isInterstitialAdReady()
    }

    /**
     * 播放视频
     * @param type "win"、"defaul" 或 "click"
     *
     */
    @JvmStatic
    fun showRewardVideo(type: String) {
        // Selects the bonus slot that matches type. For example, "click" reads index 2 of all five
        // arrays. Any other type matches none of the branches, so the SDK receives a
        // RewardedVideoBonus made of five empty strings.
        var callbackUrl = ""
        var callbackInfo = ""
        var from = ""
        var source = ""
        var placement = ""

        if (type == "win") {
            callbackUrl = r_callbackUrl[0]
            callbackInfo = r_callbackInfo[0]
            from = r_from[0]
            source = r_source[0]
            placement = r_placement[0]
        }
        if (type == "defaul") {
            callbackUrl = r_callbackUrl[1]
            callbackInfo = r_callbackInfo[1]
            from = r_from[1]
            source = r_source[1]
            placement = r_placement[1]
        }
        if (type == "click") {
            callbackUrl = r_callbackUrl[2]
            callbackInfo = r_callbackInfo[2]
            from = r_from[2]
            source = r_source[2]
            placement = r_placement[2]
        }

        LOG.d("播放视频对应任务信息 info ${RewardedVideoBonus(callbackUrl, callbackInfo, from, source, placement)}")
        // The SDK answers through onSuccess with an XbAdResponse whose code names the ad stage.
        // Each handled code maps to one JavaScript call, and codes not listed in the when block
        // are ignored.
        XbSdk.instance.showRewardVideo(
            RewardedVideoBonus(callbackUrl, callbackInfo, from, source, placement),
            object : ActionCallback {
                override fun onFail(response: FailResponse) {
                    LOG.d("播放视频失败${response}")
                    Global.App.runOnGLThread {
                        JSBC.send("ADCtrl.fail();")
                    }
                }

                override fun onSuccess(response: SuccessResponse) {
                    val data = response.data
                    if (data is XbAdResponse) {
                        LOG.d("播放视频成功${data}")
                        when (data.code.toString()) {
                            "RewardSuccess" -> {
                                // Clears the slot that was just used, so the same bonus is not
                                // sent twice. The empty callbackUrl also lets getRandomReward's
                                // chain see the slot as free.
                                if (type == "win") {
                                    r_callbackUrl.set(0, "")
                                    r_callbackInfo.set(0, "")
                                    r_from.set(0, "")
                                    r_source.set(0, "")
                                    r_placement.set(0, "")
                                }
                                if (type == "defaul") {
                                    r_callbackUrl.set(1, "")
                                    r_callbackInfo.set(1, "")
                                    r_from.set(1, "")
                                    r_source.set(1, "")
                                    r_placement.set(1, "")
                                }
                                if (type == "click") {
                                    r_callbackUrl.set(2, "")
                                    r_callbackInfo.set(2, "")
                                    r_from.set(2, "")
                                    r_source.set(2, "")
                                    r_placement.set(2, "")
                                }
                                // The JSON is assembled inside the GL runnable. Type is quoted and
                                // value is unquoted. For example, type "win" with rewardedValue 50
                                // sends XBCtrl.videoReward({"type":"win","value":50});.
                                var str = "{"
                                Global.App.runOnGLThread {
                                    str += "\"type\":\"${type}\","
                                    str += "\"value\":${data.data!!.rewardedValue}"
                                    str += "}"
                                    JSBC.send("XBCtrl.videoReward(${str});")
                                    LOG.d("reward suc:${str}")
                                }
                                LOG.d("播放视频成功奖励信息${data}")
                                // Fetches a fresh bonus for the same type to refill the slot
                                // cleared above.
                                XBCtrl.getRandomReward(type)
                            }
                            "Complete" -> {
                                Global.App.runOnGLThread {
                                    JSBC.send("ADCtrl.complete();")
                                }
                            }
                            "Show" -> {
                                Global.App.runOnGLThread {
                                    JSBC.send("ADCtrl.show();")
                                }
                            }
                            "Close" -> {
                                Global.App.runOnGLThread {
                                    JSBC.send("ADCtrl.close();")
                                }
                            }
                        }
                    }
                }
            }
        )
    }

    /**
     * 打开积分墙
     */
    @JvmStatic
    fun openOfferWall(context: Context) {
        // Hands the context straight to the SDK's offer wall; no result is reported back to the
        // script.
        LOG.d("积分墙")
        XbSdk.instance.openOfferWall(context)
    }

    /**
     * 转义字符串，使其可安全放入 JS 字符串字面量
     */
    private fun escapeJs(value: Any?): String {
        // The backslash is replaced first, so backslashes added by the later replacements are not
        // doubled again. For example, a"b becomes a\"b. A null value becomes the text null through
        // Kotlin's nullable toString.
        return value.toString()
            .replace("\\", "\\\\")
            .replace("\"", "\\\"")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
    }

    /**
     * 获取用户信息
     */
    @JvmStatic
    fun getUserInfo() {
        // Requests user info with an empty string argument. On failure the script gets null. On
        // success the string fields are escaped and quoted. If the data is not an XbUserInfo, no
        // JavaScript call is made at all.
        XbUserApi.getUserInfo("", object : ActionCallback {
            override fun onFail(response: FailResponse) {
                LOG.d("获取信息失败${response}")
                Global.App.runOnGLThread {
                    JSBC.send("LJSB.getUserInfo(null);")
                }
            }

            override fun onSuccess(response: SuccessResponse) {
                val data = response.data
                var str = ""
                if (data is XbUserInfo) {
                    str += "{\"nickName\":\"${escapeJs(data.nickName)}\","
                    str += "\"avatar\":\"${escapeJs(data.avatar)}\","
                    str += "\"inviteCode\":\"${escapeJs(data.inviteCode)}\","
                    // The balance is written unquoted, so a null coin or balance appears as the
                    // literal null, giving for example
                    // {"nickName":"a","avatar":"b","inviteCode":"c","coin":null}.
                    str += "\"coin\":${data.coin?.balance}}"
                    LOG.d("USERINFO   " + str)
                    Global.App.runOnGLThread {
                        JSBC.send("XBCtrl.getUserInfoCall(${str});")
                    }
                }
            }
        })
    }

    /**
     * 打开好友邀请页面
     */
    @JvmStatic
    fun openInvite() {
        // Opens the invite screen on the Global.App activity; nothing is reported back to the
        // script.
        XbSdk.instance.openInvite(Global.App)
    }

    /**
     * 登陆游戏查询奖励调用
     */
    @JvmStatic
    fun loginQuery() {
        // A successful query chains straight into loginReward. Neither step notifies the script;
        // both only log.
        XbSdk.instance.loginQuery(object : ActionCallback {
            override fun onFail(response: FailResponse) {
                LOG.d("loginQuery Fail${response}")
            }

            override fun onSuccess(response: SuccessResponse) {
                LOG.d("loginQuery Suc${response}")
                XBCtrl.loginReward()
            }
        })
    }

    /**
     * 登陆游戏领取奖励接口
     */
    @JvmStatic
    fun loginReward() {
        // Claims the login reward and only logs the outcome. It is reached from loginQuery's
        // success handler.
        XbSdk.instance.loginReward(object : ActionCallback {
            override fun onFail(response: FailResponse) {
                LOG.d("loginReward Fail${response}")
            }

            override fun onSuccess(response: SuccessResponse) {
                LOG.d("loginReward Suc${response}")
            }
        })
    }

    /**
     * 打开登录
     */
    @JvmStatic
    fun openLogin() {
        // Starts the SDK login using Config.GOOGLE_CLIENT_ID. Only success is reported to the
        // script, through loginSucCb; a failure is just logged.
        XbSdk.instance.openLogin(Global.App, Config.GOOGLE_CLIENT_ID, object : ActionCallback {
            override fun onFail(response: FailResponse) {
                LOG.d("登录失败${response}")
            }

            override fun onSuccess(response: SuccessResponse) {
                LOG.d("登录成功${response}")
                Global.App.runOnGLThread {
                    JSBC.send("XBCtrl.loginSucCb();")
                }
            }
        })
    }

    @JvmStatic
    fun logout() {
        // Only a successful logout is reported, through logoutSucCb; a failure is just logged.
        XbSdk.instance.logout(object : ActionCallback {
            override fun onFail(response: FailResponse) {
                LOG.d("退出失败${response}")
            }

            override fun onSuccess(response: SuccessResponse) {
                LOG.d("退出成功${response}")
                Global.App.runOnGLThread {
                    JSBC.send("XBCtrl.logoutSucCb();")
                }
            }

        })
    }

    /**
     * 签到并获取提示信息
     */
    @JvmStatic
    fun signCheck() {
        // Calls checkinReward and reports through the same getSignInfoCall as getSignInfo, with
        // the same JSON shape, so the script handles a check-in result and a plain query alike.
        // Data of any other type sends nothing.
        XbSdk.instance.checkinReward(object : ActionCallback {
            override fun onSuccess(response: SuccessResponse) {
                val data = response.data
                var str = "{"
                if (data is CheckinQueryBean) {
                    str += "\"todayCheckined\":${data.todayCheckined},"
                    str += "\"todayCheckinDay\":${data.todayCheckinDay},"
                    str += "\"continueCheckinDay\":${data.continueCheckinDay},"
                    str += "\"taskList\":["
                    // index counts the entries already written, so commas go only between entries.
                    // Items that are not CoinStatus are skipped without a comma. For example, two
                    // items give [{"coin":10,"status":1},{"coin":20,"status":0}].
                    var index = 0
                    for (value in data.taskList) {
                        if (value is CoinStatus) {
                            if (index > 0) str += ","
                            str += "{\"coin\":${value.coin},"
                            str += "\"status\":${value.status}}"
                            index++;
                        }
                    }
                    str += "]}"
                    Global.App.runOnGLThread {
                        JSBC.send("XBCtrl.getSignInfoCall(${str});")
                    }
                }
            }

            override fun onFail(response: FailResponse) {
                Global.App.runOnGLThread {
                    JSBC.send("XBCtrl.getSignInfoCall(null);")
                }
            }
        })
    }

    /**
     * 获取签到信息
     */
    @JvmStatic
    fun getSignInfo() {
        // Reads check-in state through checkinQuery and builds the same JSON as signCheck. The
        // only difference is the extra log line.
        XbSdk.instance.checkinQuery(object : ActionCallback {
            override fun onSuccess(response: SuccessResponse) {
                val data = response.data
                var str = "{"
                if (data is CheckinQueryBean) {
                    str += "\"todayCheckined\":${data.todayCheckined},"
                    str += "\"todayCheckinDay\":${data.todayCheckinDay},"
                    str += "\"continueCheckinDay\":${data.continueCheckinDay},"
                    str += "\"taskList\":["
                    // index counts entries already appended, so commas go only between written
                    // entries and skipped non-CoinStatus items leave no stray comma.
                    var index = 0
                    for (value in data.taskList) {
                        if (value is CoinStatus) {
                            if (index > 0) str += ","
                            str += "{\"coin\":${value.coin},"
                            str += "\"status\":${value.status}}"
                            index++;
                        }
                    }
                    str += "]}"
                    LOG.d("签到 ：${str}")
                    Global.App.runOnGLThread {
                        JSBC.send("XBCtrl.getSignInfoCall(${str});")
                    }
                }
            }

            override fun onFail(response: FailResponse) {
                Global.App.runOnGLThread {
                    JSBC.send("XBCtrl.getSignInfoCall(null);")
                }
            }
        })
    }

    /**
     * 获取随机任务
     */
    @JvmStatic
    fun getRandomReward(type: String) {
        // Maps type to an SDK placement: "win" becomes level_pass_2, "defaul" becomes level_pass_1
        // and "click" becomes default. Each of the three assignments keeps the previous value when
        // its type does not match, so any other type ends with an empty placement.
        LOG.d("随机任务申请  type:  ${type}")
        var placement = ""
        placement = if (type == "win") {
            "level_pass_2"
        } else {
            ""
        }
        placement = if (type == "defaul") {
            "level_pass_1"
        } else {
            placement
        }
        placement = if (type == "click") {
            "default"
        } else {
            placement
        }
        XbSdk.instance.randomReward(placement, action = object : ActionCallback {
            override fun onSuccess(response: SuccessResponse) {
                val data = response.data
                LOG.d("随机任务:  ${data}  type:  ${type}")
                if (data is SpinBean) {
                    // A SpinBean whose item carries no bonus skips the slot update and the script
                    // notification, and also ends the refill chain below.
                    val rewardedVideoBonus = data.item.rewardedVideoBonus
                    rewardedVideoBonus?.let {
                        if (type == "win") {
                            // toString on a null field stores the text null. For callbackUrl, that
                            // text counts as non-empty in the refill check below.
                            r_callbackUrl.set(0, rewardedVideoBonus?.callbackUrl.toString())
                            r_callbackInfo.set(0, rewardedVideoBonus?.callbackInfo.toString())
                            r_from.set(0, rewardedVideoBonus?.from.toString())
                            r_source.set(0, rewardedVideoBonus?.source.toString())
                            r_placement.set(0, rewardedVideoBonus?.placement.toString())
                        }
                        if (type == "defaul") {
                            r_callbackUrl.set(1, rewardedVideoBonus?.callbackUrl.toString())
                            r_callbackInfo.set(1, rewardedVideoBonus?.callbackInfo.toString())
                            r_from.set(1, rewardedVideoBonus?.from.toString())
                            r_source.set(1, rewardedVideoBonus?.source.toString())
                            r_placement.set(1, rewardedVideoBonus?.placement.toString())
                        }
                        if (type == "click") {
                            r_callbackUrl.set(2, rewardedVideoBonus?.callbackUrl.toString())
                            r_callbackInfo.set(2, rewardedVideoBonus?.callbackInfo.toString())
                            r_from.set(2, rewardedVideoBonus?.from.toString())
                            r_source.set(2, rewardedVideoBonus?.source.toString())
                            r_placement.set(2, rewardedVideoBonus?.placement.toString())
                        }
                        // callbackInfo is escaped and wrapped in quotes, so the script receives it
                        // as a JavaScript string literal.
                        var info = "\"" + escapeJs(rewardedVideoBonus?.callbackInfo) + "\""

                        Global.App.runOnGLThread {
                            JSBC.send("XBCtrl.getRandomRewardCall(${info});")
                        }
                    }

                    // After a fetch that brought a bonus, this requests the next empty slot in the
                    // fixed order win, defaul, click. The chain stops once all three callbackUrl
                    // slots are non-empty, or at an answer without a bonus, so one call can refill
                    // every slot one request at a time.
                    if (rewardedVideoBonus == null) return
                    if (r_callbackUrl[0] == "") {
                        XBCtrl.getRandomReward("win")
                    } else if (r_callbackUrl[1] == "") {
                        XBCtrl.getRandomReward("defaul")
                    } else if (r_callbackUrl[2] == "") {
                        XBCtrl.getRandomReward("click")
                    }
                }
            }

            // A failed fetch sends null to the script. It also ends the refill chain, because the
            // chain continues only from the success handler.
            override fun onFail(response: FailResponse) {

                Global.App.runOnGLThread {
                    JSBC.send("XBCtrl.getRandomRewardCall(null);")
                }
            }
        })
    }

    /**
     * 展示落地页
     */
    @JvmStatic
    fun showLandingPage() {
        // Only failure is reported, through showLandingPageFail; a success does nothing.
        XbSdk.instance.showLandingPage(object : ActionCallback {
            override fun onFail(response: FailResponse) {
                Global.App.runOnGLThread {
                    JSBC.send("XBCtrl.showLandingPageFail();")
                }
            }

            override fun onSuccess(response: SuccessResponse) {

            }
        })
    }

    /**
     * 展示插屏广告
     */
    @JvmStatic
    fun showInterstitial() {
        LOG.d("插屏准备展示")
        // The three string arguments are passed empty. Of the ad stages, only Close notifies the
        // script, through interSuc. Show is matched but does nothing, and other codes are ignored.
        XbSdk.instance.showInterstitial("", "", "", action = object : ActionCallback {
            override fun onSuccess(response: SuccessResponse) {
                LOG.d("插屏成功:${response}")
                val data = response.data
                if (data is XbAdResponse) {
                    LOG.d("播放插屏成功${data}")
                    when (data.code.toString()) {
                        "Show" -> {

                        }
                        "Close" -> {

                            Global.App.runOnGLThread {
                                JSBC.send("XBCtrl.interSuc();")
                            }

                        }
                    }
                }
            }

            override fun onFail(response: FailResponse) {
                // Failure is logged and reported to the script through intersFail.
                LOG.d("插屏失败:${response}")
                Global.App.runOnGLThread {
                    JSBC.send("XBCtrl.intersFail();")
                }
            }
        })
    }

    /**
     * 获取悬浮窗
     */
    @JvmStatic
    fun getFloatIcon(w: Int, h: Int, x: Int, y: Int) {
        // Asks the SDK for a w by h icon view and places it centred in Global.FloatIcon. The
        // container itself is moved to the given point minus 89 on each axis. For example, x=300
        // and y=500 give 211 and 411. response.data is cast to View without a check.
        XbSdk.instance.getFloatIcon(Global.App, w, h, false, action = object : ActionCallback {
            override fun onFail(response: FailResponse) {
                LOG.d("悬浮窗失败${response}")
            }

            override fun onSuccess(response: SuccessResponse) {
                val iconLayoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                iconLayoutParams.gravity = Gravity.CENTER
                val iconView = response.data as View
                // 以固定偏移量定位悬浮窗
                Global.FloatIcon.x = (x - 89).toFloat()
                Global.FloatIcon.y = (y - 89).toFloat()
                Global.FloatIcon.addView(iconView, iconLayoutParams)
                LOG.d("悬浮窗成功${response}")
                Global.App.runOnGLThread {
                    // The script is told the icon is showing only after the view has been added.
                    JSBC.send("XBCtrl.FuCengShowCb();")
                }
            }
        })
    }

    /**
     * 获取配置信息
     */
    @JvmStatic
    fun getConfig() {
        // Fetches the config stored under "section_config". The result is escaped and quoted, so
        // the script receives it as a string and parses it itself.
        XbSdk.instance.getConfig("section_config", object : ActionCallback {
            override fun onFail(response: FailResponse) {
                LOG.d("getConfig fail${response}")
            }

            override fun onSuccess(response: SuccessResponse) {
                var str = "\"" + escapeJs(response.data) + "\""
                Global.App.runOnGLThread {
                    JSBC.send("XBCtrl.getConfigCb(${str});")
                }
                LOG.d("getConfig suc${response.data}")
            }
        })
    }

    @JvmStatic
    fun getAttributionStatus() {
        LOG.d("归因")
        XbSdk.instance.getAttributionStatus(object : ActionCallback {
            override fun onFail(response: FailResponse) {
                LOG.d("归因返回失败${response}")
            }

            override fun onSuccess(response: SuccessResponse) {
                // The quoted, escaped data is cached in Global.AppflyerData before it is sent, so
                // it stays available after this callback. The send is skipped when Global.App is
                // null.
                Global.AppflyerData = "\"" + escapeJs(response.data) + "\""
                if (Global.App != null) {
                    Global.App.runOnGLThread {
                        JSBC.send("LJSB.getAttributionStatus(${Global.AppflyerData});")
                    }
                }
            }
        })
    }

    @JvmStatic
    fun openExchange() {
        // Opens the exchange screen on the Global.App activity; nothing is reported back to the
        // script.
        XbSdk.instance.openExchange(Global.App)
    }

    @JvmStatic
    fun isLogin(): Boolean {

        // The SDK is queried twice, once for the log and once for the return value, so the two
        // results can differ.
        LOG.d("isLogin return   " + XbSdk.instance.isLogin())
        return XbSdk.instance.isLogin()
    }

    @JvmStatic
    fun logAppsFlyerEvent(event: String){
        // Sends the event with a map holding the event name as its only key and an empty value.
        // For example, "level_up" becomes {level_up=""}.
        val map = mapOf<String, String>(event to "")
        XbSdk.instance.logAppsFlyerEvent(event, map)
    }
}
