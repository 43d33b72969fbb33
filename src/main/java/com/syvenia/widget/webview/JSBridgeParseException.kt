/*
 * Error for an unparseable bridge message; keeps the underlying cause when given.
 */
package com.syvenia.widget.webview

class JSBridgeParseException(msg: String, cause: Throwable? = null) : Exception(msg, cause)
