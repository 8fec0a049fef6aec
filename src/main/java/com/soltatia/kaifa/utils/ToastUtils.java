/*
 * Shows short and long toasts through the static application context held by TheOnePlusApp, so
 * callers need no Context of their own. It also shows a two-button confirm dialog, which uses the
 * context the caller passes in.
 */
package com.soltatia.kaifa.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.mobile.theoneplus.TheOnePlusApp;

public class ToastUtils {

    public static void showShort(String message) {
        Toast.makeText(TheOnePlusApp.AppContext, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String message) {
        Toast.makeText(TheOnePlusApp.AppContext, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Asks to confirm; onOk runs when the user taps OK.
     */
    public static void showDialog(Context context, String title, String message, DialogInterface.OnClickListener onOk) {
        // The negative button has a null listener, so a tap on it only dismisses the dialog; the
        // positive button also dismisses it after calling onOk.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", onOk)
                .setNegativeButton("取消", null)
                .show();
    }
}
