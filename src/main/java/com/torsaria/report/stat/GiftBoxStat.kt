/*
 * Event in the "ad" module on "article_page", logging an integer reason.
 */
package com.torsaria.report.stat

class GiftBoxStat(
    event: String
) : BaseEventStat("ad", event) {
    init {
        setPageName("article_page")
    }

    fun setReason(reason: Int) {
        setLogData("reason", reason)
    }
}
