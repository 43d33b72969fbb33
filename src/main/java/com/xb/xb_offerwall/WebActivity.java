/*
 * Hosts an AppWebView as the whole content view and loads the URL from the EXTRA_LOAD_URL extra,
 * doing nothing for a null or empty one. Back first asks webView.gotoBack and leaves the activity
 * only when that returns false. The web view is destroyed before the activity's own teardown.
 */
package com.xb.xb_offerwall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.torsaria.authentication.web.AppWebView;

/**
 * The offerwall page: an AppWebView (with the JS bridge) on the url of the "exra.load_url" extra.
 */
public class WebActivity extends Activity {
    public static final String EXTRA_LOAD_URL = "exra.load_url";

    private AppWebView webView;

    public static Intent createIntent(Context context, String url) {
        return new Intent(context, WebActivity.class).putExtra(EXTRA_LOAD_URL, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new AppWebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra(EXTRA_LOAD_URL);
        if (!TextUtils.isEmpty(url)) webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (!webView.gotoBack()) super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
