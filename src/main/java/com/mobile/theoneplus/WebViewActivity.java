/*
 * Builds a browser screen from its intent once BaseActivity has set the layout. It writes the
 * title, turns on JavaScript and DOM storage, keeps link navigation inside the view, and then
 * chooses between GET and POST.
 */
package com.mobile.theoneplus;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mobile.theoneplus.view.BaseActivity;

import java.nio.charset.StandardCharsets;

/**
 * Shows the "title" extra and loads the "uri" extra, posting the "postData" extra when given.
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This call must come first: BaseActivity calls setContentView with getLayoutRes here, so
        // before it the findViewById calls below would return null.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String uri = getIntent().getStringExtra("uri");
        String postData = getIntent().getStringExtra("postData");
        // Null and empty postData both lead to a plain GET. Any other text, for example "a=1&b=2",
        // is posted as its UTF-8 bytes.
        if (TextUtils.isEmpty(postData)) {
            webView.loadUrl(uri);
        } else {
            webView.postUrl(uri, postData.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_web_view;
    }
}
