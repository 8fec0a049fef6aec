/*
 * Base OkGo callback that turns a JSON envelope response into a typed result, shows an optional
 * progress dialog while the request runs, and reports failures as toasts. convertResponse reads
 * the body once and parses it as HttpBean. On success it parses the data field into the type
 * argument that init resolved by reflection at construction. On a server-reported failure it
 * toasts the server message and throws an IOException whose message starts with "logic:", which
 * onError recognizes so the user is not toasted a second time. onStart and onFinish show and
 * dismiss the dialog, and onDeStory dismisses it when the owning BaseActivity calls its listener.
 */
package com.mobile.theoneplus.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.Request;
import com.mobile.theoneplus.R;
import com.mobile.theoneplus.TheOnePlusApp;
import com.mobile.theoneplus.utils.ComponentLifeListener;
import com.mobile.theoneplus.utils.NetworkUtils;
import com.mobile.theoneplus.utils.ToastUtil;
import com.mobile.theoneplus.view.BaseActivity;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.ResponseBody;

public abstract class BaseHttpCallback<T> extends AbsCallback<T> implements ComponentLifeListener{

    /**
     * Each callback builds its own dialog from its own mContext, so no finished activity is kept.
     */
    public  ProgressDialog  progressDialog;
    public  Activity mContext;
    /**
     * Resolved once in init from the subclass's type argument; when it is String.class, getResult
     * returns the raw data string without a second parse.
     */
    private Type type;
    /**
     * Stays false with the no-argument constructor, so those callbacks never create or show a
     * dialog.
     */
    public boolean isLoading;


    private static final Charset UTF8 = Charset.forName("UTF-8");

    public BaseHttpCallback() {
        init();
    }

    /**
     * Only a BaseActivity is registered, and this replaces whatever listener that activity held,
     * so only the most recently constructed callback receives its onDeStory.
     */
    public BaseHttpCallback(Activity context, boolean isLoading) {
        this.isLoading = isLoading;
        if (context instanceof BaseActivity){
            ((BaseActivity) context).componentLifeListener = this;
        }
        init();
    }

    @Override
    public void onError(Response<T> response) {
        super.onError(response);
        // err stays empty when the exception has no message; on a connected device nothing is then
        // shown.
        String err = "";
        if (!TextUtils.isEmpty(response.getException().getMessage())){
            err = response.getException().getMessage();
        }else if (!TextUtils.isEmpty(response.getException().getMessage())){
            err = response.getException().getMessage();
        }
        // getResult already toasted the server's err_msg for these, so no generic error toast is
        // added.
        if (err.startsWith("logic:")){
            return;
        }
        // Connectivity is checked first, so an offline device always gets the network message,
        // whatever the exception text.
        if (!NetworkUtils.isConnected(TheOnePlusApp.getInstance()))
            ToastUtil.showMessage(TheOnePlusApp.getInstance().getResources().getString(R.string.common_network_unavailable));
        else if(!TextUtils.isEmpty(err)){
            ToastUtil.showMessage(TheOnePlusApp.getInstance().getResources().getString(R.string.server_error));
        }
    }

    @Override
    public void onDeStory() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void resume() {

    }

    /**
     * Needs the concrete class to extend BaseHttpCallback directly with a type argument, e.g. new
     * BaseHttpCallback<User>(){} yields User; a raw subclass has a Class rather than a
     * ParameterizedType as superclass and the cast throws at construction.
     */
    private void init() {
        this.type = ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];

    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
        // The dialog is created lazily, and only when loading is requested and a context exists.
        if (progressDialog == null  &&  mContext != null && isLoading) {
            progressDialog = new ProgressDialog( mContext);
        }

        // The isShowing check keeps a second onStart from showing the same dialog again.
        if (isLoading &&  progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        // The body was fully read by getResult, so the response can be closed before the parsed
        // value is handed back.
        T data = getResult(response);
        response.close();
        return data;
    }

    private T getResult(okhttp3.Response response) throws IOException {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }

        T data = null;
        response.headers();
        // body.string() consumes the stream, so the body can be read only once; every later step
        // works on bodyStr.
        String bodyStr = body.string();

        Log.e("test" , "body" + bodyStr);
        // 返回解析结果
        HttpBean baseBean = JSON.parseObject(bodyStr, HttpBean.class);
        // A body that parses to null, such as the JSON literal null, yields a null result rather
        // than an error.
        if (baseBean == null) {
            return null;
        }
        if(baseBean.isRequestSuccess()){
            // String is special-cased because data already holds the string form; parsing it again
            // as JSON would fail on plain text.
            if (type == String.class) {
                data =  (T) baseBean.getData();
                return data;
            }
            data = JSON.parseObject(baseBean.getData(), type);
        }else {

            // Server-side failure path: the HTTP call worked but the envelope reports an error,
            // shown to the user via its err_msg.
            String status = null;
            if (baseBean.getStatus() != null) {
                status = baseBean.getStatus().getErr_msg();
                ToastUtil.showMessage(status);
            }
            // The "logic:" prefix is kept even with no message so that onError still recognizes
            // the failure and stays silent.
            if(TextUtils.isEmpty(status)){
                throw new IOException("logic:");
            }else{
                throw new IOException("logic:"+status);
            }
        }

        return data;

    }
}
