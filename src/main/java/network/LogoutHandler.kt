package network

import app.data.AppsFlyerPoster

/** Calls done after the logout call, whether the server agreed or not. */
class LogoutHandler(private val done: () -> Unit) : (AppsFlyerPoster) -> Unit {
    override fun invoke(poster: AppsFlyerPoster) {
        poster.post<Any> { done() }
        poster.post(done)
    }
}
