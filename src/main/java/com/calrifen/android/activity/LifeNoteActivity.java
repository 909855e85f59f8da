/*
 * Hosts a StreamingFragment in mainLayout for the category given by the "pageType" extra, which
 * becomes the fragment's tags. The search button opens SearchActivity with request code 2. A
 * returned tag (result code 13) replaces the fragment with a new one filtered by "生活笔记" plus that
 * tag. When "isPhoto" is "Y", search is hidden and the title becomes 爱自拍.
 */
package com.calrifen.android.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calrifen.android.R;
import com.calrifen.android.fragments.StreamingFragment;

/**
 * 生活笔记  爱自拍  各自点击进来的 列表
 */
public class LifeNoteActivity extends MyBaseActivity {

    private Button btnBack;
    private Button btnHide;//隐藏参数
    private Button btnSearch;
    private TextView titleView;
    StreamingFragment streamingFragment;
    String isPhoto;
    String pageType;
    String tag = "";

    private void initButtons() {
        btnBack = (Button) findViewById(R.id.homeButton);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The close button shares the layout but is hidden on this screen.
        btnHide = (Button) findViewById(R.id.closeButton);
        btnHide.setVisibility(View.GONE);
        // 搜索按钮
        btnSearch = (Button) findViewById(R.id.searchButton);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LifeNoteActivity.this, SearchActivity.class);
                intent.putExtra("Type", "生活");
                intent.putExtra("user", "P");
                startActivityForResult(intent, 2);
            }
        });
    }

    /**
     * Each call builds a new fragment and replaces the one in mainLayout, so the previous list and
     * its scroll state are discarded. The empty userId and city are passed as-is to the fragment.
     */
    private void showStreamingFragment(String pageType) {
        streamingFragment = new StreamingFragment();
        streamingFragment.tags = pageType;// 设置列表数据类别
        streamingFragment.userId = "";
        streamingFragment.city = "";
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.mainLayout, streamingFragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 13 from the search request changes the list; every other result leaves
        // the current fragment in place.
        if (resultCode == 13 && requestCode == 2) {
            tag = data.getStringExtra("tag");
            Log.d("tag", tag);
            // A tag "旅行" gives the fragment tags "生活笔记旅行", with no separator.
            showStreamingFragment("生活笔记" + tag);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE); /// 让标题不见的方法
        setContentView(R.layout.activity_streaming);
        titleView = (TextView) findViewById(R.id.titleTextView);
        initButtons();
        Intent myIntent = getIntent();
        isPhoto = myIntent.getStringExtra("isPhoto");
        pageType = myIntent.getStringExtra("pageType");//接收传过来的标识

        // isPhoto must be present in the intent because equals is called on it; any other value
        // keeps search and the layout's title.
        if (isPhoto.equals("Y")) {// 爱自拍没有搜索按钮
            btnSearch.setVisibility(View.GONE);
            titleView.setText("爱自拍");
        }

        showStreamingFragment(pageType);
    }

    /**
     * Clears references to views, the fragment and the strings before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        btnBack = null;
        btnHide = null;
        btnSearch = null;
        titleView = null;
        streamingFragment = null;
        isPhoto = null;
        tag = null;
        super.onDestroy();
    }
}
