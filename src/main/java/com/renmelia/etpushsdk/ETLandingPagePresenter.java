package com.renmelia.etpushsdk;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows a cloud page or an OpenDirect URL, given as the intent's data, in a WebView.
 */
public class ETLandingPagePresenter extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        if (getIntent().getDataString() != null) {
            webView.loadUrl(getIntent().getDataString());
        }
    }
}
