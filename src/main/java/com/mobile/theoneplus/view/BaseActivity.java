package com.mobile.theoneplus.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mobile.theoneplus.utils.ComponentLifeListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Sets the layout from getLayoutRes, binds it with ButterKnife and registers subclasses that
 * have @Subscribe methods with EventBus. componentLifeListener is told of resume and destroy.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public ComponentLifeListener componentLifeListener;
    private Unbinder unbinder;

    protected abstract int getLayoutRes();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());
        unbinder = ButterKnife.bind(this);
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // no @Subscribe method: nothing to receive
        }
    }

    /**
     * Shows the page at position; subclasses with pages override it.
     */
    public void selectItem(int position) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (componentLifeListener != null) {
            componentLifeListener.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (componentLifeListener != null) {
            componentLifeListener.onDeStory();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        unbinder.unbind();
    }
}
