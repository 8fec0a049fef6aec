/*
 * Registers named JavaScript bridge handlers on a BridgeWebView; each one takes the page's data
 * string and replies, when it replies at all, through CallBackFunction. The handlers read and
 * write stored login data through Constants and SharedPreferencesUtils, open WebViewActivity or an
 * external browser, show or hide the loading overlay, and toggle the voice-betting button. Pages
 * can call these names only after this method has run on the web view.
 */
package com.mobile.theoneplus.utils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.mobile.theoneplus.TheOnePlusApp;
import com.mobile.theoneplus.WebViewActivity;
import com.mobile.theoneplus.http.HttpBean;
import com.mobile.theoneplus.view.widget.webview.LWebViewFragment;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 扩展lwebViewFragment
 * 的方法
 */

public class WebViewFragmentUtil {

    /**
     * mHiddenAction is the animator that runs the loading overlay, and button is the voice-betting
     * button toggled by setEableVoiceBetting.
     */
    public static void registerHandlers(LWebViewFragment lWebViewFragment, BridgeWebView web_view, ObjectAnimator mHiddenAction, View frame_loading, ImageView loading_icon,Button button) {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("socketBaseUrl",Constants.getSocketBaseUrl());
            jsonObject.put("agentUrl",Constants.getAgentUrl());
            jsonObject.put("jmsUrl",Constants.getJmsHost());
            jsonObject.put("bindHost","m.betting.example");
        } catch (JSONException e) {
            // A failed put is only logged, so the config can be missing later keys.
            e.printStackTrace();
        }
        // Serialized once at registration, so later changes to the Constants URLs do not reach
        // pages asking for getBaseConfig.
        String baseConfig = jsonObject.toString();
        /*
         初始化请求的 baseConfig
          */
        web_view.registerHandler("getBaseConfig", (data, function) -> {
            function.onCallBack(baseConfig);
        });
        web_view.registerHandler("toMoney", (data, function) -> {
            // Expects {"url":...,"postData":...}; if the data does not parse, the page gets no
            // reply.
            try {
                JSONObject jsonObject1 = new JSONObject(data);
                Intent intent = new Intent(lWebViewFragment.getActivity(), WebViewActivity.class);
                intent.putExtra("uri", jsonObject1.optString("url"));
                intent.putExtra("postData", jsonObject1.optString("postData"));
                lWebViewFragment.getActivity().startActivity(intent);
                function.onCallBack("success");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        });
        web_view.registerHandler("saveUserInfo", (data, function) -> {
            JSONObject jsonObject1;
            Timber.i("显示接收到的信息 saveUserInfo");
            try {
                jsonObject1 = new JSONObject(data);
                // Missing keys are stored as "" or 0, the optString and optInt defaults.
                Constants.saveAccessToken(jsonObject1.optString("accessToken"));
                SharedPreferencesUtils.saveUserName(jsonObject1.optString("account"));
                SharedPreferencesUtils.saveIsRemember(jsonObject1.optInt("isRemember"));
                SharedPreferencesUtils.savePwd(jsonObject1.optString("password"));
                Constants.saveUserId(jsonObject1.optString("userId"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Replies "success" even when the data failed to parse and nothing was saved.
            function.onCallBack("success");
        });
        web_view.registerHandler("getUserInfo", (data, function) -> {
            Timber.i("显示接收到的信息  getUserInfo");
            JSONObject userInfo = new JSONObject();
            try {
                // Only the app's own web app, loaded from a file, gets the stored account back.
                if (String.valueOf(web_view.getUrl()).startsWith("file://")) {
                    userInfo.put("account", SharedPreferencesUtils.getUserName());
                    userInfo.put("isRemember", SharedPreferencesUtils.getIsRemember());
                    userInfo.put("password", SharedPreferencesUtils.getPwd());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            function.onCallBack(userInfo.toString());
        });

        web_view.registerHandler("getBaseInfo", (data, function) -> {
            Timber.i("显示接收到的信息");
            JSONObject json = new JSONObject();
            try {
                json.put("platform", "TheOnePlus");
                // systemVersion is the SDK level as a number; language comes from the app's
                // resource configuration and country from the default locale.
                json.put("appVersion", Utils.getVersion());
                json.put("system", "2");
                json.put("systemVersion", Build.VERSION.SDK_INT);
                json.put("Device", Build.MANUFACTURER);
                json.put("language", TheOnePlusApp.getInstance().getResources().getConfiguration().locale.getLanguage());
                json.put("country", Locale.getDefault().getCountry());
                json.put("deviceID", new DeviceUuidFactory(TheOnePlusApp.getInstance()).getDeviceUuid());
                json.put("android_type", "23");
                json.put("bindHost","m.betting.example");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            function.onCallBack(json.toString());
        });
        web_view.registerHandler("copy", (data, function) -> {
            // The raw data string is copied unchanged.
            lWebViewFragment.copyStr(data);
            function.onCallBack("success");
        });

        web_view.registerHandler("showHUD", (data, function) -> {
            LinearInterpolator lin = new LinearInterpolator();//线性
            //帧布局显现
            frame_loading.setVisibility(View.VISIBLE);
            //logo 旋转
            ObjectAnimator.ofFloat(loading_icon, View.ROTATION, 0f, 360f).setDuration(1200);
            // Repeats without end, so the spinner keeps running until dissHUD cancels it.
            mHiddenAction.setRepeatCount(ObjectAnimator.INFINITE);
            mHiddenAction.setInterpolator(lin);
            mHiddenAction.setInterpolator(lin);
            mHiddenAction.start();

        });
        // Neither HUD handler replies to the page.
        web_view.registerHandler("dissHUD", (data, function) -> {
            //加载中取消
            frame_loading.setVisibility(View.GONE);
            if (mHiddenAction != null) {
                mHiddenAction.cancel();
            }
            frame_loading.setVisibility(View.GONE);
        });
        web_view.registerHandler("checkUserLogin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // With no host it reports a server error, and without a network it reports the
                // network state; both return before any token request.
                if (TextUtils.isEmpty(Constants.getHost())) {
                    lWebViewFragment.postWebViewSerError(function);
                    return;
                }
                if (!NetworkUtils.isConnected(TheOnePlusApp.getInstance())) {
                    lWebViewFragment.postWebViewNotWifi("Bad");
                    return;
                }
                RequestController.checkToken(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        HttpBean bean = JSON.parseObject(response.body(), HttpBean.class);
                        int err_code = bean.getStatus().getErr_code();
                        // Only err_code 0 answers "true"; any other code answers "false".
                        if (err_code == 0) {
                            function.onCallBack("true");
                        } else {
                            function.onCallBack("false");
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        String localizedMessage = "error";
                        if (response.getException() != null)
                            localizedMessage = response.getException().getMessage();
                        // JSONObject.quote escapes the exception message, so quotes inside it
                        // cannot break the reply JSON.
                        function.onCallBack("{\"status\":{\"err_code\":-1001,\"err_msg\":" + JSONObject.quote(localizedMessage) + "},\"data\":{\"isLogin\":false}}");
                    }
                });

            }
        });
        web_view.registerHandler("removeUserInfo", (data, function) -> {
            // 移除用户信息
            Timber.e("removeUserInfo");
            CookieSyncManager.createInstance(TheOnePlusApp.getInstance());
            // Clears every WebView cookie; the account data saved in preferences is not touched.
            CookieManager.getInstance().removeAllCookie();
            function.onCallBack("success");
        });

        // Opens WebViewActivity with the given url and title, and never replies to the page.
        web_view.registerHandler("openNewPage", (data, function) -> {

            try {
                JSONObject jsonObject1 = new JSONObject(data);
                String url = jsonObject1.optString("url");
                String title = jsonObject1.optString("title");
                Intent intent = new Intent(lWebViewFragment.getActivity(), WebViewActivity.class);
                intent.putExtra("uri", url);
                intent.putExtra("title", title);
                lWebViewFragment.getActivity().startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        });

        web_view.registerHandler("openBrower", (data, function) -> {
            try {
                // Empty data returns without a reply; a missing "url" opens the fallback address.
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                JSONObject jsonObject1 = new JSONObject(data);
                Uri uri = Uri.parse(jsonObject1.optString("url", "http://partners.example"));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                lWebViewFragment.getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        web_view.registerHandler("setEableVoiceBetting", (data, function) -> {
            try {
                SharedPreferences sharedPreferences = lWebViewFragment.getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
                // Only the exact string "true" turns the button on; any other value turns it off,
                // and null data throws here and is caught below.
                if (data.equals("true")) {
                    sharedPreferences.edit().putBoolean("ib_float_audio_visibility", true).apply();
                    // The button is changed on the UI thread because bridge callbacks need not run
                    // there.
                    lWebViewFragment.getActivity().runOnUiThread(() -> {
                        button.setVisibility(View.VISIBLE);
                    });
                } else {
                    sharedPreferences.edit().putBoolean("ib_float_audio_visibility", false).apply();
                    lWebViewFragment.getActivity().runOnUiThread(() -> {
                        button.setVisibility(View.GONE);
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
        web_view.registerHandler("isVoiceBettingShowing", (data, function) -> {
            SharedPreferences sharedPreferences = lWebViewFragment.getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
            // Defaults to true, so the button counts as showing until setEableVoiceBetting has
            // stored a value.
            boolean ib_float_audio_visibility = sharedPreferences.getBoolean("ib_float_audio_visibility", true);
            if (ib_float_audio_visibility)
                function.onCallBack("true");
            else
                function.onCallBack("false");
        });
    }
}
