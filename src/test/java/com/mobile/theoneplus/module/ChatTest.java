/*
 * Checks ChatFragment opened over MainActivity: text and voice messages answered by the backend,
 * and order rows that can be confirmed, replaced or expired. It also covers return codes that send
 * a page jump to the web page through the bridge, the helper button, the back key and the version
 * dialog, and image and voice rows. openChat starts MainActivity and stores it in the main field,
 * which chat, press and the tests read afterwards, so each test calls it first. type and row hide
 * the waiting and the layout needed before rows can be inspected.
 */
package com.mobile.theoneplus.module;

import static com.mobile.theoneplus.TestSupport.dispatched;
import static com.mobile.theoneplus.TestSupport.startMain;
import static com.mobile.theoneplus.TestSupport.waitUntil;
import static com.mobile.theoneplus.TestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mobile.theoneplus.MainActivity;
import com.mobile.theoneplus.R;
import com.mobile.theoneplus.TestSupport;
import com.theoneplus.chatuikit.enity.MessageInfo;
import com.theoneplus.chatuikit.ui.activity.FullImageActivity;
import com.theoneplus.chatuikit.widget.VoiceEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * This is null until openChat runs. Every helper that reads it depends on that call.
     */
    private MainActivity main;

    /** Starts the web screen and opens the chat with its float button, as a user does. */
    private ChatFragment openChat() throws Exception {
        main = startMain();
        main.findViewById(R.id.ib_float_audio).performClick();
        // The wait ends once the fragment exists and its first message, the greeting, has been
        // added.
        waitUntil(() -> chat() != null && chat().messageInfos != null && !chat().messageInfos.isEmpty());
        return chat();
    }

    private ChatFragment chat() {
        return (ChatFragment) main.getSupportFragmentManager().findFragmentById(R.id.chatfragment);
    }

    private MessageInfo last(ChatFragment chat) {
        // Returns the newest message in the list.
        return chat.messageInfos.get(chat.messageInfos.size() - 1);
    }

    private void type(ChatFragment chat, String words) throws Exception {
        int before = chat.messageInfos.size();
        chat.editText.setText(words);
        chat.emotionSend.performClick();
        // Returns once a new message has been added and the latest dialog is no longer showing.
        waitUntil(() -> chat.messageInfos.size() > before && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Presses a key in the web view, as the system hands it to the view's key listener. */
    private void press(int keyCode) {
        // Reaches the listener set through setOnKeyListener by way of View's private fields and
        // calls it directly with a key-down event.
        Object listenerInfo = ReflectionHelpers.getField(webView(main), "mListenerInfo");
        View.OnKeyListener keys = ReflectionHelpers.getField(listenerInfo, "mOnKeyListener");
        keys.onKey(webView(main), keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        // Runs whatever the listener posted, so its effects can be checked right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * An EventBus subscriber that keeps the last VoiceEvent posted while it was registered.
     */
    public static class Recorded {
        VoiceEvent event;

        @Subscribe
        public void onEvent(VoiceEvent voiceEvent) {
            event = voiceEvent;
        }
    }

    private View row(ChatFragment chat, int position) {
        // Lays the list out at 1080 by 20000 pixels, so the rows under test are bound and can be
        // found by position.
        return TestSupport.row(chat.chatList.getRecyclerView(), position);
    }

    @Test
    public void typedTextIsAnsweredWithAnOrderThatCanBeConfirmed() throws Exception {
        ChatFragment chat = openChat();
        assertEquals(View.GONE, main.findViewById(R.id.ib_float_audio).getVisibility());
        assertEquals("您好，请说出或输入您要下的单", chat.messageInfos.get(0).getContent());
        // The greeting has conversation status 0. A reply that carries an order has status 1 until
        // the order is confirmed.
        assertEquals(0, chat.messageInfos.get(0).getConversation_status());

        type(chat, "两张主队胜");
        assertEquals("", chat.editText.getText().toString());
        MessageInfo user = chat.messageInfos.get(1);
        assertEquals(2, user.getType());
        assertEquals("两张主队胜", user.getContent());
        View userRow = row(chat, 1);
        // The header's right edge matching the row's width minus its right padding places the
        // user's own message on the right.
        assertEquals(userRow.getWidth() - userRow.getPaddingRight(), userRow.findViewById(R.id.chat_item_header).getRight());
        MessageInfo reply = last(chat);
        assertEquals(1, reply.getType());
        assertTrue(reply.getContent().contains("两张主队胜"));
        assertEquals(1, reply.getConversation_status());

        View order = row(chat, 2).findViewById(R.id.chat_item_order);
        assertEquals(View.VISIBLE, order.getVisibility());
        order.performClick();
        // Tapping the order moves the reply to status 2. The list then gets a new closing message,
        // and the row's button shows the confirmed label.
        waitUntil(() -> reply.getConversation_status() == 2);
        assertEquals("订单已提交", last(chat).getContent());
        assertEquals("已确认", ((TextView) row(chat, 2).findViewById(R.id.chat_item_order)).getText().toString());
    }

    @Test
    public void voiceButtonRecordsAndARecordingIsAnswered() throws Exception {
        ChatFragment chat = openChat();
        chat.emotionVoice.performClick();
        assertEquals(View.GONE, chat.editText.getVisibility());
        assertEquals(View.VISIBLE, chat.voiceText.getVisibility());
        Recorded recorded = new Recorded();
        EventBus.getDefault().register(recorded);
        long now = SystemClock.uptimeMillis();
        // A press of 900 ms is a down event followed by an up event. The event is captured and the
        // subscriber unregistered before the check, so the later post cannot overwrite it.
        chat.voiceText.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        chat.voiceText.dispatchTouchEvent(MotionEvent.obtain(now, now + 900, MotionEvent.ACTION_UP, 1, 1, 0));
        EventBus.getDefault().unregister(recorded);
        assertTrue(recorded.event.filePath.startsWith(main.getCacheDir().getPath()));

        File voice = new File(main.getCacheDir(), "said.m4a");
        // A 5-byte file produces a voice message whose content reports 5 bytes, followed by an
        // answer with status 1. That is why the wait is for two new messages.
        Files.write(voice.toPath(), new byte[]{1, 2, 3, 4, 5});
        int before = chat.messageInfos.size();
        EventBus.getDefault().post(new VoiceEvent(voice.getPath()));
        waitUntil(() -> chat.messageInfos.size() >= before + 2);
        assertEquals("语音 5 字节", chat.messageInfos.get(before).getContent());
        assertEquals(1, last(chat).getConversation_status());
    }

    @Test
    public void returnCodesSendThePageOnOrExpireTheOrder() throws Exception {
        ChatFragment chat = openChat();
        // This code dispatches toSpecifyPage with type 0, and after 800 ms the chat hides.
        type(chat, "10000000");
        JSONObject page = dispatched(webView(main));
        assertEquals("toSpecifyPage", page.getString("handlerName"));
        assertEquals(0, new JSONObject(page.getString("data")).getInt("type"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertTrue(chat.isHidden());

        // The float button brings the hidden chat back for the next code.
        main.findViewById(R.id.ib_float_audio).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(chat, "20000005");
        // For this code the page type arrives as the string "1".
        assertEquals("1", new JSONObject(dispatched(webView(main)).getString("data")).getString("type"));

        type(chat, "match:88");
        JSONObject match = new JSONObject(dispatched(webView(main)).getString("data"));
        // "match:88" passes the number on as matchId.
        assertEquals("88", match.getString("matchId"));
        MessageInfo open = last(chat);
        int openRow = chat.messageInfos.size() - 1;
        assertEquals(1, open.getConversation_status());
        assertTrue(row(chat, openRow).findViewById(R.id.chat_item_order).isEnabled());
        // This is sent without type because that helper waits for a new message, while this step
        // waits for the open order to reach status 3, which disables its button.
        chat.editText.setText("30000010");
        chat.emotionSend.performClick();
        waitUntil(() -> open.getConversation_status() == 3);
        assertFalse(row(chat, openRow).findViewById(R.id.chat_item_order).isEnabled());

        // a jump that is answered after the user has logged out, when the chat is gone
        CountDownLatch loggedOut = new CountDownLatch(1);
        // Every request is held until the latch opens, for at most 10 s. InterruptedException is
        // rethrown as an IOException because an interceptor can only throw that.
        TestSupport.intercept(chain -> {
            try {
                loggedOut.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return chain.proceed(chain.request());
        });
        chat.editText.setText("10000000");
        chat.emotionSend.performClick();
        // Logging out through the bridge removes the chat's view while the request is still held.
        TestSupport.sendBridge(webView(main), "loginOut", "");
        waitUntil(() -> chat.getView() == null);
        // Opening the latch lets the answer arrive after the view is gone, and the page jump must
        // still be dispatched.
        loggedOut.countDown();
        waitUntil(() -> String.valueOf(shadowOf(webView(main)).getLastEvaluatedJavascript()).contains("toSpecifyPage"));
    }

    @Test
    public void aNewOrderHidesTheOpenOneAndConfirmedOrdersIgnoreTaps() throws Exception {
        ChatFragment chat = openChat();
        type(chat, "一张平局");
        MessageInfo first = last(chat);
        type(chat, "再来一张");
        MessageInfo second = last(chat);
        // A new order sets the earlier open order back to status 0, and only the newest one has
        // status 1.
        assertEquals(0, first.getConversation_status());
        assertEquals(1, second.getConversation_status());

        int position = chat.messageInfos.indexOf(second);
        row(chat, position).findViewById(R.id.chat_item_order).performClick();
        waitUntil(() -> second.getConversation_status() == 2);
        int shown = ShadowDialog.getShownDialogs().size();
        // With the status forced to 2, a further tap must not show any new dialog, so the count of
        // shown dialogs stays the same.
        chat.changeOrderStatus(2);
        row(chat, position).findViewById(R.id.chat_item_order).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        type(chat, "第三单");
        // Adding a third order leaves the confirmed order at status 2.
        assertEquals(2, second.getConversation_status());
        assertEquals(1, last(chat).getConversation_status());
    }

    @Test
    public void helperBackKeyAndTheVersionDialog() throws Exception {
        ChatFragment chat = openChat();
        // Five taps on the title open a dialog whose message starts with the web-app version that
        // backend() sets.
        for (int i = 0; i < 5; i++) {
            chat.touzhuTitle.performClick();
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("h5 ver:2018052302"));
        dialog.dismiss();

        chat.emotionButton.performClick();
        assertEquals(View.VISIBLE, chat.emotionLayout.getVisibility());
        // The first back press closes the emoji panel and leaves the chat open. The second back
        // press hides the chat.
        press(KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, chat.emotionLayout.getVisibility());
        assertFalse(chat.isHidden());
        press(KeyEvent.KEYCODE_BACK);
        assertTrue(chat.isHidden());

        main.findViewById(R.id.ib_float_audio).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(chat.isHidden());
        chat.ivHelper.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The helper button dispatches page type 4 and hides the chat.
        assertEquals(4, new JSONObject(dispatched(webView(main)).getString("data")).getInt("type"));
        assertTrue(chat.isHidden());
    }

    @Test
    public void imageAndVoiceRowsOpenTheImageAndPlayTheSound() throws Exception {
        ChatFragment chat = openChat();
        MessageInfo image = new MessageInfo();
        image.setType(1);
        image.setImageUrl("http://assets.example/match.png");
        // The rows take positions 1 and 2 after the greeting, which row uses below.
        chat.addMessageAndScrollTo(image);
        MessageInfo voice = new MessageInfo();
        voice.setType(2);
        // This file does not exist, so the row has nothing to play.
        voice.setFilepath(new File(main.getCacheDir(), "none.m4a").getPath());
        chat.addMessageAndScrollTo(voice);

        // Tapping the image starts FullImageActivity, and a tap on its image finishes it.
        row(chat, 1).findViewById(R.id.chat_item_content_image).performClick();
        Intent full = shadowOf(main).getNextStartedActivity();
        assertEquals(FullImageActivity.class.getName(), full.getComponent().getClassName());
        FullImageActivity fullImage = Robolectric.buildActivity(FullImageActivity.class, full).setup().get();
        fullImage.findViewById(R.id.full_image).performClick();
        assertTrue(fullImage.isFinishing());

        android.widget.ImageView voiceIcon = row(chat, 2).findViewById(R.id.chat_item_voice);
        assertEquals(View.VISIBLE, voiceIcon.getVisibility());
        voiceIcon.performClick();
        // the file can't be played, so playing ends at once and the icon is back to its still image
        assertEquals(R.mipmap.icon_voice_right3, shadowOf(voiceIcon.getDrawable()).getCreatedFromResId());
    }
}
