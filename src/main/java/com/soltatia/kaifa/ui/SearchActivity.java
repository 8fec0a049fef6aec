/*
 * Takes a keyword from an EditText and, on the keyboard's search action, opens BaiduActivity for
 * it and appends it to the "history" JSON array in DiskLruCacheHelper. The same array fills the
 * list below, newest first. A keyword equal to one of the "|"-separated entries of the vvValue
 * extra skips the search. When isCheck is true, the status bar gets a random opaque colour that
 * back or cancel return with result code 1000. Otherwise a conf.txt file under external storage is
 * written and the activity finishes with result 1234.
 */
package com.soltatia.kaifa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.soltatia.kaifa.adapter.HistoryAdapter;
import com.soltatia.kaifa.utils.StatusBarUtils;
import com.soltatia.kaifa.utils.StringUtil;
import com.soltatia.kaifa.utils.ToastUtils;
import com.soltatia.kaifa.widget.recyclerview.RecyclerViewDivider;
import com.soltatia.kaifa.widget.recyclerview.RecyclerViewUtils;
import com.mobile.theoneplus.utils.FileUtil;
import com.mobile.theoneplus.R;
import com.zhy.base.cache.disk.DiskLruCacheHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SearchActivity extends AppCompatActivity {
    //搜索
    @BindView(R.id.edit_query)
    EditText edit_query;
    @BindView(R.id.ll_bottom)
    LinearLayout ll_bottom;
    @BindView(R.id.listView)
    RecyclerView listView;
    private List<String> list = new ArrayList<>();
    HistoryAdapter adapter;

    /**
     * Follows the same result rule as onBackPressed: with isCheck it returns ranColor under code
     * 1000, and ranColor is still 0 if no keyword matched; otherwise it just finishes.
     */
    public void onCancel(View view) {
        if (isCheck) {
            Intent intent = getIntent();
            intent.putExtra("ranColor", ranColor);
            setResult(1000, intent);
            finish();
        } else {
            finish();
        }

    }

    /**
     * Set from the vvValue extra; getStringExtra gives null when the extra is absent.
     */
    private String vvValue = "";
    /**
     * Defaults to true when the caller passes no isCheck extra; it picks the colour branch or the
     * file branch for a matched keyword.
     */
    private boolean isCheck = true;
    /**
     * 0 until a matched keyword sets a colour; it is returned to the caller with result 1000.
     */
    private int ranColor = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        vvValue = getIntent().getStringExtra("vvValue");
        isCheck = getIntent().getBooleanExtra("isCheck", true);
        try {
            helper = new DiskLruCacheHelper(this);
        } catch (IOException e) {
            e.printStackTrace();
        }

        ll_bottom.setOnClickListener(v -> {
            ToastUtils.showDialog(this, "提示", "是否清空搜索历史", (dialog, which) -> {
                clearHistory();
            });
        });

        adapter = new HistoryAdapter(this, list);
        RecyclerViewUtils.setVerticalLinearLayout(listView);
        listView.addItemDecoration(new RecyclerViewDivider(this, 0, R.dimen.divider_line_height,
                R.color.gray));
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener((position, id) -> {
            Intent intent = new Intent(this, BaiduActivity.class);
            intent.putExtra("name", list.get(position));
            startActivity(intent);
        });
        // Called after the adapter is attached, so stored history shows at once.
        listHistory();


        // Returns true only for IME_ACTION_SEARCH, which consumes that action; other actions
        // return false and keep the default handling.
        edit_query.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (StringUtil.notEmpty(vvValue)) {
                    // vvValue holds "|"-separated keywords that trigger special handling
                    String[] vv = vvValue.split("\\|");
                    String query = edit_query.getText().toString();
                    boolean contains = false;
                    // Exact, case-sensitive match against each entry; e.g. vvValue "a|b" with
                    // query "b" sets contains.
                    for (int i = 0; i < vv.length; i++) {
                        if (query.equals(vv[i])) {
                            contains = true;
                            break;
                        }
                    }
                    if (contains) {
                        if (isCheck) {
                            ranColor = getRandomColor();
                            StatusBarUtils.setWindowStatusBarColor(this, ranColor);
                        } else
                            try {
                                // The kai directory is made first; an IOException is printed,
                                // and setResult and finish are then skipped.
                                String path = Environment.getExternalStorageDirectory().toString()
                                        + "/kai";
                                new File(path).mkdirs();
                                File conf = new File(path + "/conf.txt");
                                if (!conf.exists())
                                    conf.createNewFile();
                                FileUtil.writeFile(conf, "jump");
                                setResult(1234, getIntent());
                                finish();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                    } else {
                        // A keyword that matches nothing takes the same path as when no vvValue is
                        // set.
                        Intent intent = new Intent(this, BaiduActivity.class);
                        intent.putExtra("name", edit_query.getText().toString());
                        startActivity(intent);
                        addHistory(edit_query.getText().toString());
                    }

                } else {
                    Intent intent = new Intent(this, BaiduActivity.class);
                    intent.putExtra("name", edit_query.getText().toString());
                    startActivity(intent);
                    addHistory(edit_query.getText().toString());
                }
                return true;
            }
            return false;

        });

    }

    @Override
    public void onBackPressed() {
        // With isCheck the activity finishes itself with code 1000 instead of the default back
        // handling.
        if (isCheck) {
            Intent intent = getIntent();
            intent.putExtra("ranColor", ranColor);
            setResult(1000, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    public int getRandomColor() {
        //默认不透明
        Random random = new Random();
        // nextInt(0xffffff) gives 0 to 0xfffffe for the RGB bits, and adding 0xff000000 sets full
        // alpha; e.g. 0x123456 becomes 0xff123456.
        return random.nextInt(0xffffff) + 0xff000000;

    }

    public void addHistory(String name) {
        // Appends without checking for duplicates, so a repeated search appears twice. The whole
        // array is written back, then the list on screen is rebuilt.
        JSONArray value = helper.getFJSONArray("history");
        if (value == null) {
            value = new JSONArray();
        }
        value.add(name);
        helper.put("history", value);
        listHistory();
    }

    public void listHistory() {
        JSONArray value = helper.getFJSONArray("history");
        // Rebuilds only when stored entries exist; an empty or missing array leaves the current
        // list as it is, which is why clearHistory clears the list itself.
        if (value != null && value.size() > 0) {
            list.clear();
            for (int i = value.size(); i > 0; i--) {
                list.add(value.getString(i - 1));
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void clearHistory() {
        helper.remove("history");
        list.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Assigned in onCreate; it stays null if the DiskLruCacheHelper constructor throws.
     */
    DiskLruCacheHelper helper;

}
