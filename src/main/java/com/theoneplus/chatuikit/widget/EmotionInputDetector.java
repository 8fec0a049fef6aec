/*
 * Wires the chat input bar's views to behaviour through a fluent builder. with creates a new
 * instance for an activity, each bind or set method stores a view or attaches a listener and
 * returns this, and build hides the keyboard. The listeners read the panel, ViewPager, edit text
 * and voice text fields at tap time, so all of these must be bound before the user can tap
 * anything. Text that is sent and finished recordings both leave through EventBus rather than
 * through callbacks.
 */
package com.theoneplus.chatuikit.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.MediaRecorder;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.theoneplus.chatuikit.enity.MessageInfo;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;

import timber.log.Timber;

/**
 * The chat's input bar. The send button posts the typed text as a MessageInfo on EventBus and
 * clears the field; the voice button swaps the field for the voice text, and holding that records
 * a file that is posted as a VoiceEvent on release; the emotion and add buttons show and hide the
 * emotion panel.
 */
public class EmotionInputDetector {

    private final Activity activity;
    private final InputMethodManager inputManager;
    private View emotionLayout;
    private ViewPager viewPager;
    private EditText editText;
    private TextView voiceText;
    /**
     * recorder is non-null only between a successful start and the next stop. voiceFile always
     * names the latest attempt, even one that failed.
     */
    private MediaRecorder recorder;
    private File voiceFile;

    private EmotionInputDetector(Activity activity) {
        this.activity = activity;
        this.inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Each call makes a new instance, so different screens share no state.
     */
    public static EmotionInputDetector with(Activity activity) {
        return new EmotionInputDetector(activity);
    }

    public EmotionInputDetector setEmotionView(View emotionView) {
        emotionLayout = emotionView;
        return this;
    }

    public EmotionInputDetector setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        return this;
    }

    /**
     * The message list needs nothing from the bar: ChatFragment keeps its last row in view when
     * the panel or the keyboard shrinks it.
     */
    public EmotionInputDetector bindToContent(View contentView) {
        return this;
    }

    public EmotionInputDetector bindToEditText(EditText editText) {
        this.editText = editText;
        // Tapping the field closes the panel and brings the keyboard back.
        editText.setOnClickListener(v -> hideEmotionLayout(true));
        return this;
    }

    public EmotionInputDetector bindToEmotionButton(View emotionButton) {
        // The emotion button opens the panel at page 0 and the add button opens it at page 1. If
        // the panel is already showing, either button closes it instead of switching pages.
        emotionButton.setOnClickListener(v -> togglePanel(0));
        return this;
    }

    public EmotionInputDetector bindToAddButton(View addButton) {
        addButton.setOnClickListener(v -> togglePanel(1));
        return this;
    }

    public EmotionInputDetector bindToSendButton(View sendButton) {
        sendButton.setOnClickListener(v -> {
            // After trimming, whitespace-only input sends nothing and leaves the field as it is.
            // Leading and trailing spaces are dropped from the text that is sent.
            String text = editText.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                return;
            }
            MessageInfo messageInfo = new MessageInfo();
            // Type 2 puts the message on the right-hand, user side in ChatAdapter.
            messageInfo.setType(2);
            messageInfo.setContent(text);
            EventBus.getDefault().post(messageInfo);
            editText.setText("");
        });
        return this;
    }

    public EmotionInputDetector bindToVoiceButton(View voiceButton) {
        voiceButton.setOnClickListener(v -> {
            // The panel closes without the keyboard appearing; the branch below decides what gets
            // focus.
            hideEmotionLayout(false);
            // The mode is read from voiceText's visibility, so bindToVoiceText must have run
            // before the first tap.
            if (voiceText.getVisibility() == View.VISIBLE) {
                voiceText.setVisibility(View.GONE);
                editText.setVisibility(View.VISIBLE);
                editText.requestFocus();
            } else {
                hideSoftInput();
                editText.setVisibility(View.GONE);
                voiceText.setVisibility(View.VISIBLE);
            }
        });
        return this;
    }

    @SuppressLint("ClickableViewAccessibility")
    public EmotionInputDetector bindToVoiceText(TextView voiceText) {
        this.voiceText = voiceText;
        // The idle label is captured once, at bind time; each release or cancel restores this
        // label, not any text set on the view later.
        CharSequence idleText = voiceText.getText();
        voiceText.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Returning true on DOWN keeps the view receiving the rest of the gesture,
                    // including UP or CANCEL.
                    voiceText.setText("松开 结束");
                    startRecording();
                    return true;
                case MotionEvent.ACTION_UP:
                    voiceText.setText(idleText);
                    // A VoiceEvent is posted only when stopRecording reports a clean stop, so a
                    // failed start or a press too short to record sends nothing.
                    if (stopRecording()) {
                        EventBus.getDefault().post(new VoiceEvent(voiceFile.getAbsolutePath()));
                    }
                    return true;
                // A cancelled gesture stops the recorder but posts nothing; the file stays in the
                // cache directory.
                case MotionEvent.ACTION_CANCEL:
                    voiceText.setText(idleText);
                    stopRecording();
                    return true;
                default:
                    // Every action is consumed, so the view never gets ordinary click handling.
                    return true;
            }
        });
        return this;
    }

    public EmotionInputDetector build() {
        hideSoftInput();
        return this;
    }

    private void togglePanel(int page) {
        // isShown also needs every ancestor to be visible, while interceptBackPress checks only
        // the panel's own visibility.
        if (emotionLayout.isShown()) {
            hideEmotionLayout(true);
        } else {
            hideSoftInput();
            emotionLayout.setVisibility(View.VISIBLE);
            viewPager.setCurrentItem(page);
        }
    }

    public void hideEmotionLayout(boolean showSoftInput) {
        emotionLayout.setVisibility(View.GONE);
        if (showSoftInput) {
            editText.requestFocus();
            // Focus comes first because the input method is shown for the focused view.
            inputManager.showSoftInput(editText, 0);
        }
    }

    public void hideSoftInput() {
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * True while the emotion panel shows, so the back key closes it first.
     */
    public boolean interceptBackPress() {
        return emotionLayout.getVisibility() == View.VISIBLE;
    }

    private void startRecording() {
        // The name is unique per millisecond in the app's cache directory; a press at millisecond
        // 123 writes voice_123.m4a.
        voiceFile = new File(activity.getCacheDir(), "voice_" + System.currentTimeMillis() + ".m4a");
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this exact order: source, format, encoder, output file, prepare,
            // start. A step out of order throws IllegalStateException, which the catch below
            // handles.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(voiceFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            Timber.e(e, "recording failed");
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Returns true when a recording was made.
     */
    private boolean stopRecording() {
        if (recorder == null) {
            return false;
        }
        try {
            // stop throws a RuntimeException when no valid audio was captured, for example when
            // the press is released at once.
            recorder.stop();
            return true;
        } catch (RuntimeException e) {
            Timber.e(e, "recording too short");
            return false;
        } finally {
            // Runs on both paths, so each recorder is released once and the next press builds a
            // fresh one.
            recorder.release();
            recorder = null;
        }
    }
}
