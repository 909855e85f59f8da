/*
 * Shows one user's post stream in a StreamingFragment placed in the content frame, with the title
 * set to the name passed in. onCreate reads the page type, user id, name and abroad flag from the
 * intent and sets up the header buttons. It then shows the fragment with the page type as its
 * tags. A search answer with code 13 replaces the fragment with one filtered by the returned tag,
 * and the explore button passes the same user details on.
 */
package com.calrifen.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.services.geocoder.GeocodeSearch;
import com.calrifen.android.R;
import com.calrifen.android.application.XiaoTangCaiApplication;
import com.calrifen.android.fragments.StreamingFragment;

public class NewFriendHomePageActivity extends MyBaseActivity {
	private Button homeButton;
	private Button backButton;
	private Button hiddenButton;
	private Button searchButton;
	private Button exploreButton;
	
	private String friendId;
	private TextView titleView;	
	String pageType;
	String userId;
	String friendName;
	
	StreamingFragment streamingFragment;

        private void setupViews(){
	    	homeButton = (Button) findViewById(R.id.button_home);
	    	homeButton
		    	.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
		                                XiaoTangCaiApplication.finishAllActivities();  
					}
		    	});
	    	
	    	backButton = (Button) findViewById(R.id.button_back);
	    	backButton.setVisibility(View.GONE);
	    	
	    	searchButton = (Button) findViewById(R.id.button_search);
	    	searchButton
		    	.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(NewFriendHomePageActivity.this, SearchActivity.class);
						intent.putExtra("Type", "VIP");
						intent.putExtra("friendId", userId);
						intent.putExtra("user", "Q");
						// Request code 2 is the one onActivityResult matches.
						startActivityForResult(intent, 2);
					}
		    	});
	    	
	    	exploreButton = (Button)findViewById(R.id.button_explore); 
	    	exploreButton
	    	.setOnClickListener(new View.OnClickListener() {

	    		@Override
	    		public void onClick(View v) {
	    			Intent intent=new Intent();
	    			intent.setClass(NewFriendHomePageActivity.this, ExploreActivity.class);
	    			intent.putExtra("name","VIP");
	    			intent.putExtra("userId",userId);
	    			intent.putExtra("friendName", friendName);
	    			// A null flag is sent as "0"; onCreate leaves it null when the extra is
	    			// absent.
	    			if(isAbroad==null){
	    				intent.putExtra("isAbroad", "0");
	    			}else{
	    				intent.putExtra("isAbroad",isAbroad);
	    			}
	    			System.out.println("isAbroad=="+isAbroad);    			
	    			startActivity(intent);
	    		}
	    	});
	    	
    	titleView = (TextView) findViewById(R.id.title);
        titleView.setText(friendName);
    	
    	hiddenButton = (Button) findViewById(R.id.button_hidden);
    	hiddenButton.setVisibility(View.GONE);
        }

        /**
         * Builds a new fragment each time and replaces the previous one; the fields are set before
         * the commit, so they are in place when the fragment starts. City is always empty here.
         */
        private void showStreamingFragment(String pageType, String userId) {
    		streamingFragment=new StreamingFragment();
        	streamingFragment.tags=pageType;
        	streamingFragment.userId=userId;
        	streamingFragment.city="";
    		android.app.FragmentManager fragmentManager = getFragmentManager();
            android.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.content_frame, streamingFragment);
            transaction.commit();
        }
        
        String isAbroad="";
        String tag="";
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        	super.onActivityResult(requestCode, resultCode, data);
        	// Only request 2 with code 13 is handled; the returned tag takes the page type's place
        	// as the fragment's tags, for the same user.
        	if(requestCode==2&&resultCode==13){
        		tag=data.getStringExtra("tag");
        		// Concatenating with "" turns a null tag into the text "null" instead of passing
        		// null.
        		showStreamingFragment(""+tag, userId);
        	}
        }
        
        @Override
        @SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_newfriendhomepage);
		
		Intent intent=getIntent();
		
		pageType = intent.getStringExtra("pageType");
        userId = intent.getStringExtra("userId");
        friendName = getIntent().getStringExtra("friendName");
        isAbroad=intent.getStringExtra("isAbroad");
		
		// Views are set up after the extras are read, because the title and the button handlers
		// use friendName, userId and isAbroad.
		setupViews();
	
	        new GeocodeSearch(this);		
	        System.out.println("friendId+friendName==:"+friendId+","+friendName);
		
		showStreamingFragment(pageType, userId);
    }

    @Override 
    protected void onDestroy() { 
        homeButton = null;
        backButton = null;
        hiddenButton = null;
        searchButton = null;
        exploreButton = null;
        
        friendId = null;
        titleView = null;	
        friendName = null;
        
        isAbroad=null;
    	setContentView(R.layout.wait);
    	System.gc();
        super.onDestroy(); 
    } 
}
