package com.torsaria.report.stat

import auth.UserSessionStore

abstract class AdStat {

    val module = "stat_ad"
    /**
     * The timestamp is fixed when the object is created, not when it is reported.
     */
    val ts: Long = System.currentTimeMillis()

    /**
     * adid reads UserSessionStore.googleId each time an instance is built without it.
     */
    data class AdStatReportInfo(val position: String, //广告位
                                val unitid: String, //广告组id
                                val adType: String? = "",               //广告样式名称
                                var reqID: String? = "", //广告请求id
                                val source: String = "", //广告来源
                                var cost: Long = 0,//广告耗时
                                var reqTime: Long = 0,//广告请求时间
                                val adid: String = UserSessionStore.googleId, //用户id
                                var fillId: String? = "",
                                var form: String? = "",
                                var placement: String? = "",
                                var requestSource: String? = "") //请求位置

}
