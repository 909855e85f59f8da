/*
 * Shows one user's home page, whose content area switches between a tag-filtered streaming list
 * and a MyYoujiFragment list. onCreate requests the hot-search tags, wires the views, then shows
 * the stream for the tag "全部". The tag list arrives asynchronously and is shared with a popup
 * where the user picks a listed tag or types one. The two lists live in different fragment
 * managers (support and platform) over the same container, so loadStreamingFragment and
 * showYoujiFragment each remove the other manager's fragment first. The click handlers also
 * restyle the three buttons so the active one is 24sp in the highlight color and the others are
 * 18sp black.
 */
package com.calrifen.android.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrifen.android.R;
import com.calrifen.android.flowlayout.FlowLayout;
import com.calrifen.android.fragments.MyYoujiFragment;
import com.calrifen.android.fragments.RecyclerStreamingFragment;
import com.calrifen.android.util.LogUtil;
import com.calrifen.android.util.ToastUtil;
import com.calrifen.android.util.api.APIRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import wa.android.volley.DefaultRetryPolicy;
import wa.android.volley.Request;
import wa.android.volley.RequestQueue;
import wa.android.volley.Response;
import wa.android.volley.VolleyError;
import wa.android.volley.toolbox.Volley;

/**
 * 进入我的主页的界面
 */
public class MyHomePageActivity extends FragmentActivity implements OnClickListener {
	private Button returnButton;
	private TextView titleText;
	Button youjiButton, allButton, tagButton;
	private RelativeLayout channelLayout;
	ImageView chooseArrow;
	RecyclerStreamingFragment streamingFragment;
	PopupWindow tagPopup;
	String tagName = "";
	/**
	 * Filled by parseHotSearch and read by showTagPopup, which builds one check box per entry; it
	 * stays empty until the response arrives, so an earlier popup shows no tags.
	 */
	ArrayList<String> hotSearchTags = new ArrayList<String>();
    /**
     * Public and static, so any code can set it; onRestart acts on it once and then clears it.
     */
    public static boolean reloadYoujiOnRestart = false;

	/**
	 * Convert Dp to Pixel
	 */
	public static int dpToPx(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
		// 0.5 = 5.0, which becomes 5 px.
		return (int) (dp * scale + 0.5f);
	}

	private void loadStreamingFragment(String tagName) {
		streamingFragment = new RecyclerStreamingFragment();
		streamingFragment.tags = tagName;
		streamingFragment.userId = getIntent().getStringExtra("userId");
		streamingFragment.city = "";
		streamingFragment.emptyMessage = "寂寥的世界没人懂的，发些帖子吧，行万里路也是珍贵的财富";
		// The container may hold a platform fragment placed by showYoujiFragment; a
		// support-manager replace cannot see it, so it is removed explicitly.
		android.app.Fragment platformFragment = getFragmentManager().findFragmentById(R.id.container);
		if (platformFragment != null) getFragmentManager().beginTransaction().remove(platformFragment).commit();
		getSupportFragmentManager().beginTransaction().replace(R.id.container, streamingFragment).commit();
	}

	private void loadHotSearchTags() {
		SharedPreferences preferences = getSharedPreferences("COMMON", Context.MODE_PRIVATE);
		// 创建参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("function", "hotSearch");
		// An empty user id is sent when the COMMON preferences hold no GROUP_USERID.
		map.put("user_id", preferences.getString("GROUP_USERID", ""));

		System.out.println("标签请求数据：" + map);
		// 请求网络
		final RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
		Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				queue.stop();
				parseHotSearch(response);
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				queue.stop();
				Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		};

