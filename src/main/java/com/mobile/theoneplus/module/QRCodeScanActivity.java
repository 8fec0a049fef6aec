/*
 * Shows one button that starts a ZXing scan using ScanActivity as the capture screen. The result
 * comes back through onActivityResult: a scan is copied to the clipboard and shown in a toast,
 * while a cancelled scan only shows a cancel toast.
 */
package com.mobile.theoneplus.module;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.mobile.theoneplus.R;
import com.mobile.theoneplus.view.BaseActivity;

public class QRCodeScanActivity extends BaseActivity {

    @BindView(R.id.btn_scan)
    Button btnScan;
    private int REQUEST_CODE = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btnScan.setOnClickListener(v -> {
            // IntentIntegrator picks its own request code, which parseActivityResult later uses to
            // recognise the reply.
            IntentIntegrator integrator = new IntentIntegrator(QRCodeScanActivity.this);
            integrator.setCaptureActivity(ScanActivity.class);
            integrator.initiateScan();
        });
        }

        @Override
        protected void onActivityResult ( int requestCode, int resultCode, Intent data){
        // Returns null when the request code is not the integrator's, so other activity results
        // fall to the else branch.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // Null contents means the scan ended without a code, for example when the user backed
            // out.
            if (result.getContents() == null) {

                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                // Copying happens first, so the user sees the copy toast and then the scanned-text
                // toast.
                onClickCopy(result.getContents());
                Toast.makeText(this, "Scanned: " + result.getContents(), Toast.LENGTH_LONG).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //触发复制时调用
    public void onClickCopy(String text) {
        // Replaces whatever the clipboard held with the scanned text as plain text.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(text);
        Toast.makeText(this, "复制成功，可以发给朋友们了。", Toast.LENGTH_LONG).show();
    }

    @Override
    protected int getLayoutRes() {
        // The layout must contain btn_scan, which the view binding requires.
        return R.layout.qr_code_scan;
    }
    }
