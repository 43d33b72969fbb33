/*
 * Event "monitor" in module "net" on page "network", logging a reason and spend time.
 */
package com.torsaria.report.stat

class WebviewStat : BaseEventStat("net", "monitor") {

    init {
        setPageName("network")
    }

    fun setReason(reason: String) {
        setLogData("reason", reason)
    }

    fun setSpendTime(spendTime: Long) {
        setLogData("spendTime", spendTime)
    }

}
