/*
 * Shows the page given by the "link" extra in a WebView with JavaScript on, under the title from
 * the "title" extra. A WebChromeClient copies load progress into the progress bar, and the same
 * bar is passed to MyWebViewClient. The return button only finishes the activity.
 */
package com.calrifen.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrifen.android.R;
import com.calrifen.android.widget.MyWebViewClient;

public class WebActivity extends Activity {

	WebView webView;
	Button returnButton;
	TextView titleText;
	ProgressBar progressBar;
	SharedPreferences preferences;
	
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" }) 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_web);
		
		titleText = (TextView) findViewById(R.id.index_title_text);
		titleText.setText(getIntent().getStringExtra("title"));
		
		returnButton = (Button) findViewById(R.id.my_btn_return);
		returnButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WebActivity.this.finish();
			}
		});
		
		progressBar = (ProgressBar) findViewById(R.id.web_progress);

		webView = (WebView)findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new MyWebViewClient(progressBar));
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged (android.webkit.WebView view, int newProgress) {
				// newProgress runs from 0 to 100, and it is written straight to the bar.
				progressBar.setProgress(newProgress);
			}
		});

		// Both clients are attached before loadUrl, so events from the first load reach them.
		webView.loadUrl(getIntent().getStringExtra("link"));
		preferences = getSharedPreferences("COMMON", MODE_PRIVATE);
	}

}
