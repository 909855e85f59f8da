/*
 * Shows one badge's rule screen: the description text and the image from the Intent's desc and
 * image extras, with a return button that closes it.
 */
package com.calrifen.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.d.b.b_2;
import com.a.a.e_2;
import com.calrifen.android.R;

public class MedalRuleActivity extends Activity {
	ImageView badgeImage;
	TextView descText;
	Button returnButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_medal_rule);
		
		badgeImage = (ImageView) findViewById(R.id.img);
		descText = (TextView) findViewById(R.id.text);
		// Both values come straight from the Intent; the image string goes through the e_2 chain
		// with b_2.ALL into badgeImage.
		descText.setText(getIntent().getStringExtra("desc"));
		e_2
		.a(this)
		.a(getIntent().getStringExtra("image")).a(b_2.ALL).a(badgeImage);
		

		returnButton = (Button) findViewById(R.id.btn_return);
		// Return only finishes the activity; no result is set.
		returnButton.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
