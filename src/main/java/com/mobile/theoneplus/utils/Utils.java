/*
 * Collects unrelated static helpers: the web app's index path, dp-to-pixel conversion, the version
 * name, the clipboard, the soft keyboard and the local IPv4 address. Most of them reach the system
 * through the application instance, and none keeps state between calls.
 */
package com.mobile.theoneplus.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mobile.theoneplus.BuildConfig;
import com.mobile.theoneplus.TheOnePlusApp;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class Utils {

    /**
     * index.html of the downloaded web app.
     */
    public static File getIndexFile() {
        // Uses the same root folder and FILE_HYBRID_DATA_PATH that unZipFile writes into, so the
        // file exists only after a package has been unpacked.
        return new File(FileUtil.getRootDir(TheOnePlusApp.getInstance()), Constants.FILE_HYBRID_DATA_PATH + "/index.html");
    }

    public static int dip2px(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28 px.
        return (int) (dp * TheOnePlusApp.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getVersion() {
        return BuildConfig.VERSION_NAME;
    }

    public static void copyStr(String text) {
        ClipboardManager clipboard = (ClipboardManager) TheOnePlusApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        // Falls back to the decor view when nothing has focus, so a window token is still
        // available.
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The first IPv4 address of this device that is not a loopback one, or "" without one.
     */
    public static String getLocalIPAddress() {
        try {
            // Collections.list throws NullPointerException when getNetworkInterfaces returns null,
            // and the catch turns that into "".
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // Interfaces are visited in the order the system lists them, so with several
                    // connected networks the address returned depends on that order.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            return "";
        }
        return "";
    }
}
