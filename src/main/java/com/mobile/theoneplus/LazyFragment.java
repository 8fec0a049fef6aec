/*
 * Tells subclasses when the fragment is first shown and whenever its visibility changes. It
 * combines setUserVisibleHint with onViewCreated, because the hint can arrive before the view
 * exists. Both paths share the flags isFirstVisible and isFragmentVisible and the field rootView.
 * onFragmentFirstVisible runs once per create cycle, and onFragmentVisibleChange(true) follows it.
 * onCreate and onDestroy reset these flags through initVariable.
 */
package com.mobile.theoneplus;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.mobile.theoneplus.view.BaseFragment;

import timber.log.Timber;

public class LazyFragment extends BaseFragment {

  public static final String ARG_PLANET_NUMBER = "planet_number";
  public String name;
  private boolean isFirstVisible;
  private boolean isFragmentVisible;
  private View rootView;
  private boolean isReuseView = true;

  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Hints that arrive before onViewCreated are dropped here, and onViewCreated replays the
    // current hint once the view exists.
    if (rootView == null) {
      return;
    }
    if (isFirstVisible && isVisibleToUser) {
      onFragmentFirstVisible();
      isFirstVisible = false;
    }
    if (isVisibleToUser) {
      onFragmentVisibleChange(true);
      isFragmentVisible = true;
      return;
    }
    // Only a change from visible to hidden fires the callback, so repeated false hints report
    // nothing.
    if (isFragmentVisible) {
      isFragmentVisible = false;
      onFragmentVisibleChange(false);
    }
  }

  private void initVariable() {
    isFirstVisible = true;
    isFragmentVisible = false;
    rootView = null;
    isReuseView = true;
  }

  protected boolean isFragmentVisible() {
    return isFragmentVisible;
  }

  protected void onFragmentVisibleChange(boolean visible) {
    if (visible) {
      Timber.d("onFragmentVisibleChange true");
    }
  }

  @Override protected int getViewRes() {
    return R.layout.fragment_planet;
  }

  protected void onFragmentFirstVisible() {
    Timber.d(name + "onFragmentFirstVisible");
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    if (rootView == null) {
      rootView = view;
      if (getUserVisibleHint()) {
        if (isFirstVisible) {
          onFragmentFirstVisible();
          isFirstVisible = false;
        }
        onFragmentVisibleChange(true);
        isFragmentVisible = true;
      }
    }
    // initVariable sets isReuseView to true, so super receives the view stored in rootView on the
    // first call.
    super.onViewCreated(isReuseView ? rootView : view, savedInstanceState);
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Timber.e(name + "onCreate");
    // Resetting here means each creation starts with a first-visible callback pending and no
    // stored root view.
    initVariable();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    initVariable();
    Timber.e(name + "onDestroy");
  }

  @Override public void onResume() {
    super.onResume();
    Timber.e(name + "onResume");
  }

  @Override protected void initData() {
    Timber.e(name + "initData");
  }
}
