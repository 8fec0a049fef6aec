package com.mobile.theoneplus.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mobile.theoneplus.utils.ComponentLifeListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Inflates getViewRes into rootView, binds it with ButterKnife, registers subclasses that have
 * @Subscribe methods with EventBus while the view exists, then calls initData.
 * componentLifeListener is told of resume and destroy.
 */
public abstract class BaseFragment extends Fragment {

    protected View rootView;
    public ComponentLifeListener componentLifeListener;
    private Unbinder unbinder;

    protected abstract int getViewRes();

    protected abstract void initData();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getViewRes(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // no @Subscribe method: nothing to receive
        }
        initData();
    }

    /**
     * Returns true when the fragment went back a page itself.
     */
    public boolean onBackPreviousPage() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (componentLifeListener != null) {
            componentLifeListener.resume();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (componentLifeListener != null) {
            componentLifeListener.onDeStory();
        }
    }
}
