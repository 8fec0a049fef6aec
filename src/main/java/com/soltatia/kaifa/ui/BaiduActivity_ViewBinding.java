/*
 * Binds BaiduActivity's annotated view fields to views found under a root view and clears them
 * again, in the way ButterKnife's ViewBinding classes work. The one-argument constructor uses the
 * activity window's decor view as that root. unbind sets every field to null and can run only
 * once.
 */
package com.soltatia.kaifa.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobile.theoneplus.R;

public class BaiduActivity_ViewBinding implements Unbinder {
  private BaiduActivity target;

  @UiThread
  public BaiduActivity_ViewBinding(BaiduActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaiduActivity_ViewBinding(BaiduActivity target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws if a view with the id is missing or has another type, so
    // the layout must hold all nine views.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.rl_bottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rl_bottom'", RelativeLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.ivForward = Utils.findRequiredViewAsType(source, R.id.ivForward, "field 'ivForward'", ImageView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.ivMenu = Utils.findRequiredViewAsType(source, R.id.ivMenu, "field 'ivMenu'", ImageView.class);
    target.flWindowsNum = Utils.findRequiredViewAsType(source, R.id.flWindowsNum, "field 'flWindowsNum'", FrameLayout.class);
    target.tvPagerNum = Utils.findRequiredViewAsType(source, R.id.tvPagerNum, "field 'tvPagerNum'", TextView.class);
    target.ivHome = Utils.findRequiredViewAsType(source, R.id.ivHome, "field 'ivHome'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaiduActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind call throw instead of running again.
    this.target = null;

    target.scrollView = null;
    target.rl_bottom = null;
    target.webView = null;
    target.ivForward = null;
    target.ivBack = null;
    target.ivMenu = null;
    target.flWindowsNum = null;
    target.tvPagerNum = null;
    target.ivHome = null;
  }
}
