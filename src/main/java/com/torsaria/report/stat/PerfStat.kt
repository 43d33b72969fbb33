/*
 * Event in the "client_perf" module, named by the caller.
 */
package com.torsaria.report.stat

class PerfStat(
    event: String
) : BaseEventStat("client_perf", event) {

}
