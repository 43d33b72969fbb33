package org.cocos2dx.javascript;

/** The game's SDK keys (test values; the hosts resolve to the server stand-in). */
public class Config {
    public static final String BASE_HOST = ".xb.test";
    public static final String APPSFLY_KEY = "test-appsflyer-key";
    public static final String FACEBOOK_ID = "100000000000001";
    public static final String ADFLY_PRODUCT = "xb-test-product";
    public static final String ADFLY_SECRET = "xb-test-secret";
    public static final String GOOGLE_CLIENT_ID = "xb-test.apps.googleusercontent.com";
}
