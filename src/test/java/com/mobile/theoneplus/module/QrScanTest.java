/*
 * Drives the QR scan screen under Robolectric. A click on the scan button must start ScanActivity,
 * and results are then handed back to the first activity as if the scanner had returned them. An
 * OK result carrying scanned text is expected to reach both the clipboard and a toast, and a
 * cancelled result is expected to show a cancel toast instead.
 */
package com.mobile.theoneplus.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.google.zxing.client.android.Intents;
import com.mobile.theoneplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    @Test
    public void scanResultIsCopiedAndShownAndACancelIsShown() {
        QRCodeScanActivity activity = Robolectric.buildActivity(QRCodeScanActivity.class).setup().get();
        activity.findViewById(R.id.btn_scan).performClick();
        // The intent the click started is used twice: once to launch the scanner and once as the
        // request intent in receiveResult, so both results match the request the activity actually
        // made.
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class, scan).setup().get();
        assertFalse(scanner.isFinishing());

        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "http://qr.example/1"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://qr.example/1", clipboard.getText().toString());
        assertEquals("Scanned: http://qr.example/1", ShadowToast.getTextOfLatestToast());

        shadowOf(activity).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertEquals("Cancelled", ShadowToast.getTextOfLatestToast());
    }
}
