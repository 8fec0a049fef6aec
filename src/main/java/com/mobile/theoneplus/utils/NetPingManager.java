/*
 * getDelay starts a single worker thread that runs one ping, sleeps 1000 ms and repeats. release
 * interrupts that thread and clears the field, so a later getDelay can start again. Each ping runs
 * the ping command with one packet and a five-second limit and reads its output for the first
 * reply line. It then posts either ontDelay with rounded milliseconds and the TTL, or onError,
 * through a Handler on the main looper. getDelay and release are both synchronized on the
 * instance, so they never interleave.
 */
package com.mobile.theoneplus.utils;

import android.content.Context;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Measures the round trip to a host with the system's ping, once a second on a thread of its own
 * from getDelay until release, and reports each measurement on the main thread.
 */
public class NetPingManager {

    public interface IOnNetPingListener {
        void onError();

        void ontDelay(long delay, int ttl);
    }

    /**
     * Matches reply text such as "ttl=64 time=12.6 ms", giving group 1 = 64 and group 2 = 12.6.
     */
    private static final Pattern REPLY = Pattern.compile("ttl=(\\d+) time=([\\d.]+) ms");
    private static final long INTERVAL = 1000;

    private final String host;
    private final IOnNetPingListener listener;
    private final Handler mainHandler;
    /**
     * Null whenever no measuring loop is running; getDelay sets it and release clears it.
     */
    private volatile Thread worker;

    public NetPingManager(Context context, String host, IOnNetPingListener listener) {
        this.host = host;
        this.listener = listener;
        this.mainHandler = new Handler(context.getMainLooper());
    }

    /**
     * Starts measuring; while it measures, another call changes nothing.
     */
    public synchronized void getDelay() {
        if (worker != null) {
            return;
        }
        worker = new Thread(() -> {
            // The loop ends on interrupt, either through this check or when sleep throws
            // InterruptedException. ping restores the flag if it is interrupted inside waitFor.
            while (!Thread.currentThread().isInterrupted()) {
                ping();
                try {
                    Thread.sleep(INTERVAL);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "net-ping");
        worker.start();
    }

    private void ping() {
        try {
            Process process = new ProcessBuilder("ping", "-c", "1", "-w", "5", host).redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    Matcher matcher = REPLY.matcher(line);
                    if (matcher.find()) {
                        // Rounds to whole milliseconds: 12.6 becomes 13 and 12.4 becomes 12.
                        long delay = Math.round(Double.parseDouble(matcher.group(2)));
                        int ttl = Integer.parseInt(matcher.group(1));
                        process.waitFor();
                        // Posting hands the result to the main thread, and the return skips the
                        // onError post below.
                        mainHandler.post(() -> listener.ontDelay(delay, ttl));
                        return;
                    }
                }
            }
            process.waitFor();
        } catch (Exception e) {
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
        // Reached when no output line matched or any step threw, including a process that could
        // not be started.
        mainHandler.post(listener::onError);
    }

    public synchronized void release() {
        if (worker != null) {
            // A worker interrupted in the middle of a ping can still post one onError after
            // release returns.
            worker.interrupt();
            worker = null;
        }
    }
}
