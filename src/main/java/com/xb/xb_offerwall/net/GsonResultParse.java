package com.xb.xb_offerwall.net;

import com.google.gson.Gson;

/** Reads a response body as T; for String the body itself. */
public class GsonResultParse<T> {
    private final Class<T> clazz;

    public GsonResultParse(Class<T> clazz) {
        this.clazz = clazz;
    }

    public T parse(String body) {
        return clazz == String.class ? clazz.cast(body) : new Gson().fromJson(body, clazz);
    }
}
