/*
 * Connects LWebViewFragment's five annotated view fields to their views. The constructor finds
 * each view by id in the source view and fails with the quoted field name if the view is missing
 * or of the wrong type. unbind() clears the same fields and may run once; a second call throws
 * because target is already null.
 */
package com.mobile.theoneplus.view.widget.webview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobile.theoneplus.R;

public class LWebViewFragment_ViewBinding implements Unbinder {
  private LWebViewFragment target;

  @UiThread
  public LWebViewFragment_ViewBinding(LWebViewFragment target, View source) {
    this.target = target;

    target.tvNetStatus = Utils.findRequiredViewAsType(source, R.id.tv_net_status, "field 'tvNetStatus'", TextView.class);
    target.netStatusTip = Utils.findRequiredViewAsType(source, R.id.net_status_tip, "field 'netStatusTip'", RelativeLayout.class);
    target.ivHiddenNetStatus = Utils.findRequiredViewAsType(source, R.id.iv_hidden_net_status, "field 'ivHiddenNetStatus'", ImageView.class);
    // Looked up without a type check, since the vPopWindow field is a plain View.
    target.vPopWindow = Utils.findRequiredView(source, R.id.v_pop_window, "field 'vPopWindow'");
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LWebViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNetStatus = null;
    target.netStatusTip = null;
    target.ivHiddenNetStatus = null;
    target.vPopWindow = null;
    target.loading = null;
  }
}
