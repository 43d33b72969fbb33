/*
 * Runs a single shared offerwall session. init checks and stores the publisher, user and optional
 * device id, fetches an advertising id on a background thread, and then, on the main thread,
 * builds a JSON of device details and posts it with the registration data to an init endpoint. A
 * non-empty link in the reply marks the session as initialized and is kept in webLink, which the
 * show, intent and landing-URL methods open or extend with query parameters. Results go to the
 * callback passed to init and to separately registered listeners, and the list and progress
 * requests reuse the contexts built during init.
 */
package com.xb.xb_offerwall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.xb.xb_offerwall.bean.OfferListBean;
import com.xb.xb_offerwall.bean.OfferUserBean;
import com.xb.xb_offerwall.bean.ResultBean;
import com.xb.xb_offerwall.callback.InitCallback;
import com.xb.xb_offerwall.callback.OfferListCallback;
import com.xb.xb_offerwall.callback.OfferUserCallback;
import com.xb.xb_offerwall.chormetabs.ChormeTabsManager;
import com.xb.xb_offerwall.net.BaseRequest;
import com.xb.xb_offerwall.net.GsonResultParse;
import com.xb.xb_offerwall.net.RequestCallback;
import com.xb.xb_offerwall.net.UrlBuilder;
import com.xb.xb_offerwall.utils.AdvertisingIdClient;
import com.xb.xb_offerwall.utils.AppInfoUtils;
import com.xb.xb_offerwall.utils.Config;
import com.zhy.http.okhttp.request.RequestCall;

