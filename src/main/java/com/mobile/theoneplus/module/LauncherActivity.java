/*
 * Shows the launcher layout and, one second after creation, starts MainActivity with a zoom
 * transition and finishes.
 */
package com.mobile.theoneplus.module;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.mobile.theoneplus.MainActivity;
import com.mobile.theoneplus.R;
import com.mobile.theoneplus.WebServerConnectEvent;
import com.mobile.theoneplus.view.BaseActivity;

import org.greenrobot.eventbus.Subscribe;

public class LauncherActivity extends BaseActivity {

    @BindView(R.id.lv_content)
    LinearLayout lvContent;

    @Subscribe
    public void onEventMainThread(WebServerConnectEvent connectEvent) {
        //not handle it
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Delayed through the bound view so the start runs on the main thread after 1000 ms; the
        // launcher then leaves the stack, so back from the main screen does not return to it.
        lvContent.postDelayed(() -> {
            startActivity(new Intent(LauncherActivity.this, MainActivity.class));
            overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_out);
            finish();
        }, 1000);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.launcher_view;
    }

}
