package network

import app.data.AppsFlyerPoster
import auth.UserSessionStore

/** Ends the stored session, then calls done, whether the server agreed or not. */
class LogoutHandler(private val done: () -> Unit) : (AppsFlyerPoster) -> Unit {
    override fun invoke(poster: AppsFlyerPoster) {
        poster.post<Any> { end() }
        poster.post(::end)
    }

    private fun end() {
        UserSessionStore.loginToken = ""
        done()
    }
}
