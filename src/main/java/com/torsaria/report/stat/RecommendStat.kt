/*
 * Event in the "recommend" module, named by the caller.
 */
package com.torsaria.report.stat

class RecommendStat(
    event: String
) : BaseEventStat("recommend", event) {

}
