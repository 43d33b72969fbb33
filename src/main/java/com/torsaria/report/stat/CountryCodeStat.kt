/*
 * Event in the "register" module, named by the caller.
 */
package com.torsaria.report.stat

class CountryCodeStat(
    event: String
) : BaseEventStat("register", event) {

}
