/*
 * Collects a request url and, through chained addParams calls, a JSON object of body params;
 * getJsonParams returns that same object rather than a copy, so params added afterwards also show
 * in it.
 */
package com.xb.xb_offerwall.net;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** A request url and its JSON body params. */
public class UrlBuilder {
    private final String url;
    private final JsonObject params = new JsonObject();

    public UrlBuilder(String url) {
        this.url = url;
    }

    public UrlBuilder addParams(String key, JsonElement value) {
        params.add(key, value);
        return this;
    }

    public UrlBuilder addParams(String key, String value) {
        params.addProperty(key, value);
        return this;
    }

    public JsonObject getJsonParams() {
        return params;
    }

    public String getUrl() {
        return url;
    }
}
