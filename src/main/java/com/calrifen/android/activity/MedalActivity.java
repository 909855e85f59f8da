/*
 * Switches between an all-medals fragment and a my-medals fragment in one container, moving a
 * green highlight between two indicator images to match. setupTabs starts on the all-medals
 * fragment. If the Intent names a badge, it then shows a popup with the badge's image, name and
 * description. Clicking the popup's checkbox closes it and moves to the my-medals fragment with
 * the same highlight change the tab switch makes.
 */
package com.calrifen.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.a.a.d.b.b_2;
import com.a.a.e_2;
import com.calrifen.android.R;
import com.calrifen.android.fragments.AllMedalFragment;
import com.calrifen.android.fragments.MyMedalFragment;

public class MedalActivity extends Activity {
	private RadioGroup tabGroup;
	ImageView myMedalImg,allMedalImg;
	SharedPreferences prefs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_medal);
		
		tabGroup = (RadioGroup) findViewById(R.id.radioGroup_selectBar);
		RadioButton rbtn_allMeal = (RadioButton) findViewById(R.id.rbtn_allmedal);
		RadioButton rbtn_myMeal = (RadioButton) findViewById(R.id.rbtn_mymedal);
		allMedalImg = (ImageView) findViewById(R.id.allmedal_img);
		myMedalImg = (ImageView) findViewById(R.id.mymedal_img);
		
		prefs=this.getSharedPreferences("COMMON", Context.MODE_PRIVATE);
		
		setupTabs();
	}
	
	/**
	 * Each switch commits a new fragment instance with replace, so a tab's fragment is rebuilt
	 * every time it is chosen.
	 */
	private void setupTabs(){
		myMedalImg.setBackgroundResource(R.color.white);
		allMedalImg.setBackgroundResource(R.color.backgroud_green);
		
		AllMedalFragment allMedalFrag=new AllMedalFragment();
		getFragmentManager()
			.beginTransaction()
			.replace(R.id.medal_container, allMedalFrag)
			.commit();
		
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rbtn_allmedal:					
					myMedalImg.setBackgroundResource(R.color.white);
		        	allMedalImg.setBackgroundResource(R.color.backgroud_green);
		        	
		        	AllMedalFragment allMedalFrag=new AllMedalFragment();
		    		getFragmentManager()
		    			.beginTransaction()
		    			.replace(R.id.medal_container, allMedalFrag)
		    			.commit();
					break;
				case R.id.rbtn_mymedal:
					myMedalImg.setBackgroundResource(R.color.backgroud_green);
		        	allMedalImg.setBackgroundResource(R.color.white);
		        	
		        	MyMedalFragment myMedalFrag=new MyMedalFragment();
		    		getFragmentManager()
		    			.beginTransaction()
		    			.replace(R.id.medal_container, myMedalFrag)
		    			.commit();
		        	break;
				default:
					break;
				}
			}
		});
		
		// The Intent must always carry badge_name because equals is called on it directly, so a
		// missing extra throws NullPointerException. An empty string skips the popup.
		if(!getIntent().getStringExtra("badge_name").equals("")){
			final AlertDialog dlg = new AlertDialog.Builder(MedalActivity.this).create();
	        // show() runs before setContentView, so the custom layout goes into the dialog window
	        // after the dialog has built its own content.
	        dlg.show();
	        Window window = dlg.getWindow();
	        window.setContentView(R.layout.medal_layout);

	        ImageView img=(ImageView) dlg.findViewById(R.id.medal_img);
	        e_2.a(MedalActivity.this)
			.a(getIntent().getStringExtra("image")).a(b_2.ALL).a(img);
	        
	        TextView title=(TextView) dlg.findViewById(R.id.medal_title);
	        title.setText(getIntent().getStringExtra("badge_name"));
	        
	        TextView desc=(TextView) dlg.findViewById(R.id.medal_desc);
	        desc.setText(getIntent().getStringExtra("desc"));
	        
	        // Any click on the checkbox, checked or not, dismisses the dialog and applies the same
	        // highlight and fragment as the my-medals tab.
	        CheckBox btn=(CheckBox) dlg.findViewById(R.id.my_medal_btn);
	        btn.setOnClickListener(new View.OnClickListener(){//关闭提示框
				@Override
				public void onClick(View v) {
					 dlg.dismiss();
					 myMedalImg.setBackgroundResource(R.color.backgroud_green);
			        	allMedalImg.setBackgroundResource(R.color.white);
			        	
			        	MyMedalFragment myMedalFrag=new MyMedalFragment();
			    		getFragmentManager()
			    			.beginTransaction()
			    			.replace(R.id.medal_container, myMedalFrag)
			    			.commit();
				}
	        });
		}
	}
}
