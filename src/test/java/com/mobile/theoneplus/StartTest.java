/*
 * Checks app start-up under Robolectric: how the application sets up OkGo and logging, the
 * hand-off from the launcher to MainActivity, the choice between the downloaded web app and the
 * bundled page, the web client's interception of requests and HTTP auth, and the crash handler.
 * Most tests reach the in-process backend and the web view through TestSupport. Constants.loadFile
 * is static, so tests set it explicitly before each check that depends on it. read drains a
 * response stream into a UTF-8 string.
 */
package com.mobile.theoneplus;

import static com.mobile.theoneplus.TestSupport.startMain;
import static com.mobile.theoneplus.TestSupport.waitUntil;
import static com.mobile.theoneplus.TestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.mobile.theoneplus.module.LauncherActivity;
import com.mobile.theoneplus.utils.Constants;
import com.mobile.theoneplus.utils.CrashHandler;
import com.mobile.theoneplus.utils.FileUtil;
import com.mobile.theoneplus.utils.HttpHeaderInterceptor;
import com.mobile.theoneplus.utils.HttpLoggingInterceptor;
import com.mobile.theoneplus.utils.Utils;
import com.mobile.theoneplus.view.widget.webview.LWebViewFragment;
import com.mobile.theoneplus.view.widget.webview.TheOneWebClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartHandsOkGoItsClient() {
        // Robolectric creates the application before each test, so the client is already
        // configured without starting any activity.
        OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        assertSame(RuntimeEnvironment.getApplication(), OkGo.getInstance().getContext());
        assertTrue(client.cookieJar() instanceof CookieJarImpl);
        boolean logging = false;
        boolean header = false;
        // Every interceptor is scanned, so only the presence of each type is checked, not their
        // order.
        for (Interceptor interceptor : client.interceptors()) {
            logging |= interceptor instanceof HttpLoggingInterceptor;
            header |= interceptor instanceof HttpHeaderInterceptor;
        }
        assertTrue(logging && header);
        // A tree count above zero shows that the application planted a Timber tree.
        assertTrue(Timber.treeCount() > 0);
    }

    @Test
    public void launcherHandsOnToMainActivityWhichLoadsIndexHtml() throws Exception {
        TestSupport.backend();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The hand-off is timed exactly. At 999 ms nothing has been started yet, and 1 ms more
        // makes the intent appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(null, shadowOf(launcher).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof LWebViewFragment);
        // No downloaded web app exists in this test, so the bundled asset page is the one loaded.
        assertEquals("file:///android_asset/index.html", shadowOf(webView(main)).getLastLoadedUrl());
    }

    @Test
    public void mainActivityLoadsTheDownloadedWebApp() throws Exception {
        File index = Utils.getIndexFile();
        // The index file is written where Utils looks for a downloaded web app. This makes
        // MainActivity load it from disk and set Constants.loadFile.
        index.getParentFile().mkdirs();
        Files.write(index.toPath(), "<html>web app</html>".getBytes(StandardCharsets.UTF_8));
        MainActivity main = startMain();
        assertEquals("file://" + index.getPath(), shadowOf(webView(main)).getLastLoadedUrl());
        assertTrue(Constants.loadFile);
    }

    @Test
    public void webClientServesWebAppFilesAssetsAndHttpResources() throws Exception {
        MainActivity main = startMain();
        WebView web = webView(main);
        TheOneWebClient client = new TheOneWebClient(webView(main));
        // The file is placed under the app's root folder, which is where the client looks for
        // web-app files.
        File script = new File(FileUtil.getRootDir(main), "theoneplus_webapp/js/app.js");
        script.getParentFile().mkdirs();
        Files.write(script.toPath(), "var app = 1;".getBytes(StandardCharsets.UTF_8));

        // With loadFile on, a file URL under the root folder is served from disk. index.html
        // carries the bridge-ready script in both modes.
        Constants.loadFile = true;
        assertEquals("var app = 1;", read(client.shouldInterceptRequest(web, "file://" + script.getPath()).getData()));
        assertTrue(read(client.shouldInterceptRequest(web, "file:///index.html").getData()).contains("WebViewJavascriptBridgeReady"));
        Constants.loadFile = false;
        assertTrue(read(client.shouldInterceptRequest(web, "file:///index.html").getData()).contains("WebViewJavascriptBridgeReady"));

        Constants.loadFile = true;
        // A URL with no scheme is fetched over HTTP through the proxy, and the backend echoes the
        // requested path back as JSON.
        WebResourceResponse remote = client.shouldInterceptRequest(web, "at.alicdn.com/font/icons.css");
        String[] body = new String[1];
        // The stream can block until the answer arrives, so it is read on a separate thread while
        // waitUntil keeps the main looper running.
        Thread reader = new Thread(() -> body[0] = read(remote.getData()));
        reader.start();
        waitUntil(() -> body[0] != null);
        assertTrue(body[0].contains("\"path\":\"/font/icons.css\""));

        List<String> auth = new ArrayList<>();
        HttpAuthHandler handler = new HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                auth.add(username);
            }

            @Override
            public void cancel() {
                auth.add("cancel");
            }
        };
        // The request for a foreign host is cancelled. The request for the configured host
        // proceeds with AUTH_USER, which gives the recorded order [cancel, AUTH_USER].
        client.onReceivedHttpAuthRequest(web, handler, "partners.example", "site");
        client.onReceivedHttpAuthRequest(web, handler, Uri.parse(Constants.getHost()).getHost(), "site");
        assertEquals("[cancel, AUTH_USER]", auth.toString());
    }

    @Test
    public void crashHandlerRecordsTheCrashThenHandsItOn() throws Exception {
        Throwable[] handedOn = new Throwable[1];
        // The handler stored as the previous one is replaced through reflection. The crash
        // therefore ends in the lambda, where it can be seen, instead of reaching the JVM's
        // default handler.
        Field previous = CrashHandler.class.getDeclaredField("mDefaultHandler");
        previous.setAccessible(true);
        previous.set(CrashHandler.getInstance(), (Thread.UncaughtExceptionHandler) (t, e) -> handedOn[0] = e);
        RuntimeException crash = new RuntimeException("boom");
        Thread thread = new Thread(() -> {
            throw crash;
        });
        // The handler is set only on this thread, so the global default handler is left alone.
        thread.setUncaughtExceptionHandler(CrashHandler.getInstance());
        thread.start();
        // Uncaught-exception dispatch runs on the crashing thread before it ends, so after join
        // the handler has already finished.
        thread.join();
        assertSame(crash, handedOn[0]);
        // listFiles returns null when the folder does not exist, which is why the result is
        // checked for null before the first log is read.
        File[] logs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash").listFiles();
        assertNotNull(logs);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8).contains("boom"));
    }

    /**
     * Reads in chunks of 4096 bytes until read returns -1, and closes the stream whether or not
     * reading succeeds. An IOException is rethrown unchecked so that read can be called inside
     * lambdas.
     */
    private static String read(InputStream in) {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = stream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
