package com.torsaria.report.stat

/** Ad impression report; holds the ad's info itself, so later changes to it are sent too. */
class AdImpStat(val data: AdStat.AdStatReportInfo) : AdStat() {
    val event = "ad_impression"
}
