package com.xb.xb_offerwall;

import android.net.Uri;
import android.webkit.ValueCallback;

import com.syvenia.widget.webview.JsProvider;
import com.syvenia.widget.webview.SdkWebView;
import com.torsaria.authentication.web.AppJsProvider;

import java.util.List;
import java.util.Map;

/**
 * The offerwall page as a view (an SdkWebView with the app's JS bridge), loading the landing url
 * with the given params. The manager's context must be an Activity: the bridge needs one.
 */
public class OfferwallContentView extends SdkWebView {

    public OfferwallContentView(OfferwallViewManager manager, Map<String, String> params) {
        super(manager.getContext());
        String url = XbOffWallManger.getInstance().getLandingUrl(params);
        if (url != null) loadUrl(url);
    }

    @Override
    public JsProvider getJsProvider() {
        return new AppJsProvider();
    }

    @Override
    public void onFileChoose(ValueCallback<Uri[]> filePathCallback, String acceptType) {
        filePathCallback.onReceiveValue(null);
    }

    @Override
    public List<String> getCookies(String url) {
        return null;
    }

    @Override
    public void loadingChange(int status) {
    }
}
