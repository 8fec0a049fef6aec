/*
 * Static helpers that send each app API call through OkGo. Every method builds a URL from a fixed
 * base or a Constants host and adds form parameters. It then passes the response to the caller's
 * callback, either directly or through a wrapper that forwards each event. Login stores the user
 * id, user name and access token through SharedPreferencesUtils. Later calls read them back: the
 * credit query uses the id and token, and the profile updates use the id, so these calls expect a
 * prior login. The four voice and text order methods check connectivity first; when offline they
 * show a toast and return without any callback event.
 */
package com.mobile.theoneplus.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.Request;
import com.mobile.theoneplus.R;
import com.mobile.theoneplus.TheOnePlusApp;
import com.mobile.theoneplus.bean.CountryBean;
import com.mobile.theoneplus.bean.UserBean;
import com.mobile.theoneplus.http.BaseHttpCallback;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * 统一API请求
 */

public class RequestController {

    /**
     * 登录
     *
     * @param loginName    用户名（id）
     * @param pwd          密码
     * @param baseCallBack 请求回调
     */
    public static void Login(String loginName, String pwd, final BaseHttpCallback<UserBean> baseCallBack) {
        // The wrapper forwards start, finish and error to the caller after the base handling, so
        // the caller sees the same event sequence as with a direct callback.
        OkGo.<UserBean>post("http://user.example/mobile-login/login")
                .params("login_name", loginName)
                .params("password", pwd)
                .execute(new BaseHttpCallback<UserBean>() {

                    @Override
                    public void onStart(Request<UserBean, ? extends Request> request) {
                        super.onStart(request);
                        baseCallBack.onStart(request);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        baseCallBack.onFinish();
                    }

                    @Override
                    public void onError(Response<UserBean> response) {
                        super.onError(response);
                        baseCallBack.onError(response);
                    }

                    @Override
                    public void onSuccess(Response<UserBean> response) {
                        // The session fields are saved before the caller's onSuccess runs, so that
                        // callback and any request it starts can already read the new user id and
                        // token. A null body skips the saving but is still forwarded.
                        UserBean userBean = response.body();
                        if (userBean != null) {
                            SharedPreferencesUtils.saveUserId(userBean.getUser_id());
                            SharedPreferencesUtils.saveUserName(userBean.getUsername());
                            SharedPreferencesUtils.saveAccessToken(userBean.getAccess_token());
                        }
                        baseCallBack.onSuccess(response);
                    }
                });
    }


    /**
     * 获取h5版本号
     *
     * @param baseCallBacks 回调
     */
    public static void getVersion(final BaseHttpCallback<String> baseCallBacks) {
        // Sends the stored H5 version, or the getter's default when none has been saved, along
        // with fixed appType and platform codes. The caller's callback receives the response
        // unchanged.
        OkGo.<String>post(Constants.getNativeHost() + "/app/get-version")
                .params("version", SharedPreferencesUtils.getH5Version())
                .params("appType", "3")
                .params("platform", "3")
                .execute(baseCallBacks);
    }

    /**
     * 获取最新的apk版本号
     *
     * @param baseCallBacks 回调
     */
    public static void getApkVersion(final BaseHttpCallback<String> baseCallBacks) {
        // Unlike getVersion, this sends the installed app version from Utils.getVersion and no
        // platform parameter.
        OkGo.<String>post(Constants.getNativeHost() + "/app/get-android-version")
                .params("version", com.mobile.theoneplus.utils.Utils.getVersion())
                .params("appType", "1")
                .execute(baseCallBacks);
    }

    /**
     * token认证
     *
     * @param callback
     */
    public static void checkToken(final StringCallback callback) {
        // Posts with no parameters, to the Constants.getHost base rather than the native host used
        // by the version calls.
        OkGo.<String>post(Constants.getHost() + "/token/validate").execute(callback);
    }


