package com.torsaria.report.stat

/** Ad fill report; holds the ad's info itself, so later changes to it are sent too. */
class AdFillStat(val data: AdStat.AdStatReportInfo) : AdStat() {
    val event = "ad_fill"
}
