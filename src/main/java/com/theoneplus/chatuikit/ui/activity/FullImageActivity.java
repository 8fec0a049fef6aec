/*
 * Shows one image full screen, taken from a sticky FullImageInfo event on EventBus. Registering in
 * onCreate delivers an already posted sticky event on the main thread. The handler removes the
 * event, so a later launch does not show the same image again, then loads its URL with Glide into
 * the image view. A tap on the image finishes the activity.
 */
package com.theoneplus.chatuikit.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mobile.theoneplus.R;
import com.theoneplus.chatuikit.enity.FullImageInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the image of the sticky FullImageInfo full screen; a tap closes it.
 */
public class FullImageActivity extends AppCompatActivity {

    private ImageView fullImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        // The view is found before register, because a sticky event can be delivered during the
        // register call itself.
        fullImage = findViewById(R.id.full_image);
        fullImage.setOnClickListener(v -> finish());
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(FullImageInfo fullImageInfo) {
        EventBus.getDefault().removeStickyEvent(fullImageInfo);
        Glide.with(this).load(fullImageInfo.getImageUrl()).into(fullImage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps the bus from holding on to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
