/*
 * Gives a RecyclerView a vertical, top-to-bottom LinearLayoutManager built from the view's own
 * context, replacing any manager it already had.
 */
package com.soltatia.kaifa.widget.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class RecyclerViewUtils {

    public static void setVerticalLinearLayout(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
    }
}
