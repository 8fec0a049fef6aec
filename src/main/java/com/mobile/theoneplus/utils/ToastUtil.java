/*
 * Posts to a Handler on the main looper, so the toast is built there whichever thread calls. The
 * application context is used because it outlives any screen.
 */
package com.mobile.theoneplus.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.mobile.theoneplus.TheOnePlusApp;

/**
 * Shows a short toast from any thread.
 */
public class ToastUtil {

    public static void showMessage(String message) {
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(TheOnePlusApp.getInstance(), message, Toast.LENGTH_SHORT).show());
    }
}
