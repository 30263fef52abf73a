/*
 * Shows a full-screen WebView with JavaScript on, loads the URL passed in the INTENT_POST_URL
 * extra, and offers an up button that acts as Back.
 */
package com.valnofen.AigoPm25Map.air.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 宣传页面：在 WebView 中打开海报的链接（extra "INTENT_POST_URL"）
 */
public class WebPosterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps link clicks inside this WebView rather than handing them
        // to a browser app.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("INTENT_POST_URL");
        // With no URL, the page stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves like Back, finishing this screen rather than going to a parent activity.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
