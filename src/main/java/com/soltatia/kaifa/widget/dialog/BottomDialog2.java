/*
 * Builds a dialog anchored to the bottom of the screen at full width from dialog_bottom2, and
 * forwards taps on its four text views to one shared listener. Each click lambda reads the
 * listener field at tap time and calls it with no null check, so setOnBackListenr must be called
 * before the dialog is shown.
 */
package com.soltatia.kaifa.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.mobile.theoneplus.R;

/**
 * The browser's menu: a dialog at the bottom with four entries, collection, history, refresh
 * and add, each reported to the OnBackListenr.
 */
public class BottomDialog2 extends Dialog {

    public interface OnBackListenr {
        void collection();

        void history();

        void refresh();

        void add();
    }

    private OnBackListenr listener;

    public BottomDialog2(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context);
        // The title feature has to be requested before setContentView, because Android throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bottom2);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Width matches the screen and height wraps the content, so the menu spans the bottom edge
        // and is only as tall as its entries.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.tv_collection).setOnClickListener(v -> listener.collection());
        findViewById(R.id.tv_history).setOnClickListener(v -> listener.history());
        findViewById(R.id.tv_refresh).setOnClickListener(v -> listener.refresh());
        findViewById(R.id.tv_add).setOnClickListener(v -> listener.add());
    }

    public void setOnBackListenr(OnBackListenr listener) {
        this.listener = listener;
    }
}
