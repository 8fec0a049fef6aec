/*
 * Tests how ConnectStateService turns ping round trips into a network verdict and how MainActivity
 * shows that verdict. The service's NetPingManager listener is read out by reflection, so tests
 * can call ontDelay with chosen delays and counts instead of waiting on real pings. Verdicts are
 * posted as NetworkStatusEvent on the default EventBus. Connectivity broadcasts are checked
 * separately, through what the page's web view receives.
 */
package com.mobile.theoneplus.service;

import static com.mobile.theoneplus.TestSupport.dispatched;
import static com.mobile.theoneplus.TestSupport.startMain;
import static com.mobile.theoneplus.TestSupport.waitUntil;
import static com.mobile.theoneplus.TestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.mobile.theoneplus.MainActivity;
import com.mobile.theoneplus.NetworkStatusEvent;
import com.mobile.theoneplus.R;
import com.mobile.theoneplus.utils.Constants;
import com.mobile.theoneplus.utils.NetPingManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;


import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkTipTest {

    /**
     * Records each event's isBad flag in arrival order, so a test can compare the whole sequence
     * as one string.
     */
    public static class Verdicts {
        final List<Boolean> bad = new ArrayList<>();

        @Subscribe
        public void onEvent(NetworkStatusEvent event) {
            bad.add(event.isBad);
        }
    }

    /** The listener the service hands to its NetPingManager. */
    private static NetPingManager.IOnNetPingListener listenerOf(ConnectStateService service) {
        // Reads the private field pingManager on the service, then that manager's private listener
        // field, so renaming either field breaks every test that uses this.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(service, "pingManager"), "listener");
    }

    /**
     * Each call feeds the same delay, with a ttl of 64, straight into the listener, and the
     * service handles it exactly like a reported ping.
     */
    private static void report(NetPingManager.IOnNetPingListener listener, long delay, int times) {
        for (int i = 0; i < times; i++) {
            listener.ontDelay(delay, 64);
        }
    }

    @Test
    public void netPingManagerMeasuresARoundTripOrReportsAnError() throws Exception {
        // Arrays are used because the anonymous listeners can only write through effectively final
        // locals. Index 0 holds the delay and index 1 the ttl, and both stay -1 until a report
        // arrives.
        long[] measured = {-1, -1};
        boolean[] failed = {false};
        NetPingManager local = new NetPingManager(RuntimeEnvironment.getApplication(), "127.0.0.1", new NetPingManager.IOnNetPingListener() {
            @Override
            public void onError() {
            }

            @Override
            public void ontDelay(long delay, int ttl) {
                measured[0] = delay;
                measured[1] = ttl;
            }
        });
        NetPingManager unknown = new NetPingManager(RuntimeEnvironment.getApplication(), "no-such-host.invalid", new NetPingManager.IOnNetPingListener() {
            @Override
            public void onError() {
                failed[0] = true;
            }

            @Override
            public void ontDelay(long delay, int ttl) {
            }
        });
        local.getDelay();
        unknown.getDelay();
        // Both managers run at the same time. The wait ends only once the loopback ping has
        // reported a positive ttl and the lookup of a name in the reserved .invalid domain has
        // reported an error.
        waitUntil(() -> measured[1] > 0 && failed[0]);
        local.release();
        unknown.release();
        // A loopback round trip is expected to be non-negative and under one second.
        assertTrue(measured[0] >= 0 && measured[0] < 1000);
    }

    @Test
    public void slowRoundTripsShowTheTipAndFastOnesHideIt() throws Exception {
        // isCloseByManual is a static flag, so it is set to false before the service starts
        // reporting.
        Constants.isCloseByManual = false;
        MainActivity main = startMain();
        ConnectStateService service = Robolectric.buildService(ConnectStateService.class).create().get();
        // the service measures this machine here, not the public host it names
        ReflectionHelpers.setField(service, "pingManager", new NetPingManager(main, "127.0.0.1", listenerOf(service)));
        // Runs real pinging against loopback until at least one ping has been counted. onDestroy
        // then stops it, so every later report comes only from the test.
        service.onStartCommand(null, 0, 1);
        waitUntil(() -> (int) ReflectionHelpers.getField(service, "currentCount") > 0);
        service.onDestroy();
        // The real ping left values in currentCount and delayTime, so both are zeroed before the
        // nine reported delays below.
        ReflectionHelpers.setField(service, "currentCount", 0);
        ReflectionHelpers.setField(service, "delayTime", 0L);
        View tip = main.findViewById(R.id.net_status_tip);

        // Nine slow reports are expected to show the tip with the unstable-network text, and nine
        // fast reports are expected to hide it again.
        report(listenerOf(service), 3000, 9);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(main.getString(R.string.net_unstable), ((TextView) main.findViewById(R.id.tv_net_status)).getText().toString());
        report(listenerOf(service), 20, 9);
        assertEquals(View.GONE, tip.getVisibility());

        report(listenerOf(service), 3000, 9);
        // A click on the tip must open Wi-Fi settings. The hide button must then close the tip and
        // stop ConnectStateService.
        tip.performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        main.findViewById(R.id.iv_hidden_net_status).performClick();
        assertEquals(View.GONE, tip.getVisibility());
        assertEquals(ConnectStateService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void verdictsNeedThreeChecksInARow() {
        ConnectStateService service = Robolectric.buildService(ConnectStateService.class).create().get();
        Verdicts verdicts = new Verdicts();
        EventBus.getDefault().register(verdicts);
        NetPingManager.IOnNetPingListener listener = listenerOf(service);
        // Every three reports make one check. Eight reports are two full checks plus one report,
        // so nothing is posted yet. The ninth report completes a third bad check in a row and
        // posts the first verdict.
        report(listener, 3000, 8);
        assertEquals("[]", verdicts.bad.toString());
        report(listener, 3000, 1);
        assertEquals("[true]", verdicts.bad.toString());
        // Once the verdict is bad, one more bad check of three slow reports posts a second true.
        report(listener, 3000, 3);
        assertEquals("[true, true]", verdicts.bad.toString());
        // three reports averaged must come to 1000 ms or less; two good checks only undo two bad ones
        report(listener, 600, 6);
        assertEquals("[true, true]", verdicts.bad.toString());
        // 600 ms averages under the limit, so this third good check in a row is the one that posts
        // false.
        report(listener, 600, 3);
        assertEquals("[true, true, false]", verdicts.bad.toString());
        // The default EventBus is a process-wide instance, so the recorder is unregistered before
        // the test ends.
        EventBus.getDefault().unregister(verdicts);
        service.onDestroy();
    }

    @Test
    public void connectionChangesReachThePage() throws Exception {
        MainActivity main = startMain();
        ConnectStateService service = Robolectric.buildService(ConnectStateService.class).create().get();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the broadcast is expected to push a ReachabilityStatusChange
        // with data Bad to the page. Idling the main looper lets the receiver run before
        // dispatched reads the page.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject status = dispatched(webView(main));
        assertEquals("ReachabilityStatusChange", status.getString("handlerName"));
        assertEquals("Bad", status.getString("data"));

        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is set by reflection because the assertion below expects it as the data
        // sent to the page.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("WIFI", dispatched(webView(main)).getString("data"));
        service.onDestroy();
    }
}
