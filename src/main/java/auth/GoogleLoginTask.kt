package auth

/** Logs in to the XB server with the id token of a Google sign-in (data["id_token"]). */
object GoogleLoginTask {
    suspend fun invoke(data: HashMap<Any?, Any?>, onFail: (String) -> Unit, onSuccess: () -> Unit) =
        AuthManager.sdk.loginWithGoogle(data["id_token"].toString(), onSuccess, onFail)
}
