// Stands in for com.zhy.http.okhttp.request.RequestCall (okhttputils is not served): wraps the
// okhttp Call of a request.
package com.zhy.http.okhttp.request;

import okhttp3.Call;

public class RequestCall {
    private final Call call;

    public RequestCall(Call call) {
        this.call = call;
    }

    public void cancel() {
        call.cancel();
    }
}
