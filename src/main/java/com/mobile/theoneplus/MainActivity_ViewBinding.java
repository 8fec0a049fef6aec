/*
 * Butter Knife binding for MainActivity. The constructors look up content_frame and launcher_view
 * in the given view, by default the window's decor view, and throw if either is missing. unbind
 * nulls those fields and the target, so calling it a second time throws IllegalStateException.
 */
package com.mobile.theoneplus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.contentFrame = Utils.findRequiredViewAsType(source, R.id.content_frame, "field 'contentFrame'", FrameLayout.class);
    target.launcherView = Utils.findRequiredView(source, R.id.launcher_view, "field 'launcherView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentFrame = null;
    target.launcherView = null;
  }
}