		APIRequest request = new APIRequest(Request.Method.POST, "http://mobile.api.host.example/hotSearch", map, successListener, errorListener);
		// 120 s timeout and one retry; a backoff multiplier of 1.0 keeps the retry's timeout at
		// 120 s.
		request.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
		queue.add(request);
	}

	/**
	 * Each element of the "result" array becomes a string; clearing first keeps a repeated
	 * response from duplicating tags. The first tag becomes the tag button's label, and initViews
	 * assigns that button right after onCreate queues the request. An empty array leaves the label
	 * unchanged, and a JSON error is only logged and can leave the list partly filled.
	 */
	private void parseHotSearch(JSONObject response) {
		try {
			hotSearchTags.clear();
			for (int i = 0; i < response.getJSONArray("result").length(); i++) {
				hotSearchTags.add(response.getJSONArray("result").get(i).toString());
			}
			if (hotSearchTags.size() > 0) tagButton.setText(hotSearchTags.get(0));
		} catch (JSONException e) {
			LogUtil.e("Json parsing error.");
		}
	}

	private void initViews() {
		titleText = (TextView) findViewById(R.id.shbj_title_text);
		titleText.setText(getIntent().getStringExtra("user_name"));
		returnButton = (Button) findViewById(R.id.btn_return);
		returnButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		youjiButton = (Button) findViewById(R.id.radioButton_youji);
		allButton = (Button) findViewById(R.id.radioButton_all);
		tagButton = (Button) findViewById(R.id.radioButton_yuzhi);
		youjiButton.setOnClickListener(this);
		allButton.setOnClickListener(this);
		tagButton.setOnClickListener(this);

		// The initial styling marks the all button active, matching the "全部" stream that onCreate
		// loads.
		youjiButton.setTextSize(18);
		youjiButton.setTextColor(Color.rgb(0, 0, 0));
		allButton.setTextSize(24);
		allButton.setTextColor(Color.rgb(104, 175, 0));
		tagButton.setTextSize(18);
		tagButton.setTextColor(Color.rgb(0, 0, 0));

		channelLayout = (RelativeLayout) findViewById(R.id.channel);//标签布局
		chooseArrow = (ImageView) findViewById(R.id.choose);//标签控件
		chooseArrow.setOnClickListener(new OnClickListener() {//标签控件点击事件
			@Override
			public void onClick(View v) {
				// showTagPopup builds a new popup and assigns tagPopup, so it must run before
				// showAsDropDown.
				showTagPopup();
				tagPopup.showAsDropDown(channelLayout);
				tagPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {

					}
				});
			}
		});

		// getStringExtra returns null when the extra is absent, so the launching intent must carry
		// "is_gone"; the value "gone" hides the tag button and its arrow.
		if(getIntent().getStringExtra("is_gone").equals("gone")){
			tagButton.setVisibility(View.GONE);
			chooseArrow.setVisibility(View.GONE);
		}


	}

	private void showTagPopup() {
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		View contentView = inflater.inflate(R.layout.home_title_tag, null);
		FlowLayout flowLayout = (FlowLayout) contentView.findViewById(R.id.content_flowlayout);
		// 4 dp is converted once and used as all four margins of every tag box.
		int margin = dpToPx(getApplicationContext(), 4);
		for (int i = 0; i < hotSearchTags.size(); i++) {
			final CheckBox checkBox = (CheckBox) LayoutInflater.from(getApplicationContext()).inflate(R.layout.checkbox, null, false);//layout - checkbox
			checkBox.setText(hotSearchTags.get(i));
			checkBox.setTextSize(18);
			FlowLayout.LayoutParams flp = new FlowLayout.LayoutParams(
					FlowLayout.LayoutParams.WRAP_CONTENT,
					FlowLayout.LayoutParams.WRAP_CONTENT);
			//设置item间距margin
			flp.setMargins(margin, margin, margin, margin);
			flowLayout.addView(checkBox, flp);
			checkBox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.e("点击了", checkBox.getText().toString());
					// Dismissing the popup and nulling the field drops it; the next arrow click
					// builds a fresh one.
					tagPopup.dismiss();
					tagPopup=null;
					tagButton.setText(checkBox.getText());
					youjiButton.setTextSize(18);
					youjiButton.setTextColor(Color.rgb(0, 0, 0));
					allButton.setTextSize(18);
					allButton.setTextColor(Color.rgb(0, 0, 0));
					tagButton.setTextSize(24);
					tagButton.setTextColor(Color.rgb(104, 175, 0));
					// Loads the stream filtered by the chosen box's text, which was just copied to
					// the tag button.
					loadStreamingFragment(tagButton.getText().toString());
				}
			});
		}
		tagPopup = new PopupWindow(contentView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Focusable so the search box inside the popup can take keyboard input.
		tagPopup.setFocusable(true);
		tagPopup.setBackgroundDrawable(new BitmapDrawable());

		final EditText searchEdit = (EditText) contentView.findViewById(R.id.edit_content);
		searchEdit.requestFocus();//得到焦点
		TextView hotSearchTextView = (TextView) contentView.findViewById(R.id.txt_hotsearch);
		hotSearchTextView.setText("我的标签:");
		final ImageView clearButton = (ImageView) contentView.findViewById(R.id.edit_dele); //清除按钮
		clearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEdit.setText("");
			}
		});
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon shows only while the box holds text.
				if (s.length() == 0) {
					clearButton.setVisibility(View.GONE);
				} else {
					clearButton.setVisibility(View.VISIBLE);
				}
			}

		});
		ImageView enterButton = (ImageView) contentView.findViewById(R.id.search_enter);
		enterButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tagPopup.dismiss();
				tagPopup=null;
				// Whitespace-only input counts as empty and only shows a toast, and the popup is
				// dismissed either way. Non-empty text is stored untrimmed under "tag" in COMMON
				// and used untrimmed as the stream filter.
				if (searchEdit.getText().toString().trim().length() > 0) {
					tagButton.setText(searchEdit.getText());
					SharedPreferences startPreferences = getSharedPreferences("COMMON", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = startPreferences.edit();
					editor.putString("tag", searchEdit.getText().toString());
					editor.commit();
					youjiButton.setTextSize(18);
					youjiButton.setTextColor(Color.rgb(0, 0, 0));
					allButton.setTextSize(18);
					allButton.setTextColor(Color.rgb(0, 0, 0));
					tagButton.setTextSize(24);
					tagButton.setTextColor(Color.rgb(104, 175, 0));
					loadStreamingFragment(searchEdit.getText().toString());
				} else {
					ToastUtil.showToast(getApplicationContext(), "输入不能为空，请检查");
				}
			}
		});
	}

	private void showYoujiFragment() {
		MyYoujiFragment youjiFragment = new MyYoujiFragment();
		youjiFragment.userId = getIntent().getStringExtra("userId");
		// This mirrors loadStreamingFragment: any support fragment in the container is removed
		// before the platform manager places MyYoujiFragment.
		android.support.v4.app.Fragment supportFragment = getSupportFragmentManager().findFragmentById(R.id.container);
		if (supportFragment != null) getSupportFragmentManager().beginTransaction().remove(supportFragment).commit();
		getFragmentManager().beginTransaction().replace(R.id.container, youjiFragment).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.radioButton_youji:
				showYoujiFragment();
				youjiButton.setTextSize(24);
				youjiButton.setTextColor(Color.rgb(104, 175, 6));
				allButton.setTextSize(18);
				allButton.setTextColor(Color.rgb(0, 0, 0));
				tagButton.setTextSize(18);
				tagButton.setTextColor(Color.rgb(0, 0, 0));
				break;
			case R.id.radioButton_all:
				loadStreamingFragment("全部");
				youjiButton.setTextSize(18);
				youjiButton.setTextColor(Color.rgb(0, 0, 0));
				allButton.setTextSize(24);
				allButton.setTextColor(Color.rgb(104, 175, 0));
				tagButton.setTextSize(18);
				tagButton.setTextColor(Color.rgb(0, 0, 0));
				break;
			case R.id.radioButton_yuzhi:
				// Reloads using the tag button's current label, which is the first hot tag, a tag
				// chosen earlier, or the layout's initial text if neither has been set.
				loadStreamingFragment(tagButton.getText().toString());
				youjiButton.setTextSize(18);
				youjiButton.setTextColor(Color.rgb(0, 0, 0));
				allButton.setTextSize(18);
				allButton.setTextColor(Color.rgb(0, 0, 0));
				tagButton.setTextSize(24);
				tagButton.setTextColor(Color.rgb(104, 175, 0));
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myhomepage_layout);
		// parseHotSearch reads tagButton, which initViews assigns right after this request is
		// queued.
		loadHotSearchTags();
		initViews();
		loadStreamingFragment("全部");
	}

	@Override
	protected void onDestroy() {
		returnButton=null;
		titleText=null;
		tagName=null;
		// Swaps in an empty layout before the superclass teardown, detaching the home page's
		// views.
		setContentView(R.layout.view_null);
		super.onDestroy();
	}

    @Override
    protected void onRestart() {
        super.onRestart();
		LogUtil.e("MyHomePageActivity   on  restart ");
        // The flag is used once: the platform manager puts a fresh MyYoujiFragment in the
        // container, the button styling stays as it was, and the flag is reset.
        if(reloadYoujiOnRestart){
            MyYoujiFragment youjiFragment = new MyYoujiFragment();
            youjiFragment.userId = getIntent().getStringExtra("userId");
            getFragmentManager().beginTransaction().replace(R.id.container, youjiFragment).commit();
            reloadYoujiOnRestart=false;
		}
    }
}
