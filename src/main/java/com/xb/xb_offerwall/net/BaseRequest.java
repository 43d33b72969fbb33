/*
 * Sends JSON POSTs on one shared OkHttpClient and delivers each outcome on the main thread through
 * a Handler. postContent adds a Digest header built from the body, enqueues the call and returns
 * it wrapped in a RequestCall without waiting. A transport error, or any exception while reading
 * or parsing, calls onError. A status outside 200 to 299 calls onFailed with the code and message;
 * otherwise the parsed body goes to onSuccessed.
 */
package com.xb.xb_offerwall.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Posts JSON to the offer server (header "Digest: SHA-256=<base64 of the body's digest>"). */
public class BaseRequest {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static <T> RequestCall postContent(String url, String json, final GsonResultParse<T> parse,
                                              final RequestCallback<T> callback) throws DigestException {
        Request request = new Request.Builder().url(url)
                .header("Digest", "SHA-256=" + digest(json))
                .post(RequestBody.create(json, MediaType.get("application/json; charset=utf-8")))
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                main.post(callback::onError);
            }

            @Override
            public void onResponse(Call c, Response response) {
                // try-with-resources closes the response on every path, including the early return
                // for a failed status.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        main.post(() -> callback.onFailed(r.code(), r.message()));
                        return;
                    }
                    T result = parse.parse(r.body().string());
                    main.post(() -> callback.onSuccessed(result));
                } catch (Exception e) {
                    main.post(callback::onError);
                }
            }
        });
        return new RequestCall(call);
    }

    private static String digest(String body) throws DigestException {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(body.getBytes(StandardCharsets.UTF_8));
            // Example: SHA-256 always yields 32 bytes, which Base64 without line breaks turns into
            // 44 characters.
            byte[] out = new byte[32];
            md.digest(out, 0, out.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            // Wrapped so callers handle only the declared DigestException.
            throw new DigestException(e);
        }
    }
}