import java.lang.ref.SoftReference;
import java.security.DigestException;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class XbOffWallManger {

    /**
     * Failure codes stored in faildCode and passed to callbacks. The request, server and parse
     * failures all share -1, and -7 is only ever returned by showOffWall, never stored.
     */
    private static final int INIT_FAILD_REQUEST_FAILD = -1;
    private static final int INIT_FAILD_ADID_FAIL = -3;
    private static final int INIT_FAILD_EVN_FAIL = -2;
    private static final int INIT_FAILD_SIGNATURE_FAIL = -4;
    private static final int INIT_FAILD_DATA_FORMAT_EXCEPTION = -6;
    private static final int INIT_FAILD_PARAM_EXCEPTION = -5;
    private static final int SHOW_FAILD_CONTEXT_IS_NULL = -7;

    /**
     * Holds the outcome of the most recent init attempt: 0 after a link is received, or one of the
     * negative codes above. It stays 0 if nothing has failed yet.
     */
    private int faildCode;

    /**
     * Non-null only while an init request is in flight. requestLink uses it as a busy flag, and
     * each of its response paths sets it back to null.
     */
    private RequestCall mRequestCall;
    /**
     * Device and environment JSON built by createEvnContext, which is also sent with the list and
     * progress requests.
     */
    private JsonObject mEvnContext;
    private JsonObject mInnerContext;

    /**
     * Link from the init response. Being non-empty is the sole test used by isInitialized.
     */
    private String webLink;

    /**
     * Full JSON body of the last init request, exposed through getConfigString. It is null until
     * requestLink has run.
     */
    private JsonObject mConfig;

    // 设置 注册信息
    private String mPublisher;
    private String mUserId;
    /**
     * Static, so the override applies to every session. If it is null or empty, the country code
     * from AppInfoUtils is used instead.
     */
    private static String COUNTRY;
    private String mDId;

    private InitCallback mInitCallback;

    /**
     * Extra listeners notified alongside mInitCallback. The list allows the same listener to be
     * added more than once.
     */
    private final List<InitCallback> mInitializationCallbacks = new LinkedList<>();

    private String mCustomHost = "";


    private static XbOffWallManger instance;

    private XbOffWallManger() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static XbOffWallManger getInstance() {
        if (instance == null) {
            instance = new XbOffWallManger();
        }
        return instance;
    }

    public static void setCustomCountry(String country) {
        COUNTRY = country;
    }

    /**
     * 收集数据
     */
    private void collectData(Context context, String adid) {
        // Runs on the main looper after the ad id lookup. It builds the environment first because
        // requestLink reads mEvnContext when it assembles the request body.
        mEvnContext = createEvnContext(context, adid);
        if (mEvnContext == null) {
            faildCode = INIT_FAILD_EVN_FAIL;
            Log.d("XB_OFFWALL", "init failed");

            if (mInitCallback != null) mInitCallback.initFailure(faildCode, "init failed");

            return;
        }

        requestLink();
    }

    private JsonObject createEvnContext(Context context, String adid) {
        JsonObject envContext = new JsonObject();

        envContext.addProperty("advertiseId", adid);
        envContext.addProperty("androidId", Settings.System.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        envContext.addProperty("bssid", AppInfoUtils.getBssid(context));
        envContext.addProperty("client", "android");
        // The static override takes precedence over the value detected from the device.
        String country = TextUtils.isEmpty(COUNTRY) ? AppInfoUtils.getCountryCode(context) : COUNTRY;
        envContext.addProperty("country", country);
        envContext.addProperty("deviceModel", Build.MODEL);
        envContext.addProperty("deviceOs", "android_" + Build.VERSION.RELEASE);
        // A null device id is sent as an empty string, so the "did" key is always present.
        if (mDId == null) {
            envContext.addProperty("did", "");
        } else {
            envContext.addProperty("did", mDId);
        }
        envContext.addProperty("emulator", AppInfoUtils.notHasBlueTooth());
        envContext.addProperty("imei", "");
        // Location is only queried on API 23 and above. Below that level, or when no location is
        // returned, both coordinates are sent as -1.
        if (Build.VERSION.SDK_INT >= 23) {
            Location location = AppInfoUtils.getLocation(context);
            if (location != null) {
                envContext.addProperty("latitude", location.getLatitude());
                envContext.addProperty("longitude", location.getLongitude());
            } else {
                envContext.addProperty("latitude", -1);
                envContext.addProperty("longitude", -1);
            }
        } else {
            envContext.addProperty("latitude", -1);
            envContext.addProperty("longitude", -1);
            Log.d("XB_OFFWALL", "Insufficient mobile version to get positioning");
        }
        envContext.addProperty("mac", "");
        // Only the values 0 and 2 from getAPNType are kept, and any other result is sent as 1. For
        // example, a result of 5 sends 1. Note that getAPNType may be called up to three times
        // here.
        envContext.addProperty("network", AppInfoUtils.getAPNType(context) == 2 || AppInfoUtils.getAPNType(context) == 0 ? AppInfoUtils.getAPNType(context) : 1);
        envContext.addProperty("rooted", AppInfoUtils.isRoot());

        envContext.addProperty("systemLanguage", Locale.getDefault().getLanguage());
        envContext.addProperty("version", AppInfoUtils.getVersionName(context));
        return envContext;
    }

    private void requestLink() {

        // Drops overlapping init attempts, for example a showOffWall retry made while an earlier
        // request is still pending.
        if (mRequestCall != null) {
            Log.e("XB_OFFWALL", "Initializing, please try again later");
            return;
        }

        // A fresh inner context with empty fields is built on every attempt and kept so the list
        // and progress requests can send the same object.
        mInnerContext = new JsonObject();
        // ***************************innerContext
        mInnerContext.addProperty("flavor", "");
        mInnerContext.addProperty("loginToken", "");
        mInnerContext.addProperty("uniqueId", "");


        String requestUrl = Config.REQUEST_URL;
        if (!TextUtils.isEmpty(mCustomHost)) {
            requestUrl = "https://offer" + mCustomHost + "/api/ggw_offer/v1/init";
        }
        UrlBuilder builder = new UrlBuilder(requestUrl);
        builder.addParams("envContext",mEvnContext);
        builder.addParams("innerContext",mInnerContext);
        builder.addParams("publisher", mPublisher);
        builder.addParams("userId", mUserId);
        mConfig = builder.getJsonParams();

        try {
            // The callbacks below are how the outcome reaches listeners. Success requires a
            // non-empty "link" in the parsed ResultBean, and every response path clears
            // mRequestCall so a later attempt can proceed.
            mRequestCall = BaseRequest.postContent(builder.getUrl(), mConfig.toString(), new GsonResultParse<>(String.class), new RequestCallback<String>() {
                @Override
                public void onError() {
                    faildCode = INIT_FAILD_REQUEST_FAILD;
                    Log.e("XB_OFFWALL", "request error，please check the network");
                    notifyInitializationFailure(faildCode, "request error");
                    mRequestCall = null;
                }

                @Override
                public void onFailed(int code, String message) {
                    faildCode = INIT_FAILD_REQUEST_FAILD;
                    Log.e("XB_OFFWALL", "request failed, please check the network");
                    notifyInitializationFailure(faildCode, "request failed");
                    mRequestCall = null;
                }

                @Override
                public void onSuccessed(String response) {

                    try {
                        if (!TextUtils.isEmpty(response)) {
                            // A malformed body can throw here or in getLink. Those exceptions are
                            // handled by the two catch blocks below, which both report -1.
                            ResultBean resultBean = new Gson().fromJson(response, ResultBean.class);
                            if (!TextUtils.isEmpty(resultBean.getLink())) {
                                webLink = resultBean.getLink();
                                faildCode = 0;
                                notifyInitializationSuccess();
                            } else {
                                faildCode = INIT_FAILD_REQUEST_FAILD;
                                Log.e("XB_OFFWALL", "server error z: link error, please try again");
                                notifyInitializationFailure(faildCode, "server error");
                            }
                        } else {
                            faildCode = INIT_FAILD_REQUEST_FAILD;
                            Log.e("XB_OFFWALL", "server error: response error, please try again");
                            notifyInitializationFailure(faildCode, "server error");
                        }
                    } catch (IllegalStateException e) {
                        faildCode = INIT_FAILD_REQUEST_FAILD;
                        Log.e("XB_OFFWALL", "server error: data format error, please try again");
                        notifyInitializationFailure(faildCode, "server error");
                    } catch (Exception e) {
                        faildCode = INIT_FAILD_REQUEST_FAILD;
                        Log.e("XB_OFFWALL", "server error: data error, please try again");
                        notifyInitializationFailure(faildCode, "server error");
                    }
                    // This runs after both the success path and the handled parse errors, so a
                    // retry is never blocked by a response that was bad.
                    mRequestCall = null;
                }
            });
        } catch (DigestException e) {
            faildCode = INIT_FAILD_SIGNATURE_FAIL;
            notifyInitializationFailure(faildCode, "Generate signature file exception");
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            faildCode = INIT_FAILD_DATA_FORMAT_EXCEPTION;
            notifyInitializationFailure(faildCode, "data format exception");
            e.printStackTrace();
        }

    }

    /**
     * Does nothing if a link is already held, or if no earlier call has stored a publisher and
     * user id. Otherwise it repeats the last registration with the stored device id, callback and
     * host.
     */
    public void init(Context context) {
        if (isInitialized()) {
            return;
        }
        if (!TextUtils.isEmpty(mPublisher) && !TextUtils.isEmpty(mUserId)) {
            init(context,mPublisher,mUserId,mDId,mInitCallback);
        }

    }

    /**
     * Passes the current mCustomHost, so a host set by an earlier call stays in effect.
     */
    public void init(Context context, String publisher, String userId,String did, InitCallback callback) {
        init(context,publisher,userId,did, mCustomHost, callback);
    }

    public void init(final Context context, String publisher, String userId,String did, String host, InitCallback callback) {
        // The callback is replaced before validation, so even a rejected call changes which
        // callback later notifications reach.
        mInitCallback = callback;
        if (TextUtils.isEmpty(publisher) || TextUtils.isEmpty(userId)) {
            Log.e("XB_OFFWALL", "init failed , publisher and userId is empty");
            faildCode = INIT_FAILD_PARAM_EXCEPTION;
            if (mInitCallback != null) mInitCallback.initFailure(faildCode, "publisher or userId is empty");
            return;
        } else {
            mPublisher = publisher;
            mUserId = userId;
            mDId = did;
            mCustomHost = host;
        }

        // The ad id is fetched off the calling thread. A new single-thread executor is created for
        // each call, and shutdown lets the queued task finish before its thread ends.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String adid = AdvertisingIdClient.getGoogleAdId(context.getApplicationContext());
                    Log.d("XB_OFFWALL", "adid:  " + adid);
                    // Posting to the main looper means collectData, and so the init request,
                    // always starts on the main thread.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            collectData(context, adid);
                        }
                    });
                } catch (Exception e) {
                    Log.e("XB_OFFWALL", "get ad id exception, init failed");
                    faildCode = INIT_FAILD_ADID_FAIL;
                    if (mInitCallback != null) mInitCallback.initFailure(faildCode, "get ad id exception, init failed");
                    e.printStackTrace();
                }
            }
        });
        executorService.shutdown();
        // Runs immediately on the calling thread, whatever the outcome of the ad id lookup.
        ChormeTabsManager.initialize(context);

    }

    public boolean isInitialized() {
        return !TextUtils.isEmpty(webLink);
    }

    /**
     * Returns -7 for a null context. Otherwise it returns faildCode: 0 once the activity has been
     * started, or the last failure code while uninitialized, in which case a new init attempt is
     * started in the background.
     */
    public int showOffWall(Context context) {
        if (context == null) {
            Log.e("XB_OFFWALL", "show failed, context is null");
            return SHOW_FAILD_CONTEXT_IS_NULL;
        } else {
            if (TextUtils.isEmpty(webLink)) {
                Log.e("XB_OFFWALL", "init failed, can not open offwall");
                // A retry is only possible after some earlier init call has stored both ids.
                if (!TextUtils.isEmpty(mPublisher) && !TextUtils.isEmpty(mUserId)) {
                    init(context, mPublisher, mUserId,mDId, mInitCallback);
                }
                return faildCode;
            } else {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("exra.load_url", webLink);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return faildCode;
            }
        }
    }

    public Intent getShowOffWallIntent(Context context) {
        return getShowOffWallIntent(context, null);
    }

    /**
     * Returns null when the context is null or no link is held yet, and in the second case it also
     * starts a retry. Otherwise the map is appended as a query string to webLink, and the intent
     * is built through WebActivity.createIntent.
     */
    public Intent getShowOffWallIntent(Context context, Map<String, String> hashMap) {
        if (context == null) {
            Log.e("XB_OFFWALL", "get failed, context is null");
            return null;
        } else {
            if (TextUtils.isEmpty(webLink)) {
                Log.e("XB_OFFWALL", "init failed, can not open offwall");
                if (!TextUtils.isEmpty(mPublisher) && !TextUtils.isEmpty(mUserId)) {
                    init(context, mPublisher, mUserId,mDId, mInitCallback);
                }
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(webLink);
                if (hashMap != null) {
                    // For example, a link "a?x=1" with the entry k -> "v w" becomes
                    // "a?x=1&k=v%20w". A link with no "?" and an empty map ends with a bare "?".
                    if (!webLink.contains("?")) {
                        sb.append("?");
                    }
                    for (String key : hashMap.keySet()) {
                        // "&" is added before every pair unless the text already ends in "?" or
                        // "&", so the separators stay correct whether or not the link already had
                        // parameters.
                        if (!sb.toString().endsWith("?") && !sb.toString().endsWith("&")) {
                            sb.append("&");
                        }
                        sb.append(key);
                        sb.append("=");
                        // Only the values are percent-encoded; keys are appended exactly as given.
                        // Pairs follow the map's key iteration order.
                        sb.append(Uri.encode(hashMap.get(key)));
                    }
                }
                Intent intent = WebActivity.createIntent(context, sb.toString());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return intent;
            }
        }
        Log.e("XB_OFFWALL", "can not get intent , faildCode = " + faildCode);
        return null;
    }

    public View getShowOfferwallView(OfferwallViewManager manager) {
        return getShowOfferwallView(manager, null);
    }

    /**
     * Builds a new OfferwallContentView on every call. Unlike the intent methods, it does not
     * check whether a link has been received.
     */
    public View getShowOfferwallView(OfferwallViewManager manager, Map<String, String> hashMap) {
        if (manager.getContext() == null) {
            Log.e("XB_OFFWALL", "get failed, context is null");
            return null;
        } else {
            return new OfferwallContentView(manager, hashMap);
        }
    }

    public JsonObject getConfigString() {
        return mConfig;
    }

    /**
     * Uses the same query-building rules as getShowOffWallIntent, but returns null while
     * uninitialized instead of starting a retry.
     */
    public String getLandingUrl(Map<String, String> params) {
        if (TextUtils.isEmpty(webLink)) return null;

        StringBuilder builder = new StringBuilder(webLink);
        if (params != null) {
            if (!webLink.contains("?")) builder.append("?");

            for (String key : params.keySet()) {
                if (!builder.toString().endsWith("?") && !builder.toString().endsWith("&")) {
                    builder.append("&");
                }
                builder.append(key).append("=").append(Uri.encode(params.get(key)));
            }
        }

        return builder.toString();
    }

    /**
     * If the listener is already the init callback, that reference is cleared so it is not
     * notified twice. A listener added after initialization is told about success at once, on the
     * calling thread.
     */
    public void addInitializationCallback(InitCallback callback) {
        if (callback == mInitCallback) {
            mInitCallback = null;
        }

        mInitializationCallbacks.add(callback);

        if (isInitialized()) callback.initSuccess();
    }

    /**
     * Removes one occurrence of the listener; an unknown listener leaves the list unchanged.
     */
    public void removeInitializationCallback(InitCallback callback) {
        mInitializationCallbacks.remove(callback);
    }


    private void notifyInitializationSuccess() {
        if (mInitCallback != null) {
            try {
                mInitCallback.initSuccess();
            } catch (Exception e) {
            }
        }
        // Iterating over an array copy lets listeners add or remove themselves during
        // notification. Each exception is swallowed so that one failing listener does not stop the
        // others.
        for (InitCallback callback : mInitializationCallbacks.toArray(new InitCallback[0])) {
            try {
                callback.initSuccess();
            } catch (Exception e) {
            }
        }
    }

    private void notifyInitializationFailure(int errorCode, String errorMessage) {
        if (mInitCallback != null) {
            try {
                mInitCallback.initFailure(errorCode, errorMessage);
            } catch (Exception e) {
            }
        }
        for (InitCallback callback : mInitializationCallbacks.toArray(new InitCallback[0])) {
            try {
                callback.initFailure(errorCode, errorMessage);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Posts the same identity data as init, plus placement "userlist", to the list endpoint. It
     * relies on mEvnContext and mInnerContext having been set by an earlier init.
     */
    public void getOfferWallList(OfferListCallback callback) {
        String listUrl = Config.LIST_URL;
        if (!TextUtils.isEmpty(mCustomHost)) {
            listUrl = "https://offer" + mCustomHost + "/api/ggw_offer/v1/list";
        }

        // Only a soft reference to the callback is kept, so if the callback is reclaimed under
        // memory pressure before the reply arrives, the result is dropped.
        SoftReference<OfferListCallback> callbackRef = new SoftReference<>(callback);
        UrlBuilder builder = new UrlBuilder(listUrl);
        builder.addParams("envContext",mEvnContext);
        builder.addParams("innerContext",mInnerContext);
        builder.addParams("publisher", mPublisher);
        builder.addParams("userId", mUserId);
        builder.addParams("placement", "userlist");

        JsonObject config = builder.getJsonParams();

        try {
            BaseRequest.postContent(builder.getUrl(), config.toString(), new GsonResultParse<>(String.class), new RequestCallback<String>() {
                @Override
                public void onError() {
                    if (callbackRef.get() != null) {
                        callbackRef.get().onFailed("error");
                    }
                }

                @Override
                public void onFailed(int code, String message) {
                    if (callbackRef.get() != null) {
                        callbackRef.get().onFailed(message);
                    }
                }

                @Override
                public void onSuccessed(String response) {
                    Log.d("XB_OFFWALL", "getOfferWallList onSuccessed response = " + response);
                    // Gson returns null for an empty body, which this reports as "data is null".
                    OfferListBean bean = new Gson().fromJson(response, OfferListBean.class);
                    if (bean != null) {
                        if (callbackRef.get() != null) {
                            callbackRef.get().onSuccess(bean);
                        }
                    } else {
                        if (callbackRef.get() != null) {
                            callbackRef.get().onFailed("data is null");
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callbackRef.get() != null) {
                callbackRef.get().onFailed(e.getMessage());
            }
        }
    }

    /**
     * Has the same request flow as getOfferWallList, but uses the user-offer endpoint, sends no
     * placement field, and returns an OfferUserBean.
     */
    public void getOfferWallProgress(OfferUserCallback callback) {
        String userOfferUrl = Config.USER_OFFER_URL;
        if (!TextUtils.isEmpty(mCustomHost)) {
            userOfferUrl = "https://offer" + mCustomHost + "/api/ggw_offer/v1/useroffer_info";
        }

        SoftReference<OfferUserCallback> callbackRef = new SoftReference<>(callback);
        UrlBuilder builder = new UrlBuilder(userOfferUrl);
        builder.addParams("envContext",mEvnContext);
        builder.addParams("innerContext",mInnerContext);
        builder.addParams("publisher", mPublisher);
        builder.addParams("userId", mUserId);

        JsonObject config = builder.getJsonParams();
        try {
            BaseRequest.postContent(builder.getUrl(), config.toString(), new GsonResultParse<>(String.class), new RequestCallback<String>() {
                @Override
                public void onError() {
                    if (callbackRef.get() != null) {
                        callbackRef.get().onFailed("error");
                    }
                }

                @Override
                public void onFailed(int code, String message) {
                    if (callbackRef.get() != null) {
                        callbackRef.get().onFailed(message);
                    }
                }

                @Override
                public void onSuccessed(String response) {
                    Log.d("XB_OFFWALL", "getOfferWallProgress onSuccessed response = " + response);
                    OfferUserBean bean = new Gson().fromJson(response, OfferUserBean.class);
                    if (bean != null) {
                        if (callbackRef.get() != null) {
                            callbackRef.get().onSuccess(bean);
                        }
                    } else {
                        if (callbackRef.get() != null) {
                            callbackRef.get().onFailed("user is null");
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callbackRef.get() != null) {
                callbackRef.get().onFailed(e.getMessage());
            }
        }
    }
}
