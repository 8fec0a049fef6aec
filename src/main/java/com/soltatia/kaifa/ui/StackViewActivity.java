/*
 * Shows the Uri from the launching Intent as a card in a StackView, backed by a list that starts
 * with that one Uri. The previous button appends the same Uri again and notifies the adapter, so
 * each tap adds one card; the next button closes the screen. The list is handed to MyStackAdapter
 * when it is created in onCreate.
 */
package com.soltatia.kaifa.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.StackView;

import com.soltatia.kaifa.adapter.MyStackAdapter;
import com.mobile.theoneplus.R;

import java.util.ArrayList;
import java.util.List;

public class StackViewActivity extends AppCompatActivity implements View.OnClickListener {

    private Uri homeUri;
    private StackView mStackView = null;
    private ImageView mPrevBtn = null;
    private ImageView mNextBtn = null;
    SimpleAdapter simpleAdapter;
    private int[] mImageIds = new int[] { R.drawable.cangshu,
            R.drawable.btn_float_audio, R.drawable.cangshu,
            R.drawable.btn_star_yellow, R.drawable.wallet_header_bg,
            R.drawable.btn_float_audio, R.drawable.wallet_prompt_bg,
            R.drawable.btn_star_yellow };

    private List<Uri> list = new ArrayList<>();

    MyStackAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stack_view);

        // getData() is null when the Intent carries no data, and that null becomes the first
        // entry.
        homeUri = getIntent().getData();
        list.add(homeUri);
        mStackView = findViewById(R.id.stackview);
        mPrevBtn = findViewById(R.id.prev_btn);
        mNextBtn = findViewById(R.id.next_btn);

        adapter = new MyStackAdapter(this, list);
        mStackView.setAdapter(adapter);
        mPrevBtn.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Both buttons use this one listener; the view id picks the action, and any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.prev_btn:
                list.add(homeUri);
                adapter.notifyDataSetChanged();
                break;
            case R.id.next_btn:
                finish();
                break;

            default:
                break;
        }
    }
}
