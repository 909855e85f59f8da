/*
 * Shows a fixed explanation page whose title bar offers two exits: home, which closes every open
 * activity through the application class, and return, which closes only this screen.
 */
package com.calrifen.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.calrifen.android.R;
import com.calrifen.android.application.XiaoTangCaiApplication;

public class ExplainActivity extends MyBaseActivity {
    Button homeButton;
    Button returnButton;

    private void initTitleButtons() {
        homeButton = (Button)findViewById(R.id.title_btn_home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XiaoTangCaiApplication.finishAllActivities();
            }
        });

        returnButton = (Button)findViewById(R.id.title_btn_return);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_explain);
        // The buttons are looked up after setContentView, since findViewById finds nothing before
        // the layout is set.
        initTitleButtons();
    }
}
