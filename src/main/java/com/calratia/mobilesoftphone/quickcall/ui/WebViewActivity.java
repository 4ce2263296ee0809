/*
 * Single screen built entirely in onCreate: it reads the intent extras and points its WebView at
 * the given address.
 */
package com.calratia.mobilesoftphone.quickcall.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calratia.mobilesoftphone.quickcall.R;

/**
 * Shows one web document: extra "documentsurl" is the address, extra "name" the title.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        String name = getIntent().getStringExtra("name");
        // Without a name extra the activity keeps its default title.
        if (name != null) {
            setTitle(name);
        }
        WebView webView = (WebView) findViewById(R.id.webView);
        // Without a WebViewClient, links followed inside the page would be handed to an outside
        // browser instead of loading in this view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("documentsurl"));
    }
}
