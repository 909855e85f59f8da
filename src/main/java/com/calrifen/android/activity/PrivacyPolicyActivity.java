/*
 * Shows the privacy policy screen without a title bar and fills a text view with the installed
 * app's version. The home button calls the application-wide helper that finishes all activities,
 * and the return button finishes only this screen. onCreate sets the content view before
 * initViews, because initViews looks its views up by id.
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

/**
 * 隐私条款的活动类
 * 
 */
public class PrivacyPolicyActivity extends MyBaseActivity {

	/**
	 * 回首页按钮
	 */
	Button homeButton;
	/**
	 * 返回按钮的
	 */
	Button returnButton;
	/**
	 * 显示当期读取app版本号
	 */
	TextView versionText;

	/**
	 * 初始化各控件
	 */
	private void initViews() {

		// 显示当期读取app版本号
		versionText = (TextView) findViewById(R.id.versionCode);

		// If the package lookup fails, the stack trace is printed and the text view keeps whatever
		// its layout gave it.
		try {
			String versionName = this.getVersion();
			versionText.setText(versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// 回首页按钮的点击事件监听
		homeButton = (Button) findViewById(R.id.title_btn_home);
		homeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				XiaoTangCaiApplication.finishAllActivities();
			}
		});
		// 返回按钮的点击事件监听
		returnButton = (Button) findViewById(R.id.title_btn_return);
		returnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	/**
	 * 获取版本名称及版本号
	 * 
	 * @return 当前应用的版本名称及版本号
	 */
	public String getVersion() throws PackageManager.NameNotFoundException {
		PackageManager manager = this.getPackageManager();
		PackageInfo info;
		info = manager.getPackageInfo(this.getPackageName(), 0);
		// Joins the version name with the version code in brackets, so name "1.2" and code 5 give
		// "1.2(5)".
		String version = info.versionName + "(" + info.versionCode + ")";
		return version;

	}

	/**
	 * 创建时调用的方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_privacy_policy);

		initViews();

	}
}
