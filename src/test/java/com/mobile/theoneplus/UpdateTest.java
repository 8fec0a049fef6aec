/*
 * Checks start-up update behaviour against the in-process backend: the cover image and its
 * countdown, forced and deferred web-app updates, downloading an APK and failing to download one,
 * and a failed web-app download. Each test sets up the backend through startMain's set-up step
 * before MainActivity is created. It then advances the main looper's clock so timers fire, and
 * checks SharedPreferences, view visibility and the URL the web view loaded last.
 */
package com.mobile.theoneplus;

import static com.mobile.theoneplus.TestSupport.startMain;
import static com.mobile.theoneplus.TestSupport.waitUntil;
import static com.mobile.theoneplus.TestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mobile.theoneplus.utils.Constants;
import com.mobile.theoneplus.utils.HybridVersionUpdateService;
import com.mobile.theoneplus.utils.SharedPreferencesUtils;
import com.mobile.theoneplus.utils.UpdateManager;
import com.mobile.theoneplus.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Test
    public void coverShowsAndItsCountdownHidesTheLauncherView() throws Exception {
        MainActivity main = startMain();
        // The cover address is the native host followed by "/cover.png", as the backend serves it.
        assertEquals(Constants.getNativeHost() + "/cover.png", SharedPreferencesUtils.getAdsImg());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ads_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_daotime).getVisibility());
        // the stand-in's app version is the app's own: "no update" goes to MainActivity's handler
        waitUntil(() -> main.handler.hasMessages(1));
        // After 3 s the launcher view is still visible. After 6 s more, 9 s in all, the countdown
        // reads "0s" and the view is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, main.findViewById(R.id.launcher_view).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("0s", ((TextView) main.findViewById(R.id.tv_daotime)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.launcher_view).getVisibility());
    }

    @Test
    public void tapOnTheCountdownHidesTheCoverAtOnce() throws Exception {
        MainActivity main = startMain();
        // The click takes effect at once, with no looper time needed.
        main.findViewById(R.id.ll_daotime).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.launcher_view).getVisibility());
    }

    @Test
    public void forcedWebAppUpdateIsUnpackedAndReloaded() throws Exception {
        // A newer web-app version marked as forced makes start-up download and unpack the zip,
        // then load the unpacked index.
        MainActivity main = startMain(backend -> {
            backend.setWebAppVersion("2026010101");
            backend.setForceUpdate(true);
        });
        String webApp = "file://" + Utils.getIndexFile().getPath();
        waitUntil(() -> webApp.equals(shadowOf(webView(main)).getLastLoadedUrl()));
        // The stored web-app version becomes the one the backend served.
        assertEquals("2026010101", SharedPreferencesUtils.getH5Version());
        assertTrue(Utils.getIndexFile().exists());
    }

    @Test
    public void coverAnswersThatCanNotBeReadStillEndInTheCountdown() throws Exception {
        TestSupport.backend();
        String[] conf = new String[1];
        // Only /app/get-conf is answered here. conf[0] is read when the request runs, so changing
        // it between rounds changes the answer, and every other request goes on to the backend.
        TestSupport.intercept(chain -> chain.request().url().encodedPath().equals("/app/get-conf")
                ? TestSupport.answer(chain, conf[0]) : chain.proceed(chain.request()));
        // Two bad answers are tried: text that is not JSON, and JSON carrying a different
        // msg_code.
        for (String answer : Arrays.asList("not json", "{\"msg_code\":9004}")) {
            conf[0] = answer;
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Nine seconds of clock is enough for the whole countdown, as the first test shows.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
            assertEquals(View.GONE, main.findViewById(R.id.launcher_view).getVisibility());
        }
    }

    @Test
    public void webAppUpdateThatIsNotForcedIsUnpackedAtTheNextStart() throws Exception {
        List<String> asked = new ArrayList<>();
        MainActivity first = startMain(backend -> {
            backend.setWebAppVersion("2026020202");
            // The interceptor is added after backend() has run but before MainActivity is created,
            // so it sees the first version request.
            TestSupport.intercept(chain -> {
                if (chain.request().url().encodedPath().equals("/app/get-version")) {
                    Buffer body = new Buffer();
                    // The request body is copied into a Buffer and decoded as UTF-8 text for the
                    // check that follows.
                    chain.request().body().writeTo(body);
                    asked.add(body.readUtf8());
                }
                return chain.proceed(chain.request());
            });
        });
        assertTrue(asked.get(0).contains("&appType=3&"));
        // A non-forced update only stores the zip URL and the new version. Nothing is unpacked,
        // and the bundled asset page still loads.
        waitUntil(() -> !SharedPreferencesUtils.getNewZipUrl().isEmpty());
        assertEquals("2026020202", SharedPreferencesUtils.getH5Version());
        assertFalse(Utils.getIndexFile().exists());
        assertEquals("file:///android_asset/index.html", shadowOf(webView(first)).getLastLoadedUrl());

        // The next MainActivity finds the stored zip URL, unpacks the zip, loads the web app, and
        // then clears the URL.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        String webApp = "file://" + Utils.getIndexFile().getPath();
        waitUntil(() -> webApp.equals(shadowOf(webView(next)).getLastLoadedUrl()));
        assertEquals("", SharedPreferencesUtils.getNewZipUrl());
    }

    @Test
    public void apkUpdateDownloadsAndOpensTheInstaller() throws Exception {
        // External storage must report as mounted for the APK to be downloaded.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A backend app version higher than the app's own starts the APK update.
        MainActivity main = startMain(backend -> backend.setAppVersion("9.9.9"));
        List<Intent> started = new ArrayList<>();
        // getNextStartedActivity removes each intent it returns, so every intent is collected and
        // only the most recent one is tested for the APK type.
        waitUntil(() -> {
            Intent intent = shadowOf(main).getNextStartedActivity();
            if (intent != null) {
                started.add(intent);
            }
            return !started.isEmpty() && "application/vnd.android.package-archive".equals(started.get(started.size() - 1).getType());
        });
        assertEquals(Intent.ACTION_VIEW, started.get(started.size() - 1).getAction());
        // MainActivity finishes after handing the APK to the installer.
        waitUntil(main::isFinishing);

        Handler updates = new Handler(Looper.getMainLooper());
        // An update answer with an empty apk_url sends message 1 to the given handler. This is the
        // same message the first test waits for after a no-update answer.
        new UpdateManager(main, "{\"is_update\":true,\"apk_url\":\"\"}", updates).checkUpdate();
        assertTrue(updates.hasMessages(1));
    }

    @Test
    public void apkUpdateWhoseDownloadFailsToastsAndFinishes() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a file stands where the download folder goes, so the APK can't be saved
        assertTrue(new File(Environment.getExternalStorageDirectory(), "download").createNewFile());
        MainActivity main = startMain(backend -> backend.setAppVersion("9.9.9"));
        // Message 2 marks the failed download. One more second lets the toast and the finish run.
        waitUntil(() -> main.handler.hasMessages(2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(main.isFinishing());
        assertEquals(main.getString(R.string.software_update_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedWebAppDownloadReportsAnError() throws Exception {
        List<String> calls = new ArrayList<>();
        // The request to this local port is expected to fail, so only onStarted and onError should
        // follow.
        HybridVersionUpdateService.downloadHybridZip("http://127.0.0.1:1/webapp.zip", new HybridVersionUpdateService.IDownloadHybrid() {
            @Override
            public void onStarted() {
                calls.add("started");
            }

            @Override
            public void success() {
                calls.add("success");
            }

            @Override
            public void onError() {
                calls.add("error");
            }
        }, false);
        // The test waits for two callbacks, then checks that they came as started and then error,
        // with no success.
        waitUntil(() -> calls.size() == 2);
        assertEquals("[started, error]", calls.toString());
        // A failed download leaves no zip URL stored.
        assertEquals("", SharedPreferencesUtils.getNewZipUrl());
    }

}
