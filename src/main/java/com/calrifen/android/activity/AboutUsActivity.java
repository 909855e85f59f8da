/*
 * Shows the app's version name and code in an About screen, with a return button that closes the
 * screen and a home button that is hidden but still wired to finish all activities. onCreate
 * removes the title bar, sets the layout and then calls initViews, which needs the views from that
 * layout.
 */
package com.calrifen.android.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.calrifen.android.R;
import com.calrifen.android.application.XiaoTangCaiApplication;

public class AboutUsActivity extends MyBaseActivity {
    Button returnButton;
    Button homeButton;
    TextView versionText;
    private void initViews() {
        versionText = (TextView)findViewById(R.id.versionCode);
        // If the package lookup fails, the stack trace is printed and the text keeps whatever the
        // layout gave it.
        try {
            versionText.setText(getVersion());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        homeButton = (Button)findViewById(R.id.title_btn_home);
        // Hidden, yet the listener below is still attached, so making it visible is enough to
        // enable going home.
        homeButton.setVisibility(View.GONE);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回到首页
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

    //   获取版本信息
    public String getVersion() throws PackageManager.NameNotFoundException {
        PackageManager pm = getPackageManager();
        // Flag 0 asks for no extra package data. Version name "1.2" with code 5 gives "1.2(5)".
        PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
        return pi.versionName+"("+pi.versionCode+")";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about_us);
        initViews();
    }
}
