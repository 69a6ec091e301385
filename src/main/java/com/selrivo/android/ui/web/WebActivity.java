package com.selrivo.android.ui.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selrivo.android.R;

/**
 * Shows the page of the "webUrl" extra, with the "webParam" extra as its query, the way the app
 * builds the reader pages from the same url/param pairs. A "jsObjectName" extra names the bridge
 * the page can call. A tap on the toolbar returns RESULT_OK with "gohome"; the back icon, or back
 * with no page history, returns RESULT_CANCELED.
 */
public class WebActivity extends AppCompatActivity {

    public interface OnKeyBackPressedListener {
        void onBack();
    }

    protected WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.bg_web_back);
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("gohome", true));
                finish();
            }
        });
        setSupportActionBar(toolbar);

        mWebView = findViewById(R.id.webview);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        // Links open in this view, and alerts work.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());

        Intent intent = getIntent();
        String jsObjectName = intent.getStringExtra("jsObjectName");
        if (jsObjectName != null) {
            mWebView.addJavascriptInterface(new JsBridge(), jsObjectName);
        }
        String url = intent.getStringExtra("webUrl");
        String webParam = intent.getStringExtra("webParam");
        mWebView.loadUrl(webParam == null ? url : url + "?" + webParam);
    }

    /**
     * Called by the page, e.g. jscall.close(), when it is done: the screen closes with RESULT_OK.
     */
    public class JsBridge {
        @JavascriptInterface
        public void close() {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
