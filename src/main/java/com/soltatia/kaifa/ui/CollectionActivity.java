/*
 * Lists the CollectionModel entries saved under the "collection" key of DiskLruCacheHelper, which
 * BaiduActivity's add callback writes. Tapping a row opens ArticleDetailActivity with that entry's
 * url and name. The bottom bar goes through the callback passed to ToastUtils.showDialog, which
 * deletes the stored list and empties the one on screen.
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

import com.soltatia.kaifa.adapter.CollectionAdapter;
import com.soltatia.kaifa.model.CollectionModel;
import com.soltatia.kaifa.utils.ToastUtils;
import com.soltatia.kaifa.widget.recyclerview.RecyclerViewDivider;
import com.soltatia.kaifa.widget.recyclerview.RecyclerViewUtils;
import com.mobile.theoneplus.R;
import com.zhy.base.cache.disk.DiskLruCacheHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CollectionActivity extends AppCompatActivity {
    @BindView(R.id.ll_bottom)
    LinearLayout ll_bottom;

    @BindView(R.id.listView)
    RecyclerView listView;

    CollectionAdapter adapter;
    List<CollectionModel> listData = new ArrayList<>();
    DiskLruCacheHelper helper;

    public void goBack(View view) {
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        ButterKnife.bind(this);
        try {
            helper = new DiskLruCacheHelper(this);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A missing key gives null, which is replaced by an empty list so the adapter and click
        // handler never see null.
        listData = helper.getList("collection", CollectionModel.class);
        if (listData == null) {
            listData = new ArrayList<>();
        }
        adapter = new CollectionAdapter(this, listData);
        RecyclerViewUtils.setVerticalLinearLayout(listView);
        listView.addItemDecoration(new RecyclerViewDivider(this, 0, R.dimen.divider_line_height, R.color.gray));
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener((position, id) -> {
            Intent intent = new Intent(this, ArticleDetailActivity.class);
            // position indexes listData directly, so the list must stay in the order it was given
            // to the adapter.
            intent.putExtra("url", listData.get(position).getUrl());
            intent.putExtra("name", listData.get(position).getName());
            startActivity(intent);
        });

        ll_bottom.setOnClickListener(v -> {
            ToastUtils.showDialog(this, "提示", "是否清空收藏", (dialog, which) -> {

                // The disk entry is removed first, then the in-memory list is cleared and the
                // adapter is told to redraw.
                helper.remove("collection");
                listData.clear();
                adapter.notifyDataSetChanged();
            });
        });
    }
}
