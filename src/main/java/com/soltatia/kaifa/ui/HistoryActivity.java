/*
 * Shows the search keywords stored as a JSON array under the "history" key, newest first, and
 * reopens BaiduActivity for a tapped keyword. SearchActivity appends to the same key. The bottom
 * bar goes through the callback passed to ToastUtils.showDialog, which removes the key and empties
 * the list.
 */
package com.soltatia.kaifa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.soltatia.kaifa.adapter.HistoryAdapter;
import com.soltatia.kaifa.utils.ToastUtils;
import com.soltatia.kaifa.widget.recyclerview.RecyclerViewDivider;
import com.soltatia.kaifa.widget.recyclerview.RecyclerViewUtils;
import com.mobile.theoneplus.R;
import com.zhy.base.cache.disk.DiskLruCacheHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends AppCompatActivity {
    @BindView(R.id.ll_bottom)
    LinearLayout ll_bottom;

    @BindView(R.id.listView)
    RecyclerView listView;
    /**
     * Starts empty and is filled once in onCreate; the adapter reads its rows from this list.
     */
    private List<String> list = new ArrayList<>();
    HistoryAdapter adapter;

    public void goBack(View view) {
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        ButterKnife.bind(this);

        try {
            helper = new DiskLruCacheHelper(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
        adapter = new HistoryAdapter(this, list);

        RecyclerViewUtils.setVerticalLinearLayout(listView);
        listView.addItemDecoration(new RecyclerViewDivider(this, 0, R.dimen.divider_line_height, R.color.gray));
        listView.setAdapter(adapter);
        // position maps straight to list, which holds the keywords in display order.
        adapter.setOnItemClickListener((position, id) -> {
            Intent intent = new Intent(this, BaiduActivity.class);
            intent.putExtra("name", list.get(position));
            startActivity(intent);
        });

        // Newest entries first
        JSONArray value = helper.getFJSONArray("history");
        if (value != null && value.size() > 0) {
            list.clear();
            // Walks the array from its last element to its first; e.g. stored [a, b, c] gives the
            // list c, b, a. An empty or missing array leaves the list empty.
            for (int i = value.size(); i > 0; i--) {
                list.add(value.getString(i - 1));
            }
            adapter.notifyDataSetChanged();
        }

        ll_bottom.setOnClickListener(v -> {
            ToastUtils.showDialog(this, "提示", "是否清空搜索历史", (dialog, which) -> {
                // The disk key is removed before the list on screen is cleared.
                helper.remove("history");
                list.clear();
                adapter.notifyDataSetChanged();
            });
        });
    }

    DiskLruCacheHelper helper;
}
