/*
 * Event in the "offer" module, tagged with page "main_page_home".
 */
package com.torsaria.report.stat

class ProfileOfferStat(
    event: String,
) : BaseEventStat("offer", event) {
    init {
        setPageName("main_page_home")
    }
}
