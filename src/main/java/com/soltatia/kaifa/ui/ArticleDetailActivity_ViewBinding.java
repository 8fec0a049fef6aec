/*
 * Binds ArticleDetailActivity's view fields by id and clears them again. The constructor finds
 * each view under a root view and writes it straight into the activity's fields, which is why
 * those fields cannot be private. unbind nulls the same nine fields and can run only once.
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

public class ArticleDetailActivity_ViewBinding implements Unbinder {
  private ArticleDetailActivity target;

  @UiThread
  public ArticleDetailActivity_ViewBinding(ArticleDetailActivity target) {
    // With no root given, the search starts at the window's decor view, which covers the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ArticleDetailActivity_ViewBinding(ArticleDetailActivity target, View source) {
    this.target = target;

    // A view that is missing from the layout, or is of another type, makes this throw, with the
    // field name passed here in the message.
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
    ArticleDetailActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
