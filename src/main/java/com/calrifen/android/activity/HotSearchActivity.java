/*
 * Opens a title-less screen for the hot-search layout.
 */
package com.calrifen.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.calrifen.android.R;

public class HotSearchActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_hot_search);
    }
}
