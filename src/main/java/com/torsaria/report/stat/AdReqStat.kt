package com.torsaria.report.stat

/** Ad request report; holds the ad's info itself, so later changes to it are sent too. */
class AdReqStat(val data: AdStat.AdStatReportInfo) : AdStat() {
    val event = "ad_request"
}
