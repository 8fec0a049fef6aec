/*
 * Exercises RequestController's account calls and DownloadTask against the backend set up by
 * TestSupport.backend. For many paths the backend answers with the request's own path and
 * parameters. Answers records what each call hands its callback, and the tests poll it with
 * waitUntil because answers arrive asynchronously. The login test also checks what
 * SharedPreferencesUtils stores, a failure forced through an interceptor, and a cached second
 * country answer. The download tests check the saved bytes and the viewing intent, or check that
 * no activity is started.
 */
package com.mobile.theoneplus.utils;

import static com.mobile.theoneplus.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.webkit.MimeTypeMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.model.Response;
import com.mobile.theoneplus.TestSupport;
import com.mobile.theoneplus.bean.CountryBean;
import com.mobile.theoneplus.bean.UserBean;
import com.mobile.theoneplus.http.BaseHttpCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountAndDownloadTest {

    /** Collects what a call hands its callback. */
    public static class Answers<T> extends BaseHttpCallback<T> {
        /**
         * Holds bodies from both network answers and cache answers, in arrival order. cached
         * counts only the cache answers.
         */
        final List<T> bodies = new ArrayList<>();
        final List<Throwable> errors = new ArrayList<>();
        int cached;

        Answers() {
            super();
        }

        @Override
        public void onSuccess(Response<T> response) {
            bodies.add(response.body());
        }

        @Override
        public void onCacheSuccess(Response<T> response) {
            cached++;
            bodies.add(response.body());
        }

        @Override
        public void onError(Response<T> response) {
            // Keeps the base class's error handling, then records the exception so a test can wait
            // for it.
            super.onError(response);
            errors.add(response.getException());
        }
    }

    /**
     * Waits for the first body and parses it as JSON. Only the first body is read, so any later
     * answers are ignored.
     */
    private static JSONObject echoed(Answers<String> answers) throws Exception {
        waitUntil(() -> !answers.bodies.isEmpty());
        return JSON.parseObject(answers.bodies.get(0));
    }

    @Test
    public void loginStoresTheUserAndAccountCallsReachTheirEndpoints() throws Exception {
        TestSupport.backend();
        // Each Answers is created as an anonymous subclass, which keeps its type argument in the
        // class's generic superclass, where it can be read at runtime.
        Answers<UserBean> login = new Answers<UserBean>() { };
        RequestController.Login("alice", "secret", login);
        waitUntil(() -> !login.bodies.isEmpty());
        assertEquals("alice", SharedPreferencesUtils.getUserName());
        assertEquals(login.bodies.get(0).getUser_id(), SharedPreferencesUtils.getUserId());
        // Login is expected to store an access token exactly 36 characters long.
        assertEquals(36, SharedPreferencesUtils.getAccessToken().length());

        Answers<String> credit = new Answers<String>() { };
        RequestController.postUserCreatdite(credit);
        JSONObject creditEcho = echoed(credit);
        assertEquals("/user/query-credit", creditEcho.getJSONObject("data").getString("path"));
        // The credit call is expected to send the stored user id as userId, so it relies on the
        // login above having run first.
        assertEquals(SharedPreferencesUtils.getUserId(), creditEcho.getJSONObject("data").getJSONObject("params").getString("userId"));

        Answers<String> address = new Answers<String>() { };
        // An empty city with a city id of -1 is expected to leave both city keys out of the
        // request, while province id 44 is sent as the string "44".
        RequestController.updateUserLiveAddress("1 Road", "Guangdong", "China", "", 44, -1, "CN", "510000", address);
        JSONObject params = echoed(address).getJSONObject("params");
        assertEquals("44", params.getString("province_id"));
        assertFalse(params.containsKey("city"));
        assertFalse(params.containsKey("city_id"));

        Answers<String> info = new Answers<String>() { };
        RequestController.updateUserDetailInfo("Ann", "Lee", "2000-01-01", "a@mail.example", "123", "9", info);
        waitUntil(() -> !info.bodies.isEmpty());
        assertEquals("/user-info/update-user-info", JSON.parseObject(info.bodies.get(0)).getString("path"));
        Answers<String> password = new Answers<String>() { };
        RequestController.updateUserPassword("alice", "new", "9", "sid=1", password);
        waitUntil(() -> !password.bodies.isEmpty());
        // The new password is expected to travel as the new_pwd parameter.
        assertEquals("new", JSON.parseObject(password.bodies.get(0)).getJSONObject("params").getString("new_pwd"));

        Answers<List<CountryBean>> countries = new Answers<List<CountryBean>>() { };
        RequestController.getCountry(countries);
        waitUntil(() -> !countries.bodies.isEmpty());
        // The first fetch must include code CN named China. A second fetch must give exactly one
        // cache answer, which shows the first response was cached.
        assertTrue(countries.bodies.get(0).stream().anyMatch(c -> "CN".equals(c.getCode()) && "China".equals(c.getName())));
        Answers<List<CountryBean>> again = new Answers<List<CountryBean>>() { };
        RequestController.getCountry(again);
        waitUntil(() -> !again.bodies.isEmpty());
        assertEquals(1, again.cached);

        // From here on, requests to the credit path fail with an IOException before reaching the
        // backend, and other paths pass through unchanged. The call must then report the failure
        // through onError.
        TestSupport.intercept(chain -> {
            if (chain.request().url().encodedPath().equals("/user/query-credit")) {
                throw new IOException("no network");
            }
            return chain.proceed(chain.request());
        });
        Answers<String> creditFailed = new Answers<String>() { };
        RequestController.postUserCreatdite(creditFailed);
        waitUntil(() -> !creditFailed.errors.isEmpty());
    }

    @Test
    public void loginWithoutAPasswordIsRefused() throws Exception {
        TestSupport.backend();
        Answers<UserBean> login = new Answers<UserBean>() { };
        // An empty password is expected to fail with a message starting with "logic:" and to leave
        // no access token stored.
        RequestController.Login("alice", "", login);
        waitUntil(() -> !login.errors.isEmpty());
        assertTrue(login.errors.get(0).getMessage().startsWith("logic:"));
        assertEquals("", SharedPreferencesUtils.getAccessToken());
    }

    @Test
    public void downloadTaskSavesTheFileAndOpensItByItsType() throws Exception {
        TestSupport.backend();
        // Maps the apk extension, so the opened intent's type can be derived from the saved file's
        // name.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("apk", "application/vnd.android.package-archive");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File saved = new File(activity.getCacheDir(), "app.apk");
        new DownloadTask(activity).execute("http://user.example/app.apk", saved.getPath());
        Intent[] opened = new Intent[1];
        // Polls until an activity has been started and keeps the intent right away, because
        // getNextStartedActivity removes the intent it returns.
        waitUntil(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // The backend's body for this path is expected to be the file's exact contents.
        assertEquals("app 1.4.6", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        assertEquals("application/vnd.android.package-archive", opened[0].getType());
        // the viewer gets the app's content URI for the saved file, with leave to read it
        assertEquals("content://com.mobile.theoneplus.fileprovider/cache/app.apk", opened[0].getData().toString());
        assertTrue((opened[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void downloadTaskOpensNothingWhenTheDownloadFailsOrNoAppTakesTheFile() throws Exception {
        TestSupport.backend();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File saved = new File(activity.getCacheDir(), "app.apk");
        DownloadTask failed = new DownloadTask(activity);
        // Nothing is expected to listen on loopback port 1, so the download fails and the task
        // finishes without starting any activity.
        failed.execute("http://127.0.0.1:1/app.apk", saved.getPath());
        waitUntil(() -> failed.getStatus() == AsyncTask.Status.FINISHED);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // no installed app opens an APK here
        shadowOf(activity.getApplication()).checkActivities(true);
        DownloadTask saves = new DownloadTask(activity);
        saves.execute("http://user.example/app.apk", saved.getPath());
        waitUntil(() -> saves.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals("app 1.4.6", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }
}
