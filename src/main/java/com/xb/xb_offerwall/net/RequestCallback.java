package com.xb.xb_offerwall.net;

/** The result of a BaseRequest, on the main thread. */
public interface RequestCallback<T> {
    /** No answer (network error) or an unreadable one. */
    void onError();

    /** An HTTP error status. */
    void onFailed(int code, String msg);

    void onSuccessed(T result);
}
