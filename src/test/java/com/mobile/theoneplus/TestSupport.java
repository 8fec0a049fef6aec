package com.mobile.theoneplus;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.lzy.okgo.OkGo;
import com.mobile.theoneplus.backend.Backend;
import com.mobile.theoneplus.utils.Constants;
import com.mobile.theoneplus.utils.SharedPreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.ResponseBody;

import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Starts the backend stand-in in-process and points the JVM's http proxy at it, and waits for
 * answers that arrive on the main looper.
 */
public final class TestSupport {

    private static Backend backend;
    private static int calls;

    private TestSupport() {
    }

    /**
     * Returns the stand-in with its defaults, behind the JVM's http proxy. Screens of earlier
     * tests are never destroyed, so the default EventBus starts anew, without their subscriptions;
     * FileProvider forgets the folders of earlier tests' apps.
     */
    public static synchronized Backend backend() throws Exception {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        if (backend == null) {
            backend = new Backend(0);
            backend.start();
        }
        backend.setWebAppVersion("2018052302");
        backend.setAppVersion(BuildConfig.VERSION_NAME);
        backend.setForceUpdate(false);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
        return backend;
    }

    public static MainActivity startMain() throws Exception {
        return startMain(backend -> { });
    }

    /** Starts MainActivity against the stand-in, set up as given, and waits for its start-up answers. */
    public static MainActivity startMain(Consumer<Backend> setUp) throws Exception {
        setUp.accept(backend());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> !SharedPreferencesUtils.getAdsImg().isEmpty()
                && SharedPreferencesUtils.getHost().equals(Constants.getNativeHost()));
        return main;
    }

    /**
     * Puts an interceptor in front of the app's OkGo client, which each test's app builds anew.
     * It sees each request first and may answer it itself.
     */
    public static void intercept(Interceptor interceptor) {
        OkGo.getInstance().setOkHttpClient(OkGo.getInstance().getOkHttpClient().newBuilder().addInterceptor(interceptor).build());
    }

    /** Answers the request with the body, as a server would. */
    public static okhttp3.Response answer(Interceptor.Chain chain, String body) {
        return new okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                .code(200).message("OK").body(ResponseBody.create(null, body)).build();
    }

    public static TWebView webView(MainActivity main) {
        return main.findViewById(R.id.progressBarWebView);
    }

    /**
     * Sends a message to the app through the bridge as the page's script does and returns the
     * handler's answer, or null when none came within the wait.
     */
    public static String callBridge(BridgeWebView webView, String handlerName, String data) throws Exception {
        String callbackId = "js_" + (++calls);
        JSONObject message = new JSONObject();
        message.put("handlerName", handlerName);
        message.put("data", data);
        message.put("callbackId", callbackId);
        webView.send(message.toString());
        try {
            waitUntil(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains(callbackId));
        } catch (AssertionError e) {
            return null;
        }
        return dispatched(webView).optString("responseData", null);
    }

    /** Sends a message that the handler answers with nothing, and runs what it posted. */
    public static void sendBridge(BridgeWebView webView, String handlerName, String data) throws Exception {
        JSONObject message = new JSONObject();
        message.put("handlerName", handlerName);
        message.put("data", data);
        webView.send(message.toString());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last message the app dispatched to the page. */
    public static JSONObject dispatched(BridgeWebView webView) throws Exception {
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        String quoted = script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'));
        return new JSONObject(new JSONTokener(quoted).nextValue().toString());
    }

    /** Lays the list out and returns the row at position, for a tap. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(10);
        }
    }
}
