/*
 * Chat screen fragment that ties a message list and an emoji, voice and text input panel to a
 * ChatPresenter. initData calls initWidget, which sets up the adapter, the input detector and the
 * listeners, then creates the presenter and asks it for the welcome text. User text and recorded
 * voice arrive as EventBus events and are passed to the presenter, while the IChatView methods
 * append replies, update order status and hide the chat. messageInfos is kept in step with the
 * adapter's items so one position indexes both; order_position marks the latest message with an
 * order button and select_position the one being confirmed.
 */
package com.mobile.theoneplus.module;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.mobile.theoneplus.IChatView;
import com.mobile.theoneplus.R;
import com.mobile.theoneplus.utils.BackDelegate;
import com.mobile.theoneplus.utils.Constants;
import com.mobile.theoneplus.utils.HideChatEvent;
import com.mobile.theoneplus.utils.SharedPreferencesUtils;
import com.mobile.theoneplus.utils.Utils;
import com.mobile.theoneplus.view.BaseFragment;
import com.mobile.theoneplus.view.widget.webview.GoWebPageEvent;
import com.theoneplus.chatuikit.adapter.ChatAdapter;
import com.theoneplus.chatuikit.adapter.CommonFragmentPagerAdapter;
import com.theoneplus.chatuikit.enity.FullImageInfo;
import com.theoneplus.chatuikit.enity.MessageInfo;
import com.theoneplus.chatuikit.ui.activity.FullImageActivity;
import com.theoneplus.chatuikit.util.GlobalOnItemClickManagerUtils;
import com.theoneplus.chatuikit.util.MediaManager;
import com.theoneplus.chatuikit.widget.EmotionInputDetector;
import com.theoneplus.chatuikit.widget.NoScrollViewPager;
import com.theoneplus.chatuikit.widget.StateButton;
import com.theoneplus.chatuikit.widget.VoiceEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatFragment extends BaseFragment implements IChatView, BackDelegate {


    @BindView(R.id.chat_list)
    EasyRecyclerView chatList;
    @BindView(R.id.emotion_voice)
    ImageView emotionVoice;
    @BindView(R.id.edit_text)
    EditText editText;
    @BindView(R.id.voice_text)
    TextView voiceText;
    @BindView(R.id.emotion_button)
    ImageView emotionButton;
    @BindView(R.id.emotion_add)
    ImageView emotionAdd;
    @BindView(R.id.emotion_send)
    StateButton emotionSend;
    @BindView(R.id.viewpager)
    NoScrollViewPager viewpager;
    @BindView(R.id.emotion_layout)
    RelativeLayout emotionLayout;

    ChatPresenter chatPresenter;

    @BindView(R.id.touzhu_title)
    TextView touzhuTitle;
    @BindView(R.id.close)
    ImageView close;

    /**
     * The voice icon currently animating, and res the static icon to restore on it when playback
     * ends or another voice message is tapped.
     */
    ImageView animView;
    int animationRes = 0;
    int res = 0;
    AnimationDrawable animationDrawable = null;

    private EmotionInputDetector mDetector;

    private ArrayList<Fragment> fragments;

    private CommonFragmentPagerAdapter adapter;


    private ChatAdapter chatAdapter;

    private LinearLayoutManager layoutManager;
    @BindView(R.id.iv_helper)
    ImageView ivHelper;

    /**
     * Zero means no order message is tracked, so a message at index 0 can never be treated as the
     * current order.
     */
    private int order_position = 0;
    int select_position = 0;

    List<MessageInfo> messageInfos;
    static final int COUNTS = 5;//点击次数
    static final long DURATION = 2 * 1000;//规定有效时间
    /**
     * Uptime stamps of the last COUNTS taps on the title, oldest first, used to open the hidden
     * info dialog.
     */
    long[] mHits = new long[COUNTS];

    private Dialog hideDialog = null;

    private void initWidget() {
        fragments = new ArrayList<>();
        touzhuTitle.setText(getResources().getString(R.string.chat_title1));
        // The pager starts with an empty fragment list, so it has no pages until fragments are
        // added to that list.
        adapter = new CommonFragmentPagerAdapter(getFragmentManager(), fragments);
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(0);
        mDetector = EmotionInputDetector.with(getActivity())
                .setEmotionView(emotionLayout)
                .setViewPager(viewpager)
                .bindToContent(chatList)
                .bindToEditText(editText)
                .bindToEmotionButton(emotionButton)
                .bindToAddButton(emotionAdd)
                .bindToSendButton(emotionSend)
                .bindToVoiceButton(emotionVoice)
                .bindToVoiceText(voiceText)
                .build();


        GlobalOnItemClickManagerUtils.getInstance(getActivity()).attachToEditText(editText);

        chatAdapter = new ChatAdapter(getActivity());
        layoutManager = new LinearLayoutManager(this.getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        chatList.setLayoutManager(layoutManager);
        chatList.setAdapter(chatAdapter);

        chatList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The list's bottom edge moved up, as when the keyboard or emoji panel takes
                // space, so scroll to the last item to keep the newest message in view.
                if (bottom < oldBottom) {

                    chatList.getRecyclerView().smoothScrollToPosition(
                            chatList.getAdapter().getItemCount() - 1);

                }
            }
        });

        chatList.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                                             int newState) {
                switch (newState) {

                    // When scrolling stops, pending adapter handler work is cancelled and all rows
                    // are redrawn.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        chatAdapter.handler.removeCallbacksAndMessages(null);
                        chatAdapter.notifyDataSetChanged();
                        break;

                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        chatAdapter.handler.removeCallbacksAndMessages(null);
                        // Starting a drag closes both the emoji panel and the soft keyboard so the
                        // list gets the full height.
                        mDetector.hideEmotionLayout(false);
                        mDetector.hideSoftInput();
                        break;
                }
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });


        chatAdapter.addItemClickListener(itemClickListener);

        close.setOnClickListener((v) -> ChatFragment.this.hideChat());

        // Both lists start empty; every later append goes to both so their indices stay equal.
        messageInfos = new ArrayList<>();
        chatAdapter.addAll(messageInfos);

        chatPresenter = new ChatPresenter(this, this);
        chatPresenter.requestWelcomeWord();

        touzhuTitle.setOnClickListener(v -> {
            System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);//把从第二位至最后一位之间的数字复制到第一位至倒数第一位
            mHits[mHits.length - 1] = SystemClock.uptimeMillis();
            // After each tap the array shifts left and the newest time sits last, so the dialog
            // opens when the oldest of five taps is within 2000 ms, e.g. taps at 0, 300, 600, 900
            // and 1200 ms pass since 0 >= 1200 - 2000. Unused slots hold 0, which fails the check
            // once uptime exceeds 2000 ms.
            if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION) && mHits.length >= COUNTS) {
                hideDialog = new AlertDialog.Builder(getActivity())
                        .setMessage("h5 ver:" + SharedPreferencesUtils.getH5Version() + "\n" + "app ver:" + Utils.getVersion() + "\n" + "agent url:" + "m.agent.example")
                        .create();
                hideDialog.show();
            }
        });
    }

    @OnClick(R.id.iv_helper)
    public void onViewClicked() {

        // Posts a GoWebPageEvent whose payload is {"type":4} and then closes the chat.
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", 4);
            EventBus.getDefault().post(new GoWebPageEvent(obj.toString()));
            hideChat();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideChat() {
        EventBus.getDefault().post(new HideChatEvent());
    }

    @Override
    public void changeOrderStatus(int status) {
        // Uses the position saved by onOrderConfirm, so it must follow a confirm tap; both the
        // list entry and the adapter item are updated before redrawing.
        messageInfos.get(select_position).setConversation_status(status);
        chatAdapter.getItem(select_position).setConversation_status(status);
        chatAdapter.notifyDataSetChanged();
    }

    @Override
    public void setOrderExpire() {
        // Only a tracked order that is still in status 1 is moved to status 3, which
        // onOrderConfirm then ignores as final.
        if (order_position == 0) {
            return;
        }
        if (messageInfos.get(order_position).getConversation_status() != 1) {
            return;
        }
        messageInfos.get(order_position).setConversation_status(3);
        chatAdapter.notifyDataSetChanged();
    }

    @Override
    public void hideOldOrderOrderBtn() {
        // The previous order message loses its button (status 0) unless it is in status 2; then
        // the index the next appended message will take is recorded, e.g. with 4 items
        // order_position becomes 4.
        if (order_position != 0 && messageInfos.get(order_position).getConversation_status() != 2) {
            messageInfos.get(order_position).setConversation_status(0);
        }
        this.order_position = chatAdapter.getCount();
    }

    private ChatAdapter.onItemClickListener itemClickListener = new ChatAdapter.onItemClickListener() {


        @Override
        public void onOrderConfirm(int position) {
            int status = messageInfos.get(position).getConversation_status();

            // Taps on a finished order do nothing, and select_position keeps its previous value.
            if (status == 2 || status == 3) {//已确认或已过期
                return;
            }

            select_position = position;

            chatPresenter.submitOrder();
        }

        @Override
        public void onImageClick(View view, int position) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            FullImageInfo fullImageInfo = new FullImageInfo();
            fullImageInfo.setLocationX(location[0]);
            fullImageInfo.setLocationY(location[1]);
            fullImageInfo.setWidth(view.getWidth());
            fullImageInfo.setHeight(view.getHeight());
            fullImageInfo.setImageUrl(messageInfos.get(position).getImageUrl());
            // The image info is posted sticky before the activity starts so FullImageActivity can
            // still receive it after it subscribes; overridePendingTransition(0, 0) turns off the
            // default transition.
            EventBus.getDefault().postSticky(fullImageInfo);


            startActivity(new Intent(getActivity(), FullImageActivity.class));
            getActivity().overridePendingTransition(0, 0);
        }

        @Override
        public void onVoiceClick(ImageView imageView, int position) {

            // The previously playing icon is first reset to its static image, so at most one icon
            // animates.
            if (animView != null) {
                animView.setImageResource(res);
                animView = null;
            }
            // Type 1 (set on customer replies by addCustomerReplay) uses the left-side icons and
            // type 2 the right-side ones; any other type reuses the resources from the previous
            // tap.
            switch (messageInfos.get(position).getType()) {
                case 1:
                    animationRes = R.drawable.voice_left;
                    res = R.mipmap.icon_voice_left3;
                    break;
                case 2:
                    animationRes = R.drawable.voice_right;
                    res = R.mipmap.icon_voice_right3;
                    break;
            }
            animView = imageView;
            animView.setImageResource(animationRes);
            // The cast needs animationRes to be an animation drawable, which only the two chosen
            // resources provide here.
            animationDrawable = (AnimationDrawable) imageView.getDrawable();
            animationDrawable.start();
            // The completion callback reads animView when playback ends, so it resets whichever
            // icon is then current.
            MediaManager.playSound(messageInfos.get(position).getFilepath(), mp -> animView.setImageResource(res));
        }

        @Override
        public void onHeaderClick(int position) {
        }


    };

    /**
     * Default thread mode, so this runs on the posting thread; it passes the recorded file's path
     * to the presenter for translation.
     */
    @Subscribe
    public void onEventMainThread(VoiceEvent event) {
        chatPresenter.requestAudioTranslate(event.filePath);
    }

    /**
     * Runs on the main thread and forwards the message text to the presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(MessageInfo event) {
        chatPresenter.requestTextInfo(event.getContent());
    }


    @Override
    public void addCustomerReplay(MessageInfo messageInfo) {
        // Replies are stamped as type 1 with the customer header, the current time and send state
        // 5 before being appended to both lists.
        messageInfo.setHeader(Constants.getCustomerUrl());
        messageInfo.setType(1);
        messageInfo.setSendTime(System.currentTimeMillis());
        messageInfo.setSendState(5);

        messageInfos.add(messageInfo);
        chatAdapter.add(messageInfo);
        chatList.getRecyclerView().smoothScrollToPosition(chatAdapter.getCount() - 1);
        chatAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onBackPreviousPage() {
        return super.onBackPreviousPage();
    }

    /**
     * Returns false while the fragment is hidden so the caller handles back; otherwise it consumes
     * the press, closing the emoji panel if the detector claims it, else hiding the chat.
     */
    @Override
    public boolean onBack() {
        if (!isVisible())
            return false;
        if (mDetector.interceptBackPress()) {
            mDetector.hideEmotionLayout(false);
        } else {
            hideChat();
        }
        return true;
    }

    @Override
    public void addMessageAndScrollTo(MessageInfo messageInfo) {
        // Unlike addCustomerReplay this does not stamp the message or call notifyDataSetChanged.
        messageInfos.add(messageInfo);
        chatAdapter.add(messageInfo);
        chatList.getRecyclerView().smoothScrollToPosition(chatAdapter.getCount() - 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The info dialog may still be showing; it is dismissed with the fragment.
        if (hideDialog != null) {
            hideDialog.dismiss();
        }
    }

    /**
     * All widget and presenter setup happens here, after the views have been bound.
     */
    @Override
    protected void initData() {
        initWidget();
    }

    @Override
    protected int getViewRes() {
        return R.layout.chat_ui;
    }
}
