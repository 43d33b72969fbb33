package com.torsaria.report.stat

/** Ad click report; holds the ad's info itself, so later changes to it are sent too. */
class AdClickStat(val data: AdStat.AdStatReportInfo) : AdStat() {
    val event = "ad_click"
}
