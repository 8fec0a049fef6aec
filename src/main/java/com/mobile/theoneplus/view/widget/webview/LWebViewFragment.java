/*
 * Hosts a web page inside a fragment and links it to native code. initData sizes a half-screen
 * chat container, configures the TWebView's settings, user agent and clients, registers native
 * bridge handlers the page can call, then loads the URL from the arguments. The "httpServer"
 * handler turns a JSON request from the page into an OkGo HTTP call and replies with the response
 * body or a fixed error JSON. EventBus subscribers push network and navigation changes into the
 * page and toggle a status banner. The chat fragment is shown, hidden or removed over the page by
 * the float button, the back key and the "loginOut" handler. The isDestroy flag, set in
 * onDestroyView, makes late callbacks skip view work, and file-chooser callbacks are stored until
 * onActivityResult completes them.
 */
package com.mobile.theoneplus.view.widget.webview;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.Unbinder;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.Request;
import com.mobile.theoneplus.LinkNetChangeEvent;
import com.mobile.theoneplus.NetworkStatusEvent;
import com.mobile.theoneplus.R;
import com.mobile.theoneplus.TWebView;
import com.mobile.theoneplus.TheOnePlusApp;
import com.mobile.theoneplus.module.ChatFragment;
import com.mobile.theoneplus.service.ConnectStateService;
import com.mobile.theoneplus.utils.Constants;
import com.mobile.theoneplus.utils.HideChatEvent;
import com.mobile.theoneplus.utils.NetworkUtils;
import com.mobile.theoneplus.utils.Utils;
import com.mobile.theoneplus.utils.WapperStringCallBack;
import com.mobile.theoneplus.utils.WebViewFragmentUtil;
import com.mobile.theoneplus.view.BaseFragment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class LWebViewFragment extends BaseFragment {
    private TWebView mWebView;
    private String mUrl;
    private boolean isShowTitleBar;
    /**
     * Preferences file "setting"; initData reads it once to decide whether the float button starts
     * visible.
     */
    private SharedPreferences sp;


    @Override
    protected int getViewRes() {
        return R.layout.fragment_base_web_view;
    }
    /**
     * Callback saved by onShowFileChooser; onActivityResultAboveL completes and clears it. Only
     * one pending chooser is tracked at a time.
     */
    private ValueCallback<Uri[]> filePathCall;
    /**
     * Single-URI callback saved by the openFileChooser overloads; onActivityResult uses it only
     * when filePathCall is null.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Request code that openImageChooserActivity passes to startActivityForResult and
     * onActivityResult matches.
     */
    private final static int FILE_CHOOSER_RESULT_CODE = 1;
    public static final int REQUEST_CODE_CHOOSE = 20001;


    /**
     * These five fields are filled by LWebViewFragment_ViewBinding, while mWebView and
     * ib_float_audio are looked up by hand in initData.
     */
    @BindView(R.id.tv_net_status)
    TextView tvNetStatus;
    @BindView(R.id.net_status_tip)
    RelativeLayout netStatusTip;
    @BindView(R.id.iv_hidden_net_status)
    ImageView ivHiddenNetStatus;
    @BindView(R.id.v_pop_window)
    View vPopWindow;
    @BindView(R.id.loading)
    ImageView loading;
    private ObjectAnimator objectAnimator = null;

    private Button ib_float_audio;

    /**
     * The bundle keys must match the ones initData reads; initData reads back only "url" and
     * "isShowTitleBar".
     */
    public static LWebViewFragment newInstance(boolean isShowTitleBar, boolean isPullToRefresh, String url) {

        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowTitleBar", isShowTitleBar);
        bundle.putBoolean("isPull_to_refresh", isPullToRefresh);
        bundle.putString("url", url);
        LWebViewFragment webViewFragment = new LWebViewFragment();
        webViewFragment.setArguments(bundle);
        return webViewFragment;
    }

    /**
     * Hands the text to mHandler, so Utils.copyStr runs on the handler's thread whichever thread
     * calls this.
     */
    public void copyStr(String str) {

        Message msg = new Message();
        msg.obj = str;
        mHandler.sendMessage(msg);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, and each
     * message's obj must be a String.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Utils.copyStr((String) msg.obj);
        }
    };


    Unbinder unbinder;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Destroys the web view through destroy(), then drops any queued copy messages so none run
     * after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        destroy();
        mHandler.removeCallbacksAndMessages(null);

    }

    public WebView getmWebView() {
        return mWebView;
    }

    /**
     * Compares the seconds elapsed since mStartLoadTime. A gap of more than 4 seconds destroys the
     * web view at once, and a smaller one postpones destruction by 3 seconds on the main looper.
     * For example, a start at 100 s and a current time of 103 s give a diff of 3, so the delayed
     * path is taken.
     */
    public void destroy() {

        long curTime = System.currentTimeMillis() / 1000;
        long diff = curTime - mStartLoadTime;
        if (diff > 4) {
            destroyWebViewCore();
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> destroyWebViewCore(), 3000);
        }
    }

    /**
     * Loads about:blank before destroy so the page stops running. Any throwable is swallowed, and
     * mWebView is set to null in finally even when destroy throws.
     */
    private void destroyWebViewCore() {

        try {
            mWebView.loadUrl("about:blank");
            mWebView.destroy();
        } catch (Throwable ex) {

        } finally {
            mWebView = null;
        }
    }

    /**
     * Forwards the lifecycle to the WebView; mWebView is assigned in initData and cleared by
     * destroyWebViewCore.
     */
    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();

    }

    @Override
    protected void initData() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        View chatContainer = rootView.findViewById(R.id.chatfragment);
        RelativeLayout.LayoutParams chatLayoutParams = (RelativeLayout.LayoutParams) chatContainer.getLayoutParams();
        // Container height is half the screen plus the extra_height dimension; for example, a 1920
        // px screen and 48 px extra give 1008 px.
        chatLayoutParams.height = screenHeight / 2 + (int) TheOnePlusApp.getInstance().getResources().getDimension(R.dimen.extra_height);
        chatContainer.setLayoutParams(chatLayoutParams);

        Bundle arguments = getArguments();
        // getArguments() must return a bundle here, so the fragment has to be created through
        // newInstance.
        mUrl = arguments.getString("url");
        isShowTitleBar = arguments.getBoolean("isShowTitleBar");
        this.mWebView = rootView.findViewById(R.id.progressBarWebView);
        ib_float_audio = rootView.findViewById(R.id.ib_float_audio);
        // Closing the banner by hand sets a global flag that later NetworkStatusEvent handlers
        // check, and it stops the connection-watching service.
        ivHiddenNetStatus.setOnClickListener(v -> {
            Constants.isCloseByManual = true;
            netStatusTip.setVisibility(View.GONE);
            getActivity().stopService(new Intent(getActivity(), ConnectStateService.class));
        });

        netStatusTip.setOnClickListener(v -> startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)));
