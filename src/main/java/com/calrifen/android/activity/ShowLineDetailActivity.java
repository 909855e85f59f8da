/*
 * Loads one line's posts from the server and keeps them in six parallel lists, where index i of
 * each list belongs to the same post. The list view, the item click and showMap all read those
 * lists by the same index, so entries must be appended together. Data arrives once, from loadLine
 * in onCreate; the lists only grow and the adapter is notified after a full parse.
 */
package com.calrifen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.a.a.e_2;
import com.calrifen.android.R;
import com.calrifen.android.util.api.APIRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wa.android.volley.DefaultRetryPolicy;
import wa.android.volley.Request;
import wa.android.volley.RequestQueue;
import wa.android.volley.Response;
import wa.android.volley.VolleyError;
import wa.android.volley.toolbox.Volley;

/**
 * 路线详情：路线中的帖子，点击看帖子，地图按钮进入路线地图
 */
public class ShowLineDetailActivity extends MyBaseActivity {

	/**
	 * ids, titles, images, users, lats and lngs hold one entry per post, in server order.
	 */
	private ArrayList<String> ids = new ArrayList<String>();
	private ArrayList<String> titles = new ArrayList<String>();
	private ArrayList<String> images = new ArrayList<String>();
	private ArrayList<String> users = new ArrayList<String>();
	private ArrayList<String> lats = new ArrayList<String>();
	private ArrayList<String> lngs = new ArrayList<String>();
	private PostAdapter adapter = new PostAdapter();
	/**
	 * Static, so one queue is created lazily and shared by every instance of this screen.
	 */
	private static RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_line_detail);
		((TextView) findViewById(R.id.line_title)).setText(getIntent().getStringExtra("line_name"));
		findViewById(R.id.btn_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_line_map).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMap();
			}
		});
		ListView listView = (ListView) findViewById(R.id.line_post_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ShowLineDetailActivity.this, GalleryUrlActivity.class);
				// Position indexes the same lists the adapter shows, so the extras match the
				// tapped row.
				intent.putExtra("postId", ids.get(position));
				intent.putExtra("longitude", lngs.get(position));
				intent.putExtra("latitude", lats.get(position));
				startActivity(intent);
			}
		});
		loadLine();
	}

	private void loadLine() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("function", "showMagazine");
		params.put("token", readPreference("GROUP_TOKEN"));
		params.put("id", getIntent().getStringExtra("line_id"));
		APIRequest request = new APIRequest(Request.Method.POST, "http://mobile.api.travelnotes.example/showMagazine", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// Only the text "false" stops here; any other result goes on to parse
							// "posts".
							if (response.getString("result").equals("false")) {
								toastMsg(response.getString("reason"));
								return;
							}
							JSONArray posts = response.getJSONArray("posts");
							for (int i = 0; i < posts.length(); i++) {
								JSONObject post = posts.getJSONObject(i);
								ids.add(post.getString("postId"));
								titles.add(post.getString("postName"));
								JSONArray imgs = post.getJSONArray("headImgList");
								// A post with no head images gets an empty image string so the
								// lists stay the same length.
								images.add(imgs.length() > 0 ? imgs.getJSONObject(0).getString("image") : "");
								// optString gives an empty string for a missing key; showMap
								// treats an empty lat, or the text "null", as no place.
								users.add(post.optString("user_name"));
								lats.add(post.optString("lat"));
								lngs.add(post.optString("lng"));
							}
							// Notified once, after every post is appended.
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							toastMsg("路线加载失败");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						toastMsg("未检测到网络，请检查");
					}
				});
		// 120000 ms initial timeout, at most one retry, backoff multiplier 1.0.
		request.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
		if (requestQueue == null) {
			// Application context, since the static queue can outlive this activity.
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		requestQueue.add(request);
	}

	// posts without a place are left off the map
	private void showMap() {
		Intent intent = new Intent(this, LineMapActivity.class);
		ArrayList<String> mapIds = new ArrayList<String>(), mapLats = new ArrayList<String>(), mapLngs = new ArrayList<String>();
		ArrayList<String> mapImages = new ArrayList<String>(), mapTitles = new ArrayList<String>(), mapUsers = new ArrayList<String>();
		for (int i = 0; i < ids.size(); i++) {
			// Only lat is checked; lng is copied as is. For lats ["30.1", "", "null"] only the
			// first post goes to the map, and the six new lists stay aligned.
			if (lats.get(i).length() > 0 && !lats.get(i).equals("null")) {
				mapIds.add(ids.get(i));
				mapLats.add(lats.get(i));
				mapLngs.add(lngs.get(i));
				mapImages.add(images.get(i));
				mapTitles.add(titles.get(i));
				mapUsers.add(users.get(i));
			}
		}
		// Extras are keyed "id", "lat", "lng", "image", "title" and "user", each list in the same
		// order.
		intent.putExtra("line_name", getIntent().getStringExtra("line_name"));
		intent.putStringArrayListExtra("id", mapIds);
		intent.putStringArrayListExtra("lat", mapLats);
		intent.putStringArrayListExtra("lng", mapLngs);
		intent.putStringArrayListExtra("image", mapImages);
		intent.putStringArrayListExtra("title", mapTitles);
		intent.putStringArrayListExtra("user", mapUsers);
		startActivity(intent);
	}

	/**
	 * Reads the activity's lists directly, so it shows whatever loadLine has appended once
	 * notified; users, lats and lngs are not shown.
	 */
	class PostAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return ids.size();
		}

		@Override
		public Object getItem(int position) {
			return ids.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row and rebinds title and image each time.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.line_post_item, parent, false);
			}
			((TextView) convertView.findViewById(R.id.post_name)).setText(titles.get(position));
			e_2.a(ShowLineDetailActivity.this).a(images.get(position)).a((ImageView) convertView.findViewById(R.id.post_img));
			return convertView;
		}
	}
}
