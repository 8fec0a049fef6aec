/*
 * Extends the journeyapps CaptureActivity without changes so it can serve as the scan screen.
 */
package com.mobile.theoneplus.module;

import android.os.Bundle;

import com.journeyapps.barcodescanner.CaptureActivity;

public class ScanActivity extends CaptureActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

    }
}
