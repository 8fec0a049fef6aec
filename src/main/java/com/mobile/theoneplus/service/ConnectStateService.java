/*
 * Runs as a started service that measures ping delay to a fixed host with NetPingManager and turns
 * the delays into NetworkStatusEvent posts. The ping callback adds each delay to delayTime and,
 * every third callback, averages the three and judges the network bad when the average is above
 * 1000 ms. retryCount smooths the verdicts, so a bad or good event is posted only after
 * repeated results in the same direction. Each start command asks for another delay measurement,
 * and onDestroy releases the ping manager.
 */
package com.mobile.theoneplus.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.mobile.theoneplus.LinkNetChangeEvent;
import com.mobile.theoneplus.NetworkStatusEvent;
import com.mobile.theoneplus.R;
import com.mobile.theoneplus.TheOnePlusApp;
import com.mobile.theoneplus.utils.NetPingManager;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class ConnectStateService extends Service {
    private static final int NET_UNSTABLE = -2;
    private static final int MAX_RETRY_COUNT = 3;
    private static final int NET_UNAVALIABLE = -1;
    private static final int NET_GOOD = 0;
    private final int PING_COUNT = 2;
    private int currentCount = 0;
    private boolean isBadWifi = false;
    private int retryCount = 0;
    private NetPingManager pingManager;
    private long delayTime;
    private int lastStatus = 0;
    // Tells the page of each connection change: "Bad" without a network, else the network's type.
    private final BroadcastReceiver netChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            EventBus.getDefault().post(new LinkNetChangeEvent(info != null && info.isConnected() ? info.getTypeName() : "Bad"));
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and runs only through startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(netChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        pingManager = new NetPingManager(TheOnePlusApp.getInstance(), "www.baidu.com", new NetPingManager.IOnNetPingListener() {
            @Override
            public void onError() {
                //not handle
            }

            @Override
            public void ontDelay(long delay, int ttl) {
                // Delays add up across callbacks and are reset only after each check.
                delayTime += delay;
                if (currentCount >= PING_COUNT) {
                    // Long division happens before the cast, so any fractional part is dropped.
                    float average = (float) (delayTime / (PING_COUNT + 1));
                    delayTime = 0;
                    checkNet(average > 1000);
                }
                // Cycles currentCount 0, 1, 2 and back to 0, so a check runs on every third
                // callback.
                currentCount++;
                if (currentCount > PING_COUNT) {
                    currentCount = 0;
                }
            }

            // Example from retryCount 0: two bad checks raise it to 2 and the third posts the bad
            // event, repeating while bad continues; then two good checks lower it back to 0 and
            // the third posts the good event.
            private void checkNet(boolean isBadWifi) {
                if (isBadWifi) {
                    Timber.e("isBadWifi");
                    ConnectStateService.this.isBadWifi = true;
                    if (retryCount >= MAX_RETRY_COUNT - 1) {
                        postBadWifiEvent();
                    } else {
                        retryCount++;
                    }
                } else {
                    if (retryCount <= 0) {
                        retryCount = 0;
                        postGoodWifi();
                    } else {
                        retryCount--;
                    }
                }
            }

            private void postGoodWifi() {
                isBadWifi = false;
                lastStatus = NET_GOOD;
                EventBus.getDefault().post(new NetworkStatusEvent(false, ""));
            }

            private void postBadWifiEvent() {
                EventBus.getDefault().post(new NetworkStatusEvent(true, TheOnePlusApp.getInstance().getString(R.string.net_unstable)));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(netChangeReceiver);
        pingManager.release();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        pingManager.getDelay();
        // START_STICKY asks the system to recreate the service after it is killed; every start,
        // including repeat starts, requests another measurement.
        return START_STICKY;
    }
}
