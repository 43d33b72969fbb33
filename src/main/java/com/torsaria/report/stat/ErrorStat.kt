/*
 * Event "error" in module "error" on page "error", logging a reason.
 */
package com.torsaria.report.stat

class ErrorStat : BaseEventStat("error", "error") {
    init {
        setPageName("error")
    }

    fun setReason(reason: String) {
        setLogData("reason", reason)
    }
}
