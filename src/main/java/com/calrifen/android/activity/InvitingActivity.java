/*
 * Shows an invitation screen: its back button closes it, and its invite button opens the ShareSDK
 * one-key share panel filled with a fixed title, text, image and links.
 */
package com.calrifen.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.calrifen.android.R;

import wa.android.common.baseactivity.BaseActivity;

public class InvitingActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_inviting);
		
		((Button)findViewById(R.id.btn_back_invting)).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}	
		});

		((Button)findViewById(R.id.btn_invting)).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				shareApp();
			}	
		});
	}
	
	/**
	 * ShareSDK is initialized on every tap and a fresh OnekeyShare is built each time, so no share
	 * settings carry over between taps. Only the site name comes from a resource (app_name); every
	 * other field is a literal.
	 */
	private void shareApp(){
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 

		// title标题
		oks.setTitle("小棠菜");
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.calrifen.android");
		// text是分享文本
		oks.setText("嗨，我认为你才是真正有文艺范的旅行达人，下载这个应用吧，我等你呀。");
		//分享网络图片
		oks.setImageUrl("http://media.example/attachments/avata/2014/11-29/20141129204052.jpg");
		// url
		oks.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.calrifen.android");
		// comment是我对这条分享的评论
		oks.setComment("评论");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.calrifen.android");
		// 启动分享GUI
		oks.show(this);
	}
}
