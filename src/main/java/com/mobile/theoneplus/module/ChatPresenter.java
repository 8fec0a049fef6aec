/*
 * Sends welcome, text, audio and order-submission requests through RequestController and routes
 * every successful reply into replay, which turns it into chat messages and view changes on
 * IChatView. conversationID is the state these calls share: each text, audio and order request
 * sends its current value, replay overwrites it from any reply that carries content text, and it
 * is reset to empty after a successful order or a 30000010 return code. tmpMatchId keeps the last
 * matchId that opened a web page, so a repeated id posts only once. Certain return codes post a
 * GoWebPageEvent and then hide the chat after a short delay.
 */
package com.mobile.theoneplus.module;

import android.text.TextUtils;
import android.util.Log;

import com.lzy.okgo.model.Response;
import com.mobile.theoneplus.IChatView;
import com.mobile.theoneplus.R;
import com.mobile.theoneplus.TheOnePlusApp;
import com.mobile.theoneplus.bean.HttpAudioRecord;
import com.mobile.theoneplus.utils.BaseAITranslateHttpCallback;
import com.mobile.theoneplus.utils.Constants;
import com.mobile.theoneplus.utils.RequestController;
import com.mobile.theoneplus.utils.ToastUtil;
import com.mobile.theoneplus.view.BaseFragment;
import com.mobile.theoneplus.view.widget.webview.GoWebPageEvent;
import com.theoneplus.chatuikit.enity.MessageInfo;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatPresenter {

    private BaseFragment fragment;
    private IChatView iChatView;
    /**
     * Starts empty, and replay only acts on a non-empty matchId, so the first real id always
     * differs from it.
     */
    private String tmpMatchId = ""; //用于记录上次发送的详情matchId 防止重复跳转;
    /**
     * Stays empty until the first reply with content text arrives.
     */
    private String conversationID = ""; //会话id

    public ChatPresenter(IChatView chatView, BaseFragment fragment) {
        this.iChatView = chatView;
        this.fragment = fragment;
    }

    public void cleanConversationID() {
        conversationID = "";
    }

    public void requestWelcomeWord() {
        // Passes true as isPrompt, so even a return code 0 reply never sets a conversation status
        // or hides the old order button.
        RequestController.requestWelcomeWord(new BaseAITranslateHttpCallback(fragment, "") {
            @Override
            public void onSuccess(Response<HttpAudioRecord> response) {
                super.onSuccess(response);
                replay(response.body(), true);
            }
        });
    }

    public void requestTextInfo(String text) {
        // Passes false as isPrompt, so a return code 0 reply marks the customer message with
        // conversation status 1 and hides the old order button.
        RequestController.requestTextTranslate(conversationID, text, new BaseAITranslateHttpCallback(fragment, TheOnePlusApp.getInstance().getResources().getString(R.string.str_ai_recognition)) {
            @Override
            public void onSuccess(Response<HttpAudioRecord> response) {
                super.onSuccess(response);
                replay(response.body(), false);
            }
        });
    }

    public void submitOrder() {
        RequestController.submitOrder(conversationID, new BaseAITranslateHttpCallback(fragment, "正在提交订单...") {
            @Override
            public void onSuccess(Response<HttpAudioRecord> response) {
                super.onSuccess(response);
                Log.e("success", "onSuccess" + response.body());
                // Runs before replay, so if this reply also carries content text, replay sets
                // conversationID again from the reply after it was cleared here.
                if (response.body().getHeader().getReturnCode() == 0) {
                    iChatView.changeOrderStatus(2);
                    cleanConversationID();
                }
                // True here keeps a successful order reply from also setting conversation status
                // 1.
                replay(response.body(), true);
            }
        });
    }

    public void requestAudioTranslate(String audio) {
        RequestController.requestAudioTranslate(conversationID, audio, new BaseAITranslateHttpCallback(fragment, TheOnePlusApp.getInstance().getResources().getString(R.string.str_ai_recognition)) {
            @Override
            public void onSuccess(Response<HttpAudioRecord> response) {
                super.onSuccess(response);
                replay(response.body(), false);
            }
        });
    }

    /**
     * Works in fixed order: return-code actions first, then avatar URLs, then the user echo or an
     * error toast, and the customer reply last, so the avatar stored from this reply is already
     * used by the echo.
     */
    private void replay(HttpAudioRecord httpRoot, boolean isPrompt) {
        HttpAudioRecord.HeaderBean header = httpRoot.getHeader();
        HttpAudioRecord.ContentBean content = httpRoot.getContent();

        JSONObject jsonObject = new JSONObject();
        // Codes 10000000 and 20000005 open a web page with type 0 and "1" respectively and hide
        // the chat; 30000010 only clears the conversation; any other code skips this block.
        switch (header.getReturnCode()) {
            case 10000000:
                try {
                    jsonObject.put("type", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                delayJumpPage(jsonObject);
                break;
            case 20000005:
                try {
                    jsonObject.put("type", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                delayJumpPage(jsonObject);
                break;
            case 30000010: //当前会话已过期 清除conversationID
                cleanConversationID();
                iChatView.setOrderExpire();
                break;
        }

        // URLs are stored globally whenever present, even if the reply has no content text.
        if (content != null) {
            if (!TextUtils.isEmpty(content.getUserUrl())) {
                Constants.setUserUrl(content.getUserUrl());
            }
            if (!TextUtils.isEmpty(content.getCustomerUrl())) {
                Constants.setCustomerUrl(content.getCustomerUrl());
            }
        }

        // When the user has already left the chat its view is gone, and nothing more is shown.
        if (fragment.getView() == null) {
            return;
        }

        // The user's recognised text is shown as its own message, using the user avatar stored
        // just above.
        if (content != null && !TextUtils.isEmpty(content.getContent())) {
            MessageInfo userInfo = new MessageInfo();
            userInfo.setHeader(Constants.getUserUrl());
            userInfo.setType(2);
            userInfo.setSendState(5);
            userInfo.setSendTime(System.currentTimeMillis());
            userInfo.setContent(content.getContent());
            iChatView.addMessageAndScrollTo(userInfo);
            // Example: a reply with matchId "A" posts the event and stores "A"; a later "A" posts
            // nothing; then "B" posts again.
            if (!TextUtils.isEmpty(content.getMatchId()) && !tmpMatchId.equals(content.getMatchId())) {
                JSONObject json = new JSONObject();
                try {
                    json.put("type", "2");
                    json.put("matchId", content.getMatchId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                tmpMatchId = content.getMatchId();
                EventBus.getDefault().post(new GoWebPageEvent(json.toString()));
            }
            conversationID = httpRoot.getContent().getConversationID();
        } else if (httpRoot.getError() != null && !TextUtils.isEmpty(httpRoot.getError().getMessage())) {
            ToastUtil.showMessage(httpRoot.getError().getMessage());
            return;
        }
        // Defaults to empty so a missing content message leads to the early return below.
        String message = "";
        if (content != null && !TextUtils.isEmpty(content.getMessage())) {
            message = content.getMessage();
        }
        MessageInfo customerInfo = new MessageInfo();
        customerInfo.setContent(message);
        // The old order button is hidden even when the message turns out empty and no reply is
        // added.
        if (header != null && header.getReturnCode() == 0 && !isPrompt) {
            customerInfo.setConversation_status(1);
            iChatView.hideOldOrderOrderBtn();
        }
        if (TextUtils.isEmpty(message)) {
            return;
        }
        iChatView.addCustomerReplay(customerInfo);
    }

    private void delayJumpPage(JSONObject jsonObject) {
        EventBus.getDefault().post(new GoWebPageEvent(jsonObject.toString()));
        // The chat is hidden 740 ms after the page event is posted, on the fragment view's message
        // queue; when the user has already left the chat there is no view and nothing to hide.
        if (fragment.getView() != null) {
            fragment.getView().postDelayed(() -> iChatView.hideChat(), 740);
        }
    }
}
