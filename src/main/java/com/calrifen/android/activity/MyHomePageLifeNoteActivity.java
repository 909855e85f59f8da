/*
 * Shows a paged feed of posts filtered by a fixed tag, with pull-to-refresh loading further pages.
 * onCreate reads the page type, sets the title and buttons, then setupList builds the adapter and
 * calls refreshData, which stores a request map in params and loads the first batch. Each load
 * appends results to the adapter's list and records the last item's id as the stored offset
 * preference. loadNextPage reads that offset back into the same params map for the next request. A
 * search answer either reloads the plain feed or reloads it with the returned tag added.
 */
package com.calrifen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calrifen.android.R;
import com.calrifen.android.adapter.MonthListAdapter;
import com.calrifen.android.async.BaseHttpAsyncTask;
import com.calrifen.android.application.XiaoTangCaiApplication;
import com.calrifen.android.model.Classify;
import com.calrifen.android.model.HpConMuseum;
import com.calrifen.android.model.SortType;
import com.calrifen.android.model.SubClassify;
import com.calrifen.android.msg.MuseumResult;
import com.calrifen.android.util.HttpRequestUtil;
import com.calrifen.android.widget.ClassifyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyHomePageLifeNoteActivity extends MyBaseActivity {
	String myFlag;
	private Button homeButton;
	private Button closeButton;
	private Button searchButton;
	private TextView titleView;

        /**
         * Default only; onCreate overwrites it from the intent extra before setupButtons checks
         * it.
         */
        private String pageType = "3";
        private int pageNumber = 1;

        private String defaultNo = "N";
        private String defaultYes = "Y";
        
	
	String classify3Id = "";
	String classify1Id = "";
	String classify2Id = "";
	
	private String flagTwo = "N";
	
	private List<Classify> classifyList = new ArrayList<Classify>();
	private HashMap<String, ArrayList<SubClassify>> subClassifyMap = new HashMap<String, ArrayList<SubClassify>>();
	private List<SortType> sortTypes = new ArrayList<SortType>();
	private ArrayList<HpConMuseum> museums = new ArrayList<HpConMuseum>();
	
	int layout1Id = -1;
	int layout2Id = -1;
	int layout3Id = -1;
	
	/**
	 * Passed to the adapter as its first flag; onCreate sets it to "N" for page type 5.
	 */
	private String showAll = "Y";
        PullToRefreshListView listView;
        MonthListAdapter adapter;
        
        private void setupButtons(){
        	homeButton = (Button) findViewById(R.id.button_home);
	    	homeButton
		    	.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
		                                XiaoTangCaiApplication.finishAllActivities();  
					}
		    	});
	    	
        	closeButton = (Button) findViewById(R.id.button_close);
	    	closeButton
		    	.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
						finish();
					}
		    	});
	    	
	    	searchButton = (Button) findViewById(R.id.button_search);
	    	searchButton
		    	.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyHomePageLifeNoteActivity.this, SearchActivity.class);
						intent.putExtra("Type", "lifenote");
						intent.putExtra("user", "M");
						// Request code 2 is what onActivityResult matches to handle the search
						// screen's answer.
						startActivityForResult(intent, 2);
					}
		    	});
	    	// Page type 5 hides search; this relies on onCreate reading pageType before calling
	    	// this method.
	    	if(pageType.equals("5")) {
	    		searchButton.setVisibility(View.GONE);;
	    	}
        }

        /**
         * Used for first and filtered loads: appends the whole result to whatever the adapter
         * already holds, so callers wanting a fresh list clear it first.
         */
        private void loadStreaming(final HashMap<String, String> map,
			boolean showDialog) {

		new BaseHttpAsyncTask<Void, Void, MuseumResult>(this, false) {

			@Override
			protected MuseumResult runInBackground(Void... params) {
				return HttpRequestUtil.getInstance().getStreaming(map);
			}

			@Override
			protected void onTaskFinished() {
				
				if(listView.i()) {
					listView.j();
				}
			}

			@Override
			protected void onResult(MuseumResult result) {
				adapter.getData().addAll(result.getResult());
				adapter.notifyDataSetChanged();
				// Stores the last item's id as the offset for the next page; if the last item's id
				// is 12, "12" is stored. An empty result stores "0".
				if(result.getResult().size() > 0)
				{
					HpConMuseum last = result.getResult().get(
							result.getResult().size() - 1);
					writePreference(MyPreferences.OFFSET, last.getId());	
				}
				else
				{
					writePreference(MyPreferences.OFFSET, "0");	
				}
			}

		}.execute();
	}

        /**
         * Request map from the latest full load; loadNextPage adds an offset to it and reuses it,
         * so any tag filter stays in place for later pages.
         */
        private HashMap<String, String> params;
        private String account;
        private String token;        
        private String function = "streaming";
        String offset;
	private void setupList() {
        	listView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
        	// Both callbacks request the next page; a also sets the last-updated label to the
        	// current date and time.
        	listView.setOnRefreshListener(new com.handmark.pulltorefresh.library.i<ListView>() {
        	                @Override
        	                public void a(PullToRefreshBase<ListView> refreshView) {
        	                        String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
        	                                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        	                        // Update the LastUpdatedLabel
        	                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        	                        loadNextPage();
        	                }
        	        @Override
        	                public void b(PullToRefreshBase<ListView> refreshView) {
        	                	loadNextPage();
        	        }
        	        });
        	adapter = new MonthListAdapter(museums, this, showAll,"Y", defaultNo, defaultNo);
        	listView.setAdapter(adapter);
        	
        	// Initial load, run after the adapter exists because the result handler writes into
        	// it.
        	refreshData(false);
        }

        /**
         * Used for later pages, with the same map plus an offset.
         */
        private void loadMore(final HashMap<String, String> map,
			boolean showDialog) {

		new BaseHttpAsyncTask<Void, Void, MuseumResult>(this, false) {

			@Override
			protected MuseumResult runInBackground(Void... params) {
				return HttpRequestUtil.getInstance().getStreaming(map);
			}

			@Override
			protected void onTaskFinished() {
				if(listView.i()) {
					listView.j();
				}
			}

			@Override
			protected void onResult(MuseumResult result) {
				if(result.getResult().size() == 0)
				{
					adapter.getData().addAll(result.getResult());
					adapter.notifyDataSetChanged();
                }
				else
				{
					// Skips the first returned item; for example, 5 results add items 2 to 5, and
					// the offset becomes the fifth item's id. An empty result leaves the stored
					// offset unchanged.
					adapter.getData().addAll(result.getResult().subList(1, result.getResult().size()));
					adapter.notifyDataSetChanged();
					
					HpConMuseum last = result.getResult().get(
							result.getResult().size() - 1);
					writePreference(MyPreferences.OFFSET, last.getId());			
				}
			}

		}.execute();
	}

	/**
	 * Builds a new params map with credentials read from preferences, user id -1 and the fixed
	 * tag, then starts a load with no offset key, so the first page is requested.
	 */
	final void refreshData(boolean dis) {
        	token = readPreference("GROUP_TOKEN");
        	account = readPreference("GROUP_ACCOUNT");
        	
        	
        	params = new HashMap<String, String>();
        	params.put("function", function);
        	params.put("token", token);
        	params.put("account", account);
        	params.put("userId", "-1");
        	params.put("tags", "生活");
        	
        	loadStreaming(params, dis);
	}

        /**
         * Precondition: params must already be set by refreshData or the tag search; setupList
         * loads before any pull can happen.
         */
        final void loadNextPage() {
                offset = readPreference(MyPreferences.OFFSET);
                params.put("offset", offset);
                
                loadMore(params, true);
        }

    private String friendId;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Only results from the search screen (request 2) are handled. Code 1 clears the list
            // and reloads from the first page.
            if(requestCode == 2 && resultCode == 1) {
            	adapter.getData().clear();
            	refreshData(false);
            } else if(requestCode == 2 && resultCode == 13) {
            	String tag=data.getStringExtra("tag");
        		
            	adapter.getData().clear();
        		
            	token=readPreference("GROUP_TOKEN");
            	account=readPreference("GROUP_ACCOUNT");
            	
            	
            	// Replaces params, so later pages from loadNextPage keep this tag filter.
            	params=new HashMap<String, String>();
            	params.put("function", function);
            	params.put("token",token);
            	params.put("account", account);
            	params.put("userId", "-1");
            	params.put("tags", "生活"+","+tag);
            	
            	loadStreaming(params, false);
           }
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myhomelifenote);
		Intent intent=getIntent();
		pageType=intent.getStringExtra("pageType");
		friendId=intent.getStringExtra("friendId");
		myFlag=intent.getStringExtra("my");
		titleView = (TextView) findViewById(R.id.title);
		// Page types 3, 4 and 5 get their own titles; other values keep the layout's title.
		if(pageType.equals("3")) {
			titleView.setText("生活");
		} else if(pageType.equals("4")) {
			titleView.setText("时尚格调");
		} else if(pageType.equals("5")) {
			titleView.setText("私有");
			showAll = "N";
		}
		

		// Order matters: setupButtons reads the pageType set above, and setupList starts the first
		// load.
		setupButtons();
		setupList();
		
    }

    ClassifyDialog classifyDialog;
    
    ClassifyDialog.DialogDismissListerner dismissListener=new ClassifyDialog.DialogDismissListerner() {
		
		@Override
		public void onDismiss() {
			Log.d("1--layout", classifyDialog.getLayout1Id()+"");
			
			layout1Id = classifyDialog.getLayout1Id();
	
			if (!classifyDialog.getisTwoItem()) {
			    	Log.d("2--layout", classifyDialog.getLayout2Id()+"");
				layout2Id = classifyDialog.getLayout2Id();
				classify2Id = classifyDialog.getLayout2Id() + "";
			}
	
			Log.d("3--layout", classifyDialog.getLayout3Id()+"");
			
			layout3Id = classifyDialog.getLayout3Id();
			
			classify1Id = classifyDialog.getLayout1Id() + "";
			classify3Id = classifyDialog.getLayout3Id() + "";
			
			refreshData(false);
		}
	};
}
