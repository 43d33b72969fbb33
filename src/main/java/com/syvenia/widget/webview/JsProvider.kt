package com.syvenia.widget.webview

/** Base of the classes whose [JsMethod] functions the page may call. */
abstract class JsProvider
