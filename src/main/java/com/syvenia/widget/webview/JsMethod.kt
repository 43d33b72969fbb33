package com.syvenia.widget.webview

/** Names a JsProvider function that the page calls as `{"method":"<name>"}`. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class JsMethod(val name: String)
