/*
 * Shows mobile Baidu search results for the keyword passed in the "name" extra inside a WebView,
 * and keeps link navigation inside that WebView. A NestedScrollView listener slides the bottom
 * toolbar out of view on downward scrolls and back on upward ones. The isShow field is the shared
 * state that makes each direction animate only once. The menu button opens a BottomDialog2 whose
 * callbacks open the collection or history screens, reload the page, or append the keyword and
 * search URL to the "collection" list in DiskLruCacheHelper, which CollectionActivity reads back.
 */
package com.soltatia.kaifa.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soltatia.kaifa.model.CollectionModel;
import com.soltatia.kaifa.utils.ToastUtils;
import com.soltatia.kaifa.widget.dialog.BottomDialog2;
import com.mobile.theoneplus.R;
import com.zhy.base.cache.disk.DiskLruCacheHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BaiduActivity extends FragmentActivity implements View.OnClickListener {
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.rl_bottom)
    RelativeLayout rl_bottom;

    private int lastY = 0;

    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.ivForward)
    ImageView ivForward;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.ivMenu)
    ImageView ivMenu;
    @BindView(R.id.flWindowsNum)
    FrameLayout flWindowsNum;
    @BindView(R.id.tvPagerNum)
    TextView tvPagerNum;
    @BindView(R.id.ivHome)
    ImageView ivHome;

    /**
     * Disk cache shared by key with CollectionActivity; it stays null if its constructor throws
     * IOException.
     */
    DiskLruCacheHelper helper;
    /**
     * Replaced in onCreate before any use; the rebuilt value is what the add callback stores.
     */
    private String url = "https://m.baidu.com/s?word=%@&ie=utf-8";
    private String name = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        ButterKnife.bind(this);
        try {
            helper = new DiskLruCacheHelper(this);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Keyword sent by SearchActivity or HistoryActivity; getStringExtra gives null when the
        // extra is absent.
        name = getIntent().getStringExtra("name");

        url = "https://m.baidu.com/s?word=" + Uri.encode(name) + "&ie=utf-8";

        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setUseWideViewPort(true);// 支持viewport标签
        webView.getSettings().setSupportZoom(true);// 设置是否支持缩放
        webView.getSettings().setDisplayZoomControls(false);


        // Most overrides only call WebViewClient's defaults; only the two shouldOverrideUrlLoading
        // overloads change behaviour.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            @Nullable
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Loading the URL here and returning true keeps each clicked link in this WebView
                // instead of passing it to another app.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // On API 21 and above the request's Uri is loaded; otherwise the request object's
                // toString() is passed to loadUrl.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.loadUrl(request.getUrl().toString());
                } else {
                    view.loadUrl(request.toString());
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }
        });
        webView.loadUrl(url);
        // Hide the bottom bar while scrolling down, show it again while scrolling up
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Positive dy means the content moved further down the page; e.g. oldScrollY 100 and
            // scrollY 130 give dy 30, which hides the bar if it is showing.
            int dy = scrollY - oldScrollY;
            // isShow keeps repeated scroll events in the same direction from restarting the
            // animation; a dy of zero changes nothing.
            if (dy > 0 && isShow) {
                isShow = false;
                // Translating by the bar's own height moves it just below its laid-out position;
                // translationY(0) puts it back.
                rl_bottom.animate().translationY(rl_bottom.getHeight());
            } else if (dy < 0 && !isShow) {
                isShow = true;
                rl_bottom.animate().translationY(0);
            }

        });
        ivForward.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivMenu.setOnClickListener(this);
        flWindowsNum.setOnClickListener(this);
        ivHome.setOnClickListener(this);
        // Created once here and reused by every menu tap in onClick.
        bottomDialog = new BottomDialog2(this, true, true);
        bottomDialog.setOnBackListenr(new BottomDialog2.OnBackListenr() {
            @Override
            public void collection() {
                // Unlike history and refresh, this callback leaves the dialog open when it starts
                // CollectionActivity.
                Intent intent = new Intent(BaiduActivity.this, CollectionActivity.class);
                startActivity(intent);
            }

            @Override
            public void history() {
                bottomDialog.dismiss();
                Intent intent = new Intent(BaiduActivity.this, HistoryActivity.class);
                startActivity(intent);
            }

            @Override
            public void refresh() {
                bottomDialog.dismiss();
                webView.reload();
            }

            @Override
            public void add() {
                // Read, append, write: the whole stored list is loaded, one entry is added and the
                // list is written back under the same key. Duplicates are kept, and a missing list
                // starts empty.
                List value = helper.getList("collection", CollectionModel.class);
                // url is the search URL built in onCreate, not the address the WebView has since
                // moved to.
                CollectionModel model = new CollectionModel(name, url);
                if (value == null) {
                    value = new ArrayList<>();
                }
                value.add(model);
                helper.put("collection", value);
                ToastUtils.showShort("已收藏");
            }
        });
    }

    /**
     * True while the bottom bar sits at its laid-out position; it starts true to match the initial
     * layout.
     */
    private boolean isShow = true;

    private BottomDialog2 bottomDialog;

    @Override
    public void onClick(View v) {
        // Forward and home both end the activity, and the menu button shows the dialog created in
        // onCreate.
        switch (v.getId()) {
            case R.id.ivForward:
                finish();
                break;
            case R.id.ivHome:
                finish();
                break;
            case R.id.flWindowsNum:
                break;
            case R.id.ivBack:
                break;
            case R.id.ivMenu:
                bottomDialog.show();
                break;
        }
    }

}
