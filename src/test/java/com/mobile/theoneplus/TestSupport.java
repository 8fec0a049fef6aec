package com.mobile.theoneplus;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mobile.theoneplus.backend.Backend;

import java.util.function.BooleanSupplier;

/**
 * Starts the backend stand-in in-process and points the JVM's http proxy at it, and waits for
 * answers that arrive on the main looper.
 */
public final class TestSupport {

    private static Backend backend;

    private TestSupport() {
    }

    public static synchronized Backend backend() throws Exception {
        if (backend == null) {
            backend = new Backend(0);
            backend.start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
        return backend;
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
