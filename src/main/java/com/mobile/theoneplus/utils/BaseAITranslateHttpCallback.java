/*
 * An OkGo callback for requests whose JSON reply is parsed into HttpAudioRecord, with a
 * non-cancelable loading dialog shown while the request runs. onStart builds and shows the dialog.
 * When the callback was built from a fragment, onStart also registers the callback as that
 * fragment's componentLifeListener, so onDeStory can dismiss the dialog if the fragment is
 * destroyed. onFinish dismisses the dialog on normal completion. convertResponse does the parsing,
 * onError turns failures into a toast, and onSuccess is empty here.
 */
package com.mobile.theoneplus.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.tu.loadingdialog.LoadingDialog;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.Request;
import com.mobile.theoneplus.bean.HttpAudioRecord;
import com.mobile.theoneplus.view.BaseFragment;

import okhttp3.ResponseBody;

public class BaseAITranslateHttpCallback extends AbsCallback<HttpAudioRecord> implements ComponentLifeListener {

    private BaseFragment fragment;
    private Activity mContext;
    private LoadingDialog loadingDialog;
    private String message;

    /**
     * The host activity is taken from the fragment at construction, so the fragment must already
     * be attached or mContext is null.
     */
    public BaseAITranslateHttpCallback(BaseFragment fragment, String message) {
        mContext = fragment.getActivity();
        this.fragment = fragment;
        this.message = message;
    }

    /**
     * In this form message stays null, so the dialog shows no text, and no fragment gets the
     * lifecycle hook.
     */
    public BaseAITranslateHttpCallback(Activity mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onStart(Request<HttpAudioRecord, ? extends Request> request) {
        super.onStart(request);
        // This ties the dialog to the fragment's lifecycle. A callback built from an Activity has
        // no such hook.
        if (fragment != null) {
            fragment.componentLifeListener = this;
        }
        // setShowMessage hides the text when message is null or empty. The dialog cannot be
        // cancelled, so the user cannot dismiss it before the request ends.
        loadingDialog = new LoadingDialog.Builder(mContext)
                .setMessage(message)
                .setShowMessage(!TextUtils.isEmpty(message))
                .setCancelable(false)
                .setCancelOutside(false)
                .create();
        loadingDialog.show();
    }

    @Override
    public void onSuccess(Response<HttpAudioRecord> response) {
    }

    @Override
    public void onError(Response<HttpAudioRecord> response) {
        super.onError(response);
        // The exception's message goes to the toast. With no exception a fixed text is shown.
        if (response.getException() != null) {
            ToastUtil.showMessage(response.getException().getMessage());
        } else {
            ToastUtil.showMessage("server error");
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        loadingDialog.dismiss();
    }

    @Override
    public HttpAudioRecord
    convertResponse(okhttp3.Response response) throws Throwable {
        // The body is read once as a whole string. A missing body gives a null result, and
        // otherwise fastjson maps the string onto HttpAudioRecord.
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        HttpAudioRecord httpAudioRecord = JSON.parseObject(body.string(), HttpAudioRecord.class);
        if (httpAudioRecord == null) {
            return null;
        }
        return httpAudioRecord;
    }

    @Override
    public void resume() {

    }

    @Override
    public void onDeStory() {
        // The dialog exists only once onStart has built it, hence the check.
        if (loadingDialog!=null){
            loadingDialog.dismiss();
        }
    }
}
