/*
 * Shows the password-recovery options screen, whose return button opens the login screen.
 */
package com.calrifen.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.calrifen.android.R;

public class WayToFindPasswordActivity extends Activity {
	
	/**
	 * The button starts a new LoginActivity without calling finish, so this screen stays on the
	 * back stack.
	 */
	private void initListeners(){
		Button returnButton = (Button) findViewById(R.id.title_btn_return);
		returnButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WayToFindPasswordActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_waytofindpassword);
		
		initListeners();
	}
}
