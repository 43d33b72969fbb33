// Stands in for com.google.android.gms.auth.api.signin.GoogleSignIn (Play services are not
// served): any answer of the sign-in screen that carries data signs in the test Google account;
// no data means the user cancelled.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    public static final String TEST_ID_TOKEN = "test-google-id-token";

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) return new Task<>(null, new Exception("sign-in cancelled"));
        return new Task<>(new GoogleSignInAccount(TEST_ID_TOKEN), null);
    }
}
