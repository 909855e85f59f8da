/*
 * Shows the "text", "time" and "title" intent extras on a screen without a title bar, and closes
 * when the text is tapped.
 */
package com.calrifen.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calrifen.android.R;

public class DetailTextActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_detail_text);
        TextView textView = (TextView) findViewById(R.id.text);
        // A newline is appended after the text, and a missing "text" extra shows as the word
        // "null".
        textView.setText(getIntent().getStringExtra("text") + "\n");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.time)).setText(getIntent().getStringExtra("time"));
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
    }
}
