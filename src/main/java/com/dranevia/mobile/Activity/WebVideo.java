/*
 * Shows a trailer page full-screen in a WebView, loading whatever URL videoUrl() returns.
 */
package com.dranevia.mobile.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Plays an embedded trailer: a WebView loads the page at the Video_url extra.
 */
public class WebVideo extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // The chrome client lets the page reach browser features, such as full-screen video, that
        // a bare WebView does not handle.
        webView.setWebChromeClient(new WebChromeClient());
        setContentView(webView);
        webView.loadUrl(videoUrl());
    }

    /**
     * Subclasses override this to change the page; it is read once, in onCreate.
     */
    protected String videoUrl() {
        return getIntent().getStringExtra("Video_url");
    }
}
