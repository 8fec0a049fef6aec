/*
 * Robolectric tests that drive MainActivity's web view bridge by handler name and check what comes
 * back. Each test starts a fresh MainActivity with startMain and gets its TWebView. callBridge
 * returns a handler's answer as a string, while sendBridge only sends, so those effects are read
 * from views, started intents, stored constants or the message dispatched back to the page.
 */
package com.mobile.theoneplus;

import static com.mobile.theoneplus.TestSupport.callBridge;
import static com.mobile.theoneplus.TestSupport.dispatched;
import static com.mobile.theoneplus.TestSupport.sendBridge;
import static com.mobile.theoneplus.TestSupport.startMain;
import static com.mobile.theoneplus.TestSupport.waitUntil;
import static com.mobile.theoneplus.TestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mobile.theoneplus.bean.UserBean;
import com.mobile.theoneplus.http.BaseHttpCallback;
import com.mobile.theoneplus.utils.Constants;
import com.mobile.theoneplus.utils.RequestController;
import com.mobile.theoneplus.utils.SharedPreferencesUtils;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The Robolectric runner supplies the shadowed looper, activities and system services that the
 * shadowOf calls below inspect.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    @Test
    public void localHandlersAnswerFromTheAppsState() throws Exception {
        MainActivity main = startMain();
        TWebView web = webView(main);
        // getBaseConfig answers with JSON; only bindHost's value is checked, and agentUrl only has
        // to be present.
        JSONObject config = new JSONObject(callBridge(web, "getBaseConfig", ""));
        assertEquals("m.betting.example", config.getString("bindHost"));
        assertTrue(config.has("agentUrl"));
        JSONObject info = new JSONObject(callBridge(web, "getBaseInfo", ""));
        assertEquals("TheOnePlus", info.getString("platform"));
        assertEquals(BuildConfig.VERSION_NAME, info.getString("appVersion"));
        // Only the length of deviceID is checked, so any id of 36 characters passes.
        assertEquals(36, info.getString("deviceID").length());

        // saveUserInfo takes the account as one JSON string, and getUserInfo later echoes the same
        // fields back.
        assertEquals("success", callBridge(web, "saveUserInfo",
                "{\"accessToken\":\"t1\",\"account\":\"alice\",\"isRemember\":1,\"password\":\"pw\",\"userId\":\"7\"}"));
        JSONObject user = new JSONObject(callBridge(web, "getUserInfo", ""));
        assertEquals("alice", user.getString("account"));
        assertEquals("pw", user.getString("password"));
        assertEquals(1, user.getInt("isRemember"));
        // Saving the user also sets the access token that Constants hands to other code.
        assertEquals("t1", Constants.getAccessToken());
        // a page from elsewhere, opened in the same web view, gets no account
        web.loadUrl("http://partners.example/a");
        assertEquals("{}", callBridge(web, "getUserInfo", ""));

        // copy puts the text on the system clipboard, read back here as the first item of the
        // primary clip.
        assertEquals("success", callBridge(web, "copy", "to the clipboard"));
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("to the clipboard", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Only the answer of removeUserInfo is checked, not what it removes.
        assertEquals("success", callBridge(web, "removeUserInfo", ""));
    }

    /**
     * Each step checks a visible effect of a bridge call instead of an answer string.
     */
    @Test
    public void hudVoiceButtonAndLoginOutChangeTheScreen() throws Exception {
        MainActivity main = startMain();
        TWebView web = webView(main);
        View hud = main.findViewById(R.id.v_pop_window);
        View icon = main.findViewById(R.id.loading);
        sendBridge(web, "showHUD", "");
        assertEquals(View.VISIBLE, hud.getVisibility());
        // The paused main looper is advanced by 300 ms so the loading icon's animation frames run;
        // without this the rotation would still be 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNotEquals(0f, icon.getRotation(), 0.01f);
        sendBridge(web, "dissHUD", "");
        assertEquals(View.GONE, hud.getVisibility());

        View voice = main.findViewById(R.id.ib_float_audio);
        // The flag arrives as the string "true" or "false", and isVoiceBettingShowing reports the
        // voice button's state back the same way.
        sendBridge(web, "setEableVoiceBetting", "false");
        assertEquals(View.GONE, voice.getVisibility());
        assertEquals("false", callBridge(web, "isVoiceBettingShowing", ""));
        sendBridge(web, "setEableVoiceBetting", "true");
        assertEquals(View.VISIBLE, voice.getVisibility());
        assertEquals("true", callBridge(web, "isVoiceBettingShowing", ""));

        // The chat fragment is added asynchronously, so waitUntil polls until the fragment manager
        // finds it.
        voice.performClick();
        waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.chatfragment) != null);
        // loginOut removes the chat fragment and leaves the HUD hidden, but the voice button stays
        // visible.
        assertEquals("success", callBridge(web, "loginOut", ""));
        waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.chatfragment) == null);
        assertEquals(View.GONE, main.findViewById(R.id.v_pop_window).getVisibility());
        assertEquals(View.VISIBLE, voice.getVisibility());
    }

    /**
     * Each started intent is taken with getNextStartedActivity, then built into its activity where
     * the test needs to check what it shows.
     */
    @Test
    public void pagesOpenInWebViewActivityOrTheBrowser() throws Exception {
        MainActivity main = startMain();
        TWebView web = webView(main);
        sendBridge(web, "openNewPage", "{\"url\":\"http://m.h5.example/help\",\"title\":\"Help\"}");
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        WebViewActivity pageActivity = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals("Help", ((TextView) pageActivity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://m.h5.example/help", shadowOf((WebView) pageActivity.findViewById(R.id.web_view)).getLastLoadedUrl());

        // toMoney opens WebViewActivity with the post data as an extra. The shadow reports no URL
        // loaded through loadUrl, unlike the plain openNewPage page above.
        assertEquals("success", callBridge(web, "toMoney", "{\"url\":\"http://pay.example/in\",\"postData\":\"amount=5\"}"));
        Intent money = shadowOf(main).getNextStartedActivity();
        assertEquals("amount=5", money.getStringExtra("postData"));
        WebViewActivity moneyActivity = Robolectric.buildActivity(WebViewActivity.class, money).setup().get();
        assertNull(shadowOf((WebView) moneyActivity.findViewById(R.id.web_view)).getLastLoadedUrl());

        // openBrower hands the URL to any app that handles ACTION_VIEW, rather than opening it
        // inside the app.
        sendBridge(web, "openBrower", "{\"url\":\"http://partners.example/a\"}");
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://partners.example/a", browser.getDataString());
    }

    /**
     * The asserts expect each answer's data to describe the request as it was forwarded: its
     * upper-case method, its path and the body fields as string params.
     */
    @Test
    public void httpServerForwardsThePagesRequests() throws Exception {
        MainActivity main = startMain();
        TWebView web = webView(main);
        JSONObject bet = new JSONObject(callBridge(web, "httpServer",
                "{\"url\":\"/betProxy/match/list\",\"method\":\"get\",\"headers\":{\"partnerId\":\"9\"},\"body\":{\"page\":2}}"));
        assertEquals("GET", bet.getJSONObject("data").getString("method"));
        // The betProxy prefix is removed, so a page URL of /betProxy/match/list is forwarded with
        // the path /match/list.
        assertEquals("/match/list", bet.getJSONObject("data").getString("path"));
        assertEquals("2", bet.getJSONObject("data").getJSONObject("params").getString("page"));
        // A partnerId header from the page is also stored in Constants.
        assertEquals("9", Constants.getPartnerId());

        JSONObject user = new JSONObject(callBridge(web, "httpServer",
                "{\"url\":\"/userProxy/user-info/get\",\"method\":\"post\",\"body\":{\"id\":3}}"));
        assertEquals("POST", user.getJSONObject("data").getString("method"));
        assertEquals("3", user.getJSONObject("data").getJSONObject("params").getString("id"));
        // A URL with neither proxy prefix keeps its full path.
        JSONObject host = new JSONObject(callBridge(web, "httpServer", "{\"url\":\"/news/top\",\"method\":\"put\"}"));
        assertEquals("/news/top", host.getJSONObject("data").getString("path"));
        assertEquals("PUT", host.getJSONObject("data").getString("method"));
    }

    /**
     * Without a network, no answer is checked; the test looks at what the bridge dispatches back
     * to the page instead.
     */
    @Test
    public void httpServerAnswersTheErrorOrTellsOfNoNetwork() throws Exception {
        MainActivity main = startMain();
        TWebView web = webView(main);
        String error = "{\"status\":{\"err_code\":-1001,\"err_msg\":\"\"},\"data\":\"\"}";
        // Both a request with method delete and a request to an unreachable host return the same
        // fixed error JSON.
        assertEquals(error, callBridge(web, "httpServer", "{\"url\":\"/x\",\"method\":\"delete\"}"));
        Constants.saveBetBaseUrl("http://127.0.0.1:1");
        // Pointing the bet base URL at local port 1 makes the forwarded request fail.
        assertEquals(error, callBridge(web, "httpServer", "{\"url\":\"/betProxy/x\",\"method\":\"get\"}"));

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection. The page then gets a
        // ReachabilityStatusChange message with the data "Bad", which dispatched reads back.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        sendBridge(web, "httpServer", "{}");
        JSONObject status = dispatched(web);
        assertEquals("ReachabilityStatusChange", status.getString("handlerName"));
        assertEquals("Bad", status.getString("data"));
    }

    /**
     * A real login stores a token; checkUserLogin returns "true" for that token and "false" once
     * it is replaced by a token the server never issued, so a non-empty token alone is not enough.
     */
    @Test
    public void checkUserLoginValidatesTheStoredToken() throws Exception {
        MainActivity main = startMain();
        TWebView web = webView(main);
        // A one-element array lets the anonymous callback hand its result out, because captured
        // locals must be effectively final.
        UserBean[] user = new UserBean[1];
        RequestController.Login("alice", "secret", new BaseHttpCallback<UserBean>() {
            @Override
            public void onSuccess(Response<UserBean> response) {
                user[0] = response.body();
            }
        });
        // The login answers asynchronously, so the test polls until the callback has filled the
        // array.
        waitUntil(() -> user[0] != null);
        assertEquals(user[0].getAccess_token(), SharedPreferencesUtils.getAccessToken());
        assertEquals("true", callBridge(web, "checkUserLogin", ""));
        // The stored token is overwritten directly in SharedPreferences, leaving the rest of the
        // login state in place.
        SharedPreferencesUtils.saveAccessToken("not-issued");
        assertEquals("false", callBridge(web, "checkUserLogin", ""));
    }
}
