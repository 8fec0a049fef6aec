/*
 * Shows one web page, passed in the intent extras "url" and "name", in a WebView inside a
 * NestedScrollView with a bottom toolbar. Scrolling down slides the toolbar out of view and
 * scrolling up brings it back. The menu button opens a BottomDialog2 with four actions: open the
 * collection screen, open the history screen, reload the page, or append the page's name and URL
 * to a list kept under the key "collection" in a DiskLruCacheHelper disk cache. Every link the
 * page follows loads in this same WebView.
 */
package com.soltatia.kaifa.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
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

/**
 * 文章页
 */

public class ArticleDetailActivity extends FragmentActivity implements View.OnClickListener {
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.ivForward)
    ImageView ivForward;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.ivHome)
    ImageView ivHome;
    @BindView(R.id.ivMenu)
    ImageView ivMenu;
    @BindView(R.id.flWindowsNum)
    FrameLayout flWindowsNum;
    @BindView(R.id.rl_bottom)
    RelativeLayout rl_bottom;
    @BindView(R.id.tvPagerNum)
    TextView tvPagerNum;

    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    private int lastY = 0;
    private String url = "";
    private String name = "";
    /**
     * Tracks whether the toolbar is shown, so each change of scroll direction starts one animation
     * instead of one per scroll event.
     */
    private boolean isShow = true;

    /**
     * Created once in onCreate and reused for every menu tap.
     */
    private BottomDialog2 bottomDialog;

    /**
     * Disk cache that holds the bookmark list, created in onCreate.
     */
    DiskLruCacheHelper helper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        // Views stay null until bound, so listeners can only be attached after this call.
        ButterKnife.bind(this);
        ivForward.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivMenu.setOnClickListener(this);
        flWindowsNum.setOnClickListener(this);
        ivHome.setOnClickListener(this);
        // Both extras are stored as given; name is used only as the label saved with a bookmark.
        url = getIntent().getStringExtra("url");
        name = getIntent().getStringExtra("name");
        try {
            helper = new DiskLruCacheHelper(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
        bottomDialog = new BottomDialog2(this, true, true);
        bottomDialog.setOnBackListenr(new BottomDialog2.OnBackListenr() {
            @Override
            public void collection() {
                bottomDialog.dismiss();
                Intent intent = new Intent(ArticleDetailActivity.this, CollectionActivity.class);
                startActivity(intent);
            }

            @Override
            public void history() {
                bottomDialog.dismiss();
                Intent intent = new Intent(ArticleDetailActivity.this, HistoryActivity.class);
                startActivity(intent);
            }

            @Override
            public void refresh() {
                bottomDialog.dismiss();
                webView.reload();
            }

            @Override
            public void add() {
                bottomDialog.dismiss();
                // Reads the whole stored list, appends to it and writes it all back. Nothing
                // checks for an existing entry, so bookmarking the same page twice stores it
                // twice, and a missing key starts a new list.
                List<CollectionModel> list = helper.getList("collection", CollectionModel.class);
                CollectionModel model = new CollectionModel(name, url);
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(model);
                helper.put("collection", list);
                ToastUtils.showShort("已收藏");
            }
        });
        WebSettings settings = webView.getSettings();
        webView.getSettings().setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);  //设置js可以直接打开窗口，如window.open()，默认为false

        settings.setUseWideViewPort(true);//将图片调整到适合webview的大小

        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小

        settings.setDisplayZoomControls(false);//隐藏原生的缩放控件

        // File access stays on for the WebView itself, while the next two lines stop pages loaded
        // from file URLs from reading other file URLs or content from any origin.
        settings.setAllowFileAccess(true);  //设置可以访问文件

        settings.setAllowFileAccessFromFileURLs(false);

        settings.setAllowUniversalAccessFromFileURLs(false);

        settings.setSupportZoom(true);

        webView.setWebViewClient(new WebViewClient() {
            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            // Loading the URL here and returning true keeps navigation inside this WebView instead
            // of handing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            // Newer platforms call this overload instead of the String one; both load the target
            // here.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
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
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // A page whose certificate fails is refused.
                handler.cancel();
            }
        });
        // Loading starts only after the client is set, so its overrides apply from the first
        // request.
        webView.loadUrl(url);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // A positive dy means the content moved up. For example, oldScrollY 100 and
                // scrollY 130 give dy 30, which hides the toolbar by shifting it down by its own
                // height. A dy of 0 changes nothing.
                int dy = scrollY - oldScrollY;
                if (dy > 0 && isShow) {
                    isShow = false;
                    rl_bottom.animate().translationY(rl_bottom.getHeight());
                } else if (dy < 0 && !isShow) {
                    isShow = true;
                    rl_bottom.animate().translationY(0);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // ivForward and ivHome both close the activity; a tap on flWindowsNum does nothing.
        switch (v.getId()) {
            case R.id.ivForward:
                finish();
                break;
            case R.id.ivHome:
                finish();
                break;
            case R.id.flWindowsNum:
                break;
            case R.id.ivMenu:
                bottomDialog.show();
                break;

        }
    }
}
