/*
 * A listener for an SDK action's outcome: success carries a SuccessResponse and failure a
 * FailResponse.
 */
package com.xb.xbplatform

interface ActionCallback {
    fun onSuccess(r: SuccessResponse)
    fun onFail(r: FailResponse)
}
