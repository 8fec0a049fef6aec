/*
 * ButterKnife view binding for ChatFragment. The constructor looks up each bound id in the
 * inflated source view and assigns it to the fragment's field, failing if a required view is
 * missing or of the wrong type. It also sets a debounced click listener on the helper icon that
 * calls onViewClicked. unbind nulls those fields and removes the listener; it can run only once.
 */
package com.mobile.theoneplus.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.mobile.theoneplus.R;
import com.theoneplus.chatuikit.widget.NoScrollViewPager;
import com.theoneplus.chatuikit.widget.StateButton;

public class ChatFragment_ViewBinding implements Unbinder {
  private ChatFragment target;

  /**
   * Keeps the helper view so unbind can detach its click listener.
   */
  private View view2131296407;

  @UiThread
  public ChatFragment_ViewBinding(final ChatFragment target, View source) {
    this.target = target;

    View view;
    target.chatList = Utils.findRequiredViewAsType(source, R.id.chat_list, "field 'chatList'", EasyRecyclerView.class);
    target.emotionVoice = Utils.findRequiredViewAsType(source, R.id.emotion_voice, "field 'emotionVoice'", ImageView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", EditText.class);
    target.voiceText = Utils.findRequiredViewAsType(source, R.id.voice_text, "field 'voiceText'", TextView.class);
    target.emotionButton = Utils.findRequiredViewAsType(source, R.id.emotion_button, "field 'emotionButton'", ImageView.class);
    target.emotionAdd = Utils.findRequiredViewAsType(source, R.id.emotion_add, "field 'emotionAdd'", ImageView.class);
    target.emotionSend = Utils.findRequiredViewAsType(source, R.id.emotion_send, "field 'emotionSend'", StateButton.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", NoScrollViewPager.class);
    target.emotionLayout = Utils.findRequiredViewAsType(source, R.id.emotion_layout, "field 'emotionLayout'", RelativeLayout.class);
    target.touzhuTitle = Utils.findRequiredViewAsType(source, R.id.touzhu_title, "field 'touzhuTitle'", TextView.class);
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    // One lookup serves both the ivHelper field and the click binding, hence the combined
    // description used in any failure message.
    view = Utils.findRequiredView(source, R.id.iv_helper, "field 'ivHelper' and method 'onViewClicked'");
    target.ivHelper = Utils.castView(view, R.id.iv_helper, "field 'ivHelper'", ImageView.class);
    view2131296407 = view;
    // The debouncing listener drops rapid repeated clicks, so onViewClicked is not posted twice
    // from a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatFragment target = this.target;
    // A second unbind finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so any later call hits the check above.
    this.target = null;

    target.chatList = null;
    target.emotionVoice = null;
    target.editText = null;
    target.voiceText = null;
    target.emotionButton = null;
    target.emotionAdd = null;
    target.emotionSend = null;
    target.viewpager = null;
    target.emotionLayout = null;
    target.touzhuTitle = null;
    target.close = null;
    target.ivHelper = null;

    // Removing the listener keeps the view from calling into the fragment after unbinding.
    view2131296407.setOnClickListener(null);
    view2131296407 = null;
  }
}
