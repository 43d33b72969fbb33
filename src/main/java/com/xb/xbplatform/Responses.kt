/*
 * Result types passed to ActionCallback: a success with any data, a failure with an optional
 * message, and subclasses for initialisation.
 */
package com.xb.xbplatform

open class SuccessResponse(val data: Any? = null) {
    /**
     * The runtime class name is used, so a subclass prints as itself, for example
     * InitializationFailedResponse(msg=...).
     */
    override fun toString() = "${javaClass.simpleName}(data=$data)"
}

open class FailResponse(val msg: String? = null) {
    override fun toString() = "${javaClass.simpleName}(msg=$msg)"
}

class InitializationSuccessResponse : SuccessResponse()

class InitializationFailedResponse(reason: String?) : FailResponse(reason)
