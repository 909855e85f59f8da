/*
 * Builds the settings screen shown after login, with back, change-password, logout, about,
 * enterprise and privacy-policy rows and a cache row that shows its size and clears it on tap.
 * onCreate reads the stored token, removes any leftover temp.jpg under FilesUtils.BASE_PATH and
 * keeps a Uri for that path, then initViews wires each row. The stored account gates the
 * change-password row, and both logout and cache clearing call e_2 first on the main thread and
 * then on a worker thread.
 */
package com.calrifen.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.e_2;
import com.calrifen.android.R;
import com.calrifen.android.multiphoto.FilesUtils;
import com.calrifen.android.util.DataCleanManager;

import java.io.File;

/**
 * 登录后拓展信息界面
 */
public class PersonalInfoActivity extends MyBaseActivity {

	Button titleReturnButton;
	Button backButton;
	private String account;
	String token;
	RelativeLayout exLoginLayout;
	RelativeLayout logoutLayout, changePwLayout;
	RelativeLayout aboutLayout, policyLayout,explainLayout,cacheLayout;
	TextView cacheSizeText;
	Uri photoUri;

	/**
	 * 初始化界面
	 */
	@SuppressLint("NewApi")
	private void initViews() {

		titleReturnButton = (Button) this
				.findViewById(R.id.index_title_btn_return);
		backButton = (Button) this.findViewById(R.id.my_btn_return);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		changePwLayout = (RelativeLayout) this
				.findViewById(R.id.changepw_layout);
		changePwLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Needs an account of at least two characters, e.g. "a" does nothing; when
				// allowed, this screen closes after starting ModifyPwActivity.
				if (!account.equals("") && account.length() > 1) {
					Intent intent = new Intent();
					intent.setClass(PersonalInfoActivity.this,
							ModifyPwActivity.class);
					intent.putExtra(ModifyPwActivity.EXTRA_ACCOUNT, account);
					PersonalInfoActivity.this.startActivity(intent);
					finish();
				}
			}
		});

		exLoginLayout = (RelativeLayout) this.findViewById(R.id.exlogin_layout);

		logoutLayout = (RelativeLayout) this
				.findViewById(R.id.loginout_layout);
		logoutLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Navigation below does not wait for the worker thread started next.
				e_2.b(getApplicationContext())
						.e();
				new Thread(new Runnable() {
					@Override
					public void run() {
						e_2.b(getApplicationContext()).f();
					}
				}).start();
				// The token is removed before LoginActivity starts; finishing
				// MainPageActivity.currentActivity relies on that static field holding a live
				// activity.
				deletePreference("GROUP_TOKEN");
				Intent intent = new Intent();
				intent.setClass(PersonalInfoActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
				MainPageActivity.currentActivity.finish();
			}
		});

		// Read after the listeners are attached, which works because account is only used when a
		// row is tapped.
		account = readPreference("GROUP_ACCOUNT");

		aboutLayout = (RelativeLayout) this.findViewById(R.id.about_layout);
		aboutLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalInfoActivity.this,
						AboutUsActivity.class);
				startActivity(intent);

			}
		});

		explainLayout = (RelativeLayout)this.findViewById(R.id.explain);
		explainLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent =new Intent(PersonalInfoActivity.this,EnterpriseActivity.class);
				startActivity(intent);
			}
		});

		policyLayout = (RelativeLayout) this.findViewById(R.id.policy_layout);
		policyLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalInfoActivity.this,
						PrivacyPolicyActivity.class);
				startActivity(intent);

			}
		});

		/** 显示缓存大小 */
        cacheSizeText = (TextView)findViewById(R.id.cacheSize);
		try {
            // If computing the size fails, the text keeps its layout default.
            cacheSizeText.setText(""+DataCleanManager.getCacheSize(e_2.a(getApplicationContext())));
		} catch (Exception e) {
			e.printStackTrace();
		}
        cacheLayout = (RelativeLayout)findViewById(R.id.cache_layout);
		cacheLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Created during the click on the main thread, so handleMessage runs there and may
				// update cacheSizeText; only what == 1 is handled.
				final Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case 1:
							try {
								cacheSizeText.setText(""
										+ DataCleanManager.getCacheSize(e_2.a(getApplicationContext())));
								Toast.makeText(PersonalInfoActivity.this,"清理成功",
										Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						super.handleMessage(msg);
					}
				};

				// 收缓存 垃圾
				DataCleanManager.cleanApplicationData(
						getApplicationContext(), FilesUtils.BASE_PATH);
				e_2
						.b(getApplicationContext())
						.e();
				new Thread(new Runnable() {
					@Override
					public void run() {
						e_2
								.b(getApplicationContext())
								.f();
						// Sent only after f() returns, so the size is read again once the worker's
						// part has finished.
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}).start();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login_expand);
		token = this.readPreference("GROUP_TOKEN");

		// 创建用于保存照片的文件
		File photoFile = null;
		try {
			// The path is fixed, and photoUri is built from it whether or not a file is there
			// after the delete.
			photoFile = new File(FilesUtils.BASE_PATH + "/temp.jpg");
			if (photoFile.exists()) {
				photoFile.delete();// 删除上一次拍摄的照片
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		photoUri = Uri.fromFile(photoFile);
		// 功能
		initViews();
	}

}