// 声音浮动按钮
        sp = getActivity().getSharedPreferences("setting", Activity.MODE_PRIVATE);
        // Defaults to visible when the key has never been written.
        boolean visibility = sp.getBoolean("ib_float_audio_visibility", true);
        if (visibility) {
            ib_float_audio.setVisibility(View.VISIBLE);
        } else {
            ib_float_audio.setVisibility(View.GONE);
        }

        ib_float_audio.setOnClickListener(v -> {
            // A null or hidden chat fragment means the chat is closed, so a click opens it;
            // otherwise the click closes it.
            if (chatFragment == null || (chatFragment != null && chatFragment.isHidden())) {
                showChat();
            } else {
                hideChat();
            }
        });

        ib_float_audio.setBackgroundResource(R.mipmap.btn_float_audio_1);

        // 低版本通过反射开启
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        } else {
            try {
                Method setAllowUniversalAccess = mWebView.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (setAllowUniversalAccess != null)
                    setAllowUniversalAccess.invoke(mWebView.getSettings(), true);

            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        mWebView.getSettings().setDomStorageEnabled(true);
        ArrayList<String> permissions = new ArrayList<String>();
        permissions.add("showPage");
        permissions.add("showDialog");
        permissions.add("showToast");
        permissions.add("submitFromWeb");
        // On key down, chatFragment.onBack() is asked first for every key, not only back. If it
        // declines, the back key steps back through web history. Returning false passes other keys
        // and key-up events on.
        mWebView.setOnKeyListener(new View.OnKeyListener() {


            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (chatFragment != null && chatFragment.onBack()) {
                        return true;
                    } else if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
                        mWebView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
        // One 1200 ms full turn of the loading image; it is handed to the shared handler
        // registration and cancelled in onDestroyView.
        objectAnimator = ObjectAnimator.ofFloat(loading, View.ROTATION, 0f, 360f).setDuration(1200);
        // Registers the handlers from WebViewFragmentUtil first; the two handlers below are added
        // after them.
        WebViewFragmentUtil.registerHandlers(this, mWebView, objectAnimator, vPopWindow, loading, ib_float_audio);
        // Acknowledges the page first. Then, unless the view is gone, it removes the chat fragment
        // outright and nulls it, so the next showChat builds a fresh one.
        mWebView.registerHandler("loginOut", (data, function) -> {
            function.onCallBack("success");
            if (isDestroy) {
                return;
            }
            if (chatFragment != null) {
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.bottom_enter, R.anim.bottom_exit)
                        .remove(chatFragment)
                        .commitAllowingStateLoss();
                chatFragment = null;
                vPopWindow.setVisibility(View.GONE);
                ib_float_audio.setVisibility(View.VISIBLE);

            }
        });
        final WebSettings settings = mWebView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //允许混合内容
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //硬件加速
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            //软件加速
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mWebView.setScrollContainer(false);

        settings.setJavaScriptEnabled(true);//支持js
        settings.setDomStorageEnabled(true);//启用DOM存储API
        settings.setAllowFileAccess(true);//允许访问文件
        settings.setUseWideViewPort(true);//任意比例缩放
        settings.setLoadWithOverviewMode(true);//缩放至屏幕大小


        if (Constants.DEV_ENVIRONMENTAL != Constants.DEV_ENV.PRODUCT) { // 不是生产环境打开调试
            WebView.setWebContentsDebuggingEnabled(true);
        }

        settings.setAllowContentAccess(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        settings.setAllowFileAccess(true); //设置可以访问文件
        settings.setAppCacheEnabled(true);//是否启用缓存
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);

        String userAgentString = settings.getUserAgentString();
        if (userAgentString.lastIndexOf("/native_app") == -1) { // 判断原有的UA中是否已包含这个标识，避免重复累加
            mWebView.getSettings().setUserAgentString(userAgentString + "/native_app"); // 设置UA
        }

        mWebView.setWebViewClient(new TheOneWebClient(mWebView));

        // The inner chrome client routes the page's file-input requests to the image chooser.
        mWebView.setWebChromeClient(new TheOneWebChromeClient());

        // Lets the page make HTTP requests through the app. The data is JSON with url, method,
        // headers and body fields. On success the page gets the raw response body, and on failure
        // it gets the -1001 error JSON.
        mWebView.registerHandler("httpServer", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Locks the anonymous handler object, so only building the request is serialized;
                // the HTTP call itself completes asynchronously.
                synchronized (this) {

                    // Requests made while the app is in the background are refused with the error
                    // JSON.
                    if (!Constants.isAppInFont) {
                        postErrorToWebView(function);
                        return;
                    }
                    // Offline requests are refused, and the page is also told the network status
                    // is "Bad".
                    if (!NetworkUtils.isConnected(TheOnePlusApp.getInstance())) {
                        postErrorToWebView(function);
                        postWebViewNotWifi("Bad");
                        return;

                    } else {
                        if (isDestroy) {
                            postErrorToWebView(function);
                            return;
                        }
                        HttpParams httpParams = new HttpParams();
                        HttpHeaders httpHeaders = new HttpHeaders();

                        try {
                            JSONObject jsonObject = new JSONObject(data);

                            String url = jsonObject.optString("url", "");
                            // For the two user-info endpoints, the regex strips every "key":null,
                            // pair from the raw text before it is parsed again. For example,
                            // {"a":null,"b":1} becomes {"b":1}, but a null in the last position
                            // has no trailing comma and stays.
                            if (url.contains("/user-info/update-user-info") || url.contains("user-info/update-user-address")) {
                                jsonObject = new JSONObject(data.replaceAll("\"[^\"]+\":null,", ""));
                            }


                            // Each header is forwarded. languageCode and partnerId are also stored
                            // globally, and a language code that differs from the stored one
                            // switches the app locale immediately.
                            JSONObject headers = jsonObject.optJSONObject("headers");
                            if (headers != null) {
                                Iterator<String> keys = headers.keys();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    String value = headers.getString(key);
                                    if ("languageCode".equals(key)) {
                                        if (!Constants.getLanguageCode().equals(value)) {
                                            Constants.setLanguageCode(value);
                                            changeAppLanguage();
                                        }
                                    } else if ("partnerId".equals(key)) {
                                        Constants.setPartnerId(value);
                                    }
                                    httpHeaders.put(key, value);
                                }
                            }

                            // Body values are sent as string parameters through String.valueOf, so
                            // a nested object or array is sent as its JSON text.
                            JSONObject body = jsonObject.optJSONObject("body");
                            if (body != null) {
                                Iterator<String> keys = body.keys();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    Object value = body.get(key);
                                    if (value != null) {
                                        httpParams.put(key, String.valueOf(value));
                                    }

                                }
                            }
                            // The method defaults to get and is matched without regard to case;
                            // anything other than get, post, put or options gets the error reply.
                            String method = jsonObject.optString("method", "get");
                            String urlFix = jsonObject.optString("url", "");
                            String betUrl = "";
                            // Proxy prefixes are replaced by base URLs, so "/betProxy/x" becomes
                            // the bet base URL followed by "/x". Other paths are appended to the
                            // host. replaceAll treats the prefix as a regex and replaces every
                            // match, not just the leading one.
                            if (urlFix.startsWith("/betProxy")) {
                                betUrl = urlFix.replaceAll("/betProxy", Constants.getBetBaseUrl());
                            } else if (urlFix.startsWith("/userProxy")) {
                                betUrl = urlFix.replaceAll("/userProxy", Constants.getUserBaseUrl());
                            } else {
                                betUrl = Constants.getHost() + urlFix;
                            }
                            Request<String, ? extends Request> getOrPost = null;
                            if ("get".equals(method.toLowerCase())) {
                                getOrPost = OkGo.get(betUrl);
                            } else if ("post".equals(method.toLowerCase())) {
                                getOrPost = OkGo.post(betUrl);
                            } else if ("put".equals(method.toLowerCase())) {
                                getOrPost = OkGo.put(betUrl);
                            } else if ("options".equals(method.toLowerCase())) {
                                getOrPost = OkGo.options(betUrl);
                            }
                            if (getOrPost == null) {
                                // 不支持的请求方法
                                postErrorToWebView(function);
                                return;
                            }
                            // The page's own headers are applied after these four fixed ones.
                            getOrPost.headers("ip", Utils.getLocalIPAddress());
                            getOrPost.headers("languageCode", Constants.getLanguageCode());
                            getOrPost.headers("partnerId", Constants.getPartnerId());
                            getOrPost.headers("Accept-Encoding", "gzip");
                            getOrPost.params(httpParams)
                                    .headers(httpHeaders)
                                    .execute(new WapperStringCallBack() {


                                        @Override
                                        public void onError(Response<String> response) {
                                            super.onError(response);


                                            // Builds a message from the exception, falling back to
                                            // "error", for the log only; the page receives just
                                            // the generic error JSON.
                                            String errMsg = "";
                                            if (response.getException() != null)
                                                errMsg = response.getException().getMessage();
                                            if (TextUtils.isEmpty(errMsg)) {
                                                errMsg = "error";
                                            }
                                            if (isDestroy) {
                                                return;
                                            }
                                            Timber.e("test Error" + errMsg);
                                            postErrorToWebView(function);

                                        }

                                        @Override
                                        public void onFinish() {
                                            super.onFinish();
                                        }

                                        // A response served from cache is reported to the page as
                                        // an error instead of being delivered.
                                        @Override
                                        public void onCacheSuccess(Response<String> response) {
                                            super.onCacheSuccess(response);
                                            if (isDestroy) {
                                                return;
                                            }
                                            postErrorToWebView(function);
                                        }

                                        // Passes the body to the page unchanged, and sends nothing
                                        // once the view has been destroyed.
                                        @Override
                                        public void onSuccess(Response<String> response) {

                                            if (isDestroy) {
                                                return;
                                            }
                                            function.onCallBack(response.body());

                                        }
                                    });
                        } catch (JSONException e) {
                            // Malformed request JSON also ends with the error reply.
                            e.printStackTrace();
                            postErrorToWebView(function);

                        }


                    }
                }
            }
        });

        // The page is loaded last, so every setting, client and handler is in place before it
        // runs.
        mWebView.loadUrl(mUrl);
    }

    /**
     * Fixed payload with err_code -1001 and empty err_msg and data, so the page cannot tell which
     * failure caused it.
     */
    private void postErrorToWebView(CallBackFunction function) {
        function.onCallBack("{\"status\":{\"err_code\":-1001,\"err_msg\":\"\"}," +
                "\"data\":\"\"}");
    }

    /**
     * Picks the locale from the stored language code: "512" selects zh and any other value en. The
     * change is applied through updateConfiguration on the resources returned by getResources().
     */
    public void changeAppLanguage() {
        String language = "zh";
        if (Constants.getLanguageCode().equals("512")) {
            language = "zh";
        } else {
            language = "en";
        }
        Locale locale = new Locale(language);
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        resources.updateConfiguration(config, metrics);

    }

    /**
     * Forwards the event data to the page's toSpecifyPage handler and ignores the reply.
     */
    private void goWebPage(String data) {
        mWebView.callHandler("toSpecifyPage", data, response -> {
        });
    }

    /**
     * Commits the hide at once, but restores the backdrop and float button 400 ms later; that
     * delayed runnable null-checks the views because they may be cleared by then. The float button
     * calls this only when the chat fragment exists and is visible.
     */
    private void hideChat() {
        new Handler().postDelayed(() -> {

            if (vPopWindow != null && ib_float_audio != null) {
                vPopWindow.setVisibility(View.GONE);
                ib_float_audio.setVisibility(View.VISIBLE);
            }
        }, 400);
        Utils.hideKeyboard(getActivity());
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.bottom_enter, R.anim.bottom_exit)
                .hide(chatFragment)
                .commitAllowingStateLoss();

    }

    /**
     * Null until the chat is first shown and again after loginOut; otherwise it is kept and
     * toggled by showChat and hideChat.
     */
    private ChatFragment chatFragment;

    /**
     * The first call adds a new ChatFragment to the chat container with no animation. Later calls
     * show the existing one with the bottom animations.
     */
    private void showChat() {
        ib_float_audio.setVisibility(View.GONE);
        vPopWindow.setVisibility(View.VISIBLE);
        if (chatFragment == null) {
            chatFragment = new ChatFragment();

            getFragmentManager().
                    beginTransaction().
                    add(R.id.chatfragment, chatFragment)
                    .commitAllowingStateLoss();

        } else {
            getFragmentManager().
                    beginTransaction().
                    setCustomAnimations(R.anim.bottom_enter, R.anim.bottom_exit)
                    .show(chatFragment)
                    .commitAllowingStateLoss();

        }

    }

    private CallBackFunction callBackFunction;

    /**
     * Server-error payload with a localized message and isLogin set to false in data.
     */
    public void postWebViewSerError(CallBackFunction callBackFunction) {
        String jsonStr = "{\"status\":{\"err_code\":-1001,\"err_msg\":\"" + TheOnePlusApp.getInstance().getString(R.string.server_error) + "\"},\"data\":{\"isLogin\":false}}";
        callBackFunction.onCallBack(jsonStr);
    }

    /**
     * Sends a network status string to the page's ReachabilityStatusChange handler; this class
     * calls it with "Bad" for offline requests and with each LinkNetChangeEvent type.
     */
    public void postWebViewNotWifi(String netWorkStatus) {
        mWebView.callHandler("ReachabilityStatusChange", netWorkStatus, response -> {
        });
    }

    /**
     * Once the banner has been closed by hand it stays hidden whatever the event says. Otherwise
     * the event's message is shown when isBad is set, and the banner is hidden when it is not.
     */
    @Subscribe
    public void onEventMainThread(NetworkStatusEvent networkStatusEvent) {
        if (Constants.isCloseByManual) {
            netStatusTip.setVisibility(View.GONE);
            return;
        }
        if (networkStatusEvent.isBad) {
            tvNetStatus.setText(networkStatusEvent.message);
            netStatusTip.setVisibility(View.VISIBLE);

        } else {
            netStatusTip.setVisibility(View.GONE);
        }

    }

    @Subscribe
    public void onEventMainThread(GoWebPageEvent goWebPageEvent) {
        goWebPage(goWebPageEvent.data);
    }

    @Subscribe
    public void onEventMainThread(HideChatEvent hideChatEvent) {
        hideChat();
    }

    @Subscribe
    public void onEventMainThread(LinkNetChangeEvent linkNetChangeEvent) {
        postWebViewNotWifi(linkNetChangeEvent.type);
    }

    /**
     * Uses ACTION_OPEN_DOCUMENT from API 19 and ACTION_GET_CONTENT before that; both are limited
     * to images and wrapped in a chooser.
     */
    private void openImageChooserActivity() {
        Intent i = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            i.setAction(Intent.ACTION_OPEN_DOCUMENT);
        } else {
            i.setAction(Intent.ACTION_GET_CONTENT);

        }
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i,
                "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * Returns early when no callback is pending, and the multi-URI callback takes priority. The
     * single-URI callback gets the data URI, or null when the pick was cancelled or brought no
     * data, and is then cleared so a later result cannot reach it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (null == this.mUploadMessage && null == this.filePathCall) {

                return;

            }

            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();

            if (this.filePathCall != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (this.mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
    }

    /**
     * A ClipData selection fills one entry per item, but a non-null data string replaces that with
     * a single URI. A cancelled pick or a missing intent yields null, and the callback is invoked
     * once and then cleared.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {

        if (requestCode != FILE_CHOOSER_RESULT_CODE || filePathCall == null)
            return;

        Uri[] results = null;

        if (resultCode == Activity.RESULT_OK) {

            if (intent != null) {

                String dataString = intent.getDataString();

                ClipData clipData = intent.getClipData();

                if (clipData != null) {

                    results = new Uri[clipData.getItemCount()];

                    for (int i = 0; i < clipData.getItemCount(); i++) {

                        ClipData.Item item = clipData.getItemAt(i);

                        results[i] = item.getUri();

                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};

                }
            }
        }
        filePathCall.onReceiveValue(results);
        filePathCall = null;


    }

    /**
     * onShowFileChooser stores the multi-URI callback and returns true to say the app will answer
     * it. The three openFileChooser overloads store the single-URI callback instead, and every
     * path opens the same image chooser.
     */
    public class TheOneWebChromeClient extends WebChromeClient {
        protected TheOneWebChromeClient() {
        }


        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            filePathCall = filePathCallback;

            openImageChooserActivity();
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            openImageChooserActivity();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            openImageChooserActivity();
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            mUploadMessage = valueCallback;
            openImageChooserActivity();
        }
    }

    @Override
    public boolean onBackPreviousPage() {
        return super.onBackPreviousPage();
    }

    /**
     * Sets isDestroy so bridge and HTTP callbacks that arrive later skip view work, and stops the
     * loading spin.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isDestroy = true;
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
    }

    /**
     * In this class it only ever changes from false to true.
     */
    private boolean isDestroy = false;

    private List<Uri> mSelected;
    private List<String> mSelectedPath;
    /**
     * Time in seconds that destroy() subtracts from the current time.
     */
    private long mStartLoadTime;
}
