/*
 * Returns a suspend block that, once launched, sends a section query through the lazy
 * ApiClientHolder, with a map naming the section and a request holding both callbacks; results
 * arrive untyped as Any?.
 */
package app.query

import app.service.ApiClientHolder
import app.service.SectionQueryBlock
import app.spin.log.LogHelper
import app.spin.log.SectionQueryRequest
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope

internal fun SectionQueryCoroutine(sectionName: String, onFail: (String?) -> Unit, onResult: (Any?) -> Unit): suspend CoroutineScope.() -> Unit = {
    val handler = SectionQueryFailHandler(onFail)
    val apiClient :ApiClientHolder = LogHelper.apiClientLazy.value
    SectionQueryRequest(
        {
        onResult.invoke(it)
    }, handler).also { request ->

        apiClient.request(
            request,
            SectionQueryBlock(
                apiClient,
                HashMap<String, Any>().also {
                    // The map carries only the section name, under the key "section".
                    it["section"] = sectionName
                }
            )
        )
    };
}