    /**
     * 查询用户的额度信息
     *
     * @param baseCallBacks 请求数据回调用
     */
    public static void postUserCreatdite(final BaseHttpCallback<String> baseCallBacks) {
        // Both values come from storage written by Login; before any login they are the getters'
        // defaults.
        OkGo.<String>post("http://user.example/user/query-credit")
                .params("userId", SharedPreferencesUtils.getUserId())
                .params("accessToken", SharedPreferencesUtils.getAccessToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Timber.d(response.body());
                        baseCallBacks.onSuccess(response);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        baseCallBacks.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        baseCallBacks.onFinish();
                    }
                });
    }


    /**
     * 更新用户常住地址
     */
    public static void updateUserLiveAddress(String live_address,
                                             String province_name,
                                             String country_name,
                                             String city_name,
                                             long province_id,
                                             long city_id,
                                             String country,
                                             String post_code, final BaseHttpCallback<String> baseHttpCallback) {
        // Builds the form by hand so that optional fields can be left out.
        HttpParams params = new HttpParams();
        params.put("userId", SharedPreferencesUtils.getUserId());
        params.put("address", live_address);
        params.put("province", province_name);
        // The city name is omitted when it is null or empty, since TextUtils.isEmpty treats both
        // the same.
        if (!TextUtils.isEmpty(city_name)) {
            params.put("city", city_name);
        }
        // province_id is always sent, even when city_id is dropped.
        params.put("province_id", province_id);
        // -1 marks no city id: for example, city_id -1 sends no city_id field, while 0 is still
        // sent.
        if (city_id != -1) {
            params.put("city_id", city_id);
        }
        // The country name goes out as country, and the country argument goes out as country_code.
        params.put("country", country_name);
        params.put("country_code", country);
        params.put("post_code", post_code);
        OkGo.<String>post("http://user.example/user-info/update-user-address")
                .params(params)
                .execute(baseHttpCallback);
    }

    /**
     * 更新用户详细信息
     */
    public static void updateUserDetailInfo(String firstName, String lastName, String birthday, String email, String phone, String code, final BaseHttpCallback<String> baseHttpCallback) {
        // The user id comes from storage; the other six arguments are sent as given under the
        // server's field names, with phone as mobile_phone and code as verify_code.
        HttpParams params = new HttpParams();
        params.put("userId", SharedPreferencesUtils.getUserId());
        params.put("first_name", firstName);
        params.put("last_name", lastName);
        params.put("birthday", birthday);
        params.put("email", email);
        params.put("mobile_phone", phone);
        params.put("verify_code", code);
        OkGo.<String>post("http://user.example/user-info/update-user-info")
                .params(params)
                .execute(baseHttpCallback);
    }

    /**
     * 修改和重置密码
     */
    public static void updateUserPassword(String userName, String newPwd, String code, String cookie, final BaseHttpCallback<String> baseHttpCallback) {
        // No stored user id is sent here; the account is named by userName, and the cookie
        // argument becomes the request's cookie header.
        HttpParams params = new HttpParams();
        params.put("user_name", userName);
        params.put("new_pwd", newPwd);
        params.put("verify_code", code);
        OkGo.<String>post("http://user.example/user-info/pwd-manage")
                .headers("cookie", cookie)
                .params(params)
                .execute(baseHttpCallback);
    }

    /**
     * 获取国家列表
     */
    public static void getCountry(final BaseHttpCallback<List<CountryBean>> baseHttpCallback) {
        // With cache key country and IF_NONE_CACHE_REQUEST, a cached list is served when one
        // exists and the network is used only otherwise. 8 * 60 * 60 * 1000 = 28,800,000 ms keeps
        // an entry for eight hours.
        OkGo.<List<CountryBean>>get("http://user.example/user/country")
                .cacheKey("country")
                .cacheMode(CacheMode.IF_NONE_CACHE_REQUEST)
                .cacheTime(8 * 60 * 60 * 1000L)
                .execute(baseHttpCallback);
    }


    /**
     * 识别用户的语音请求
     */
    public static void requestAudioTranslate(String conversationId,String filePath, final BaseAITranslateHttpCallback baseHttpCallback) {
        // When offline, the method shows the network-unavailable toast and returns before any
        // request, so the callback gets no start, error or finish event.
        if (!NetworkUtils.isConnected(TheOnePlusApp.getInstance())) {
            ToastUtil.showMessage(TheOnePlusApp.getInstance().getResources().getString(R.string.common_network_unavailable));
            return;
        }
        JSONObject jsonObject = new JSONObject();
        HttpParams params = new HttpParams();
        Map<String, String> map = JSON.parseObject(jsonObject.toString(), Map.class);
        // conversationID is left out when it is null or empty.
        if (!TextUtils.isEmpty(conversationId)) {
            params.put("conversationID", conversationId);
        }
        params.put(map,true);
        // filePath must be non-null, since the File constructor throws on null. The form is sent
        // as multipart so the file goes up as its own part.
        params.put("file", new File(filePath));
        OkGo.<String>post(Constants.getBetBaseUrl() + "/theonex/api/v101/order/voice/parse").isMultipart(true).params(params).execute(baseHttpCallback);
    }

    /***
     * 发送欢迎指令
     * @param baseHttpCallback 回调
     */
    public static void requestWelcomeWord(final BaseAITranslateHttpCallback baseHttpCallback) {
        if (!NetworkUtils.isConnected(TheOnePlusApp.getInstance())) {
            ToastUtil.showMessage(TheOnePlusApp.getInstance().getResources().getString(R.string.common_network_unavailable));
            return;
        }
        if (!NetworkUtils.isConnected(TheOnePlusApp.getInstance())) {
            ToastUtil.showMessage(TheOnePlusApp.getInstance().getResources().getString(R.string.common_network_unavailable));
            return;
        }
        // Fetches with GET and no parameters.
        OkGo.<String>get(Constants.getBetBaseUrl() + "/theonex/api/v101/order/voice/welcome").execute(baseHttpCallback);
    }

    /**
     * 用户提交订单
     */
    public static void submitOrder(String sessionId, final BaseAITranslateHttpCallback baseHttpCallback) {
        if (!NetworkUtils.isConnected(TheOnePlusApp.getInstance())) {
            ToastUtil.showMessage(TheOnePlusApp.getInstance().getResources().getString(R.string.common_network_unavailable));
            return;
        }
        HttpParams params = new HttpParams();
        // conversationID is left out when null or empty, while the fixed test field is always
        // added.
        if (!TextUtils.isEmpty(sessionId)) {
            params.put("conversationID", sessionId);
        }
        params.put("test", "1");
        OkGo.<String>post(Constants.getBetBaseUrl() + "/theonex/api/v101/order/voice/submit").params(params).execute(baseHttpCallback);
    }

    /**
     * 识别用户的字符串输入
     */
    public static void requestTextTranslate(String conversationId, String reqTranslateWord, final BaseAITranslateHttpCallback baseHttpCallback) {
        if (!NetworkUtils.isConnected(TheOnePlusApp.getInstance())) {
            ToastUtil.showMessage(TheOnePlusApp.getInstance().getResources().getString(R.string.common_network_unavailable));
            return;
        }
        HttpParams params = new HttpParams();
        // The word is added without checks; only conversationID is conditional.
        params.put("word", reqTranslateWord);
        if (!TextUtils.isEmpty(conversationId)) {
            params.put("conversationID", conversationId);
        }
        OkGo.<String>post(Constants.getBetBaseUrl() + "/theonex/api/v101/order/voice/word/parse").params(params).execute(baseHttpCallback);
    }

    /**
     * 获取默认参数
     */
    public static void requestConf(final StringCallback callback) {
        // Sends the installed app version from Utils.getVersion and hands the raw callback
        // straight to OkGo.
        OkGo.<String>post(Constants.getNativeHost() + "/app/get-conf")
                .params("version", com.mobile.theoneplus.utils.Utils.getVersion())
                .execute(callback);
    }
}
