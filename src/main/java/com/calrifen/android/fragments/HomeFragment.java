/*
 * Builds the home screen: a row of category buttons above a container that holds one feed fragment
 * at a time, plus a search popup that offers hot search tags and free text. Each choice replaces
 * the container's RecyclerStreamingFragment through showStream or showFollowFeed, records
 * currentCategory, and marks the chosen button at 24sp green while setting the others to 18sp
 * black. The last chosen tag is stored under "tag" in the "COMMON" preferences, so the tag button
 * shows it again when the view is recreated. loadHotSearches fills hotSearches asynchronously
 * during creation, and showSearchPopup reads it later, so tags appear only if the response arrived
 * first.
 */
package com.calrifen.android.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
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
 * Handles the clicks of its own category buttons and the choose icon in one switch in onClick.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    //精英
    private Button eliteButton;
    //旅行
    private Button travelButton;
    //其他
    public static Button tagButton;
    //优选
    private Button youxuanButton;

    /**
     * Anchor view: the search popup drops down directly below this layout.
     */
    RelativeLayout topLayout;
	/**
	 * Replaced by a new instance on every category switch, so it always refers to the feed
	 * currently in the container.
	 */
	public RecyclerStreamingFragment streamingFragment;

	View rootView;
  /**
   * Created by showSearchPopup and set to null after a tag or search is chosen; onClick adds its
   * dismiss listener right after showSearchPopup, while it is still non-null.
   */
  PopupWindow popupWindow;
  ImageView chooseView;
  /**
   * Filled by loadHotSearches and read once per popup opening to build the tag checkboxes.
   */
  ArrayList<String> hotSearches=new ArrayList<String>();
  /**
   * Holds "全部" after creation, then "关注", "发现", "优选" or "其他" from the tab clicks. Choosing a tag
   * in the search popup or returning from detail sets "其他".
   */
  String currentCategory;
  /**
   * Checked in onStart only while currentCategory is "全部", and reset to false once the feed is
   * reloaded.
   */
  public static boolean needRefresh;

  @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        SharedPreferences sharedPreferences=getActivity().getSharedPreferences("COMMON",Context.MODE_PRIVATE);

		eliteButton = (Button) rootView.findViewById(R.id.radioButton_elite);
		travelButton = (Button) rootView.findViewById(R.id.radioButton_travel);
		tagButton = (Button) rootView.findViewById(R.id.radioButton_else);
		youxuanButton=(Button) rootView.findViewById(R.id.radioButton_youxuan);
		chooseView=(ImageView) rootView.findViewById(R.id.choose);
		
		eliteButton.setOnClickListener(this);
		travelButton.setOnClickListener(this);
		tagButton.setOnClickListener(this);
		youxuanButton.setOnClickListener(this);
		chooseView.setOnClickListener(this);
		
		topLayout=(RelativeLayout) rootView.findViewById(R.id.top_layout);

		// The first feed uses "全部", while the travel button gets the highlight; a click on that
		// button shows the same "全部" feed.
		showStream("全部");
		currentCategory="全部";
		eliteButton.setTextSize(18);
		eliteButton.setTextColor(Color.rgb(0, 0, 0));
		travelButton.setTextSize(24);
		travelButton.setTextColor(Color.rgb(104, 175, 6));
		tagButton.setTextSize(18);
		tagButton.setTextColor(Color.rgb(0, 0, 0));

    // With the empty-string default, a missing saved tag leaves the tag button at its layout
    // visibility and text.
    if (!sharedPreferences.getString("tag","").equals("")){
        tagButton.setVisibility(View.VISIBLE);
        tagButton.setText(sharedPreferences.getString("tag",""));
    }

    //当从帖子详情进入时，传递过来的参数
    if (getActivity().getIntent().getStringExtra("type").equals("detail_back")){
        Log.e("￥￥￥####","详情返回");
        tagButton.setVisibility(View.VISIBLE);
        tagButton.setText(getActivity().getIntent().getStringExtra("tag"));
        showStream(tagButton.getText().toString());
        currentCategory="其他";
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("COMMON", Context.MODE_PRIVATE).edit();
        editor.putString("tag", getActivity().getIntent().getStringExtra("tag"));
        editor.commit();
    }

    //获取热搜数据
    loadHotSearches();

		return rootView;
	}

	/**
	 * Every call builds a fresh feed fragment and replaces the container, discarding the previous
	 * feed; only tags is set, with userId and city blank.
	 */
	public void showStream(String tagStr) {
		streamingFragment = new RecyclerStreamingFragment();
        streamingFragment.tags = tagStr;
        streamingFragment.userId = "";
        streamingFragment.city = "";
        streamingFragment.emptyMessage = "好尴尬！暂时没有内容，您能发第一个帖子吗";
		getFragmentManager().beginTransaction().replace(R.id.inside_container, streamingFragment)
                .commit();
	}

    /**
     * Same replacement as showStream but with empty tags and userId "-2", plus its own empty-feed
     * message.
     */
    private void showFollowFeed() {
        streamingFragment = new RecyclerStreamingFragment();
        streamingFragment.tags = "";
        streamingFragment.userId = "-2";
        streamingFragment.city = "";
        streamingFragment.emptyMessage = "朋友圈有多大，世界才会有多大，请您的朋友一起来吧";
        getFragmentManager().beginTransaction().replace(R.id.inside_container, streamingFragment)
                .commit();
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
    public void onStart() {
        super.onStart();

        // Only the value "全部" triggers the reload: after a travel click currentCategory is "发现",
        // so needRefresh stays true even though the same "全部" feed is shown.
        if (currentCategory.equals("全部")&&needRefresh) {
            showStream("全部");
            needRefresh=false;
        }
    }

	@Override
	public void onClick(View v) {
		// Each tab case swaps the feed, records the category and repeats the same highlight
		// pattern: 24sp in rgb(104,175,6) for the chosen button, 18sp black for the rest.
		switch (v.getId()) {
		case R.id.radioButton_elite:
		  //精英
      showFollowFeed();
			currentCategory="关注";
			eliteButton.setTextSize(24);
			eliteButton.setTextColor(Color.rgb(104, 175, 6));
			youxuanButton.setTextSize(18);
			youxuanButton.setTextColor(Color.rgb(0, 0, 0));
			travelButton.setTextSize(18);
			travelButton.setTextColor(Color.rgb(0, 0, 0));
			tagButton.setTextSize(18);
			tagButton.setTextColor(Color.rgb(0, 0, 0));
			break;
		case R.id.radioButton_travel:
			//旅行
			currentCategory="发现";
			showStream("全部");
			eliteButton.setTextSize(18);
			eliteButton.setTextColor(Color.rgb(0, 0, 0));
			youxuanButton.setTextSize(18);
			youxuanButton.setTextColor(Color.rgb(0, 0, 0));
			travelButton.setTextSize(24);
			travelButton.setTextColor(Color.rgb(104, 175, 6));
			tagButton.setTextSize(18);
			tagButton.setTextColor(Color.rgb(0, 0, 0));
			break;
		case R.id.radioButton_youxuan:
			//优选
			currentCategory="优选";
			// Youxuan passes this fixed tag string to the feed rather than a user-chosen tag.
			showStream("#X_优选_!#");
			eliteButton.setTextSize(18);
			eliteButton.setTextColor(Color.rgb(0, 0, 0));
			youxuanButton.setTextSize(24);
			youxuanButton.setTextColor(Color.rgb(104, 175, 6));
			travelButton.setTextSize(18);
			travelButton.setTextColor(Color.rgb(0, 0, 0));
			tagButton.setTextSize(18);
			tagButton.setTextColor(Color.rgb(0, 0, 0));
			break;
		case R.id.radioButton_else:
			//其他
			currentCategory="其他";
			// The tag button reuses its current text as the tag, which is whatever was last
			// restored, picked or searched.
			showStream(tagButton.getText().toString());
			eliteButton.setTextSize(18);
			eliteButton.setTextColor(Color.rgb(0, 0, 0));
			youxuanButton.setTextSize(18);
			youxuanButton.setTextColor(Color.rgb(0, 0, 0));
			travelButton.setTextSize(18);
			travelButton.setTextColor(Color.rgb(0, 0, 0));
			tagButton.setTextSize(24);
			tagButton.setTextColor(Color.rgb(104, 175, 6));
			break;
      case R.id.choose:
        showSearchPopup();
        // Registered after showSearchPopup has created the popup; fades the choose icon back in
        // over 1000 ms, reversing the fade-out started in showSearchPopup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
          @Override
          public void onDismiss() {
            AlphaAnimation animationIn=new AlphaAnimation(0,1);
            animationIn.setDuration(1000);
            animationIn.setFillAfter(true);
            chooseView.startAnimation(animationIn);
          }
        });
      default:
        break;
		}
	}

  private void loadHotSearches(){

    Map<String, String> data = new HashMap<String, String>();
    data.put("function", "hotSearch");
    System.out.println("请求数据"+data);

    // A new queue per call; both callbacks stop it once the single request finishes.
    final RequestQueue requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
    final APIRequest request = new APIRequest(Request.Method.POST, "http://mobile.api.feed.example/hotSearch", data,
        new Response.Listener<JSONObject>() {
          @Override
          public void onResponse(JSONObject response) {
            requestQueue.stop();
            try {
              hotSearches.clear();
              // Each element of the "result" array is added as its string form; if "result" is
              // missing the exception is logged and the list stays empty after the clear.
              for (int i=0;i<response.getJSONArray("result").length();i++){
                hotSearches.add(response.getJSONArray("result").get(i).toString());
              }

            } catch (JSONException e) {
              LogUtil.e("Json parsing error.");
            }
          }
        }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        requestQueue.stop();
        // The fragment may be detached by the time the error arrives, so the toast is skipped
        // without an activity.
        if (getActivity() != null) {
          Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
        }
      }
    }
    );

    // 120-second timeout, one retry, and a backoff multiplier of 1.0, so the retry keeps the same
    // 120-second timeout.
    request.setRetryPolicy(new DefaultRetryPolicy(
        120 * 1000, 1,
        1.0f));

    requestQueue.add(request);

  }
  private void showSearchPopup(){
    // setFillAfter keeps the icon fully transparent after the 1000 ms fade until the dismiss
    // listener fades it back in.
    AlphaAnimation alphaAnimation=new AlphaAnimation(1,0);
    alphaAnimation.setDuration(1000);
    alphaAnimation.setFillAfter(true);
    chooseView.startAnimation(alphaAnimation);
    View popWindowBox= LayoutInflater.from(getActivity()).inflate(
        R.layout.home_title_tag, null);

    FlowLayout flowLayout=(FlowLayout) popWindowBox.findViewById(R.id.content_flowlayout);

    // 4dp margin on every side of each tag; at density 2.0 this is 4*2.0+0.5 = 8.5, truncated to
    // 8px.
    int padding = dpToPx(getActivity(), 4);

    for (int i = 0; i < hotSearches.size(); i++) {

      // One checkbox per hot search, in list order, laid out by the FlowLayout.
      final CheckBox checkBox = (CheckBox) LayoutInflater.from(getActivity()).inflate(R.layout.checkbox, null, false);
      checkBox.setText(hotSearches.get(i));
      checkBox.setTextSize(18);

      FlowLayout.LayoutParams mTagLP = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      mTagLP.setMargins(padding, padding, padding, padding);

      flowLayout.addView(checkBox, mTagLP);
      checkBox.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.e("点击了",checkBox.getText().toString());
          SharedPreferences sharedPreferences=getActivity().getSharedPreferences("COMMON",Context.MODE_PRIVATE);
          SharedPreferences.Editor editor=sharedPreferences.edit();
          editor.putString("tag",checkBox.getText().toString());
          editor.commit();
          System.out.println("点击tag》》》"+sharedPreferences.getString("tag",""));

          // Dismissing triggers the listener set in onClick, which fades the choose icon back in.
          popupWindow.dismiss();
          popupWindow=null;
            tagButton.setVisibility(View.VISIBLE);
            tagButton.setText(checkBox.getText());
            eliteButton.setTextSize(18);
            eliteButton.setTextColor(Color.rgb(0, 0, 0));
            youxuanButton.setTextSize(18);
            youxuanButton.setTextColor(Color.rgb(0, 0, 0));
            travelButton.setTextSize(18);
            travelButton.setTextColor(Color.rgb(0, 0, 0));
            tagButton.setTextSize(24);
            tagButton.setTextColor(Color.rgb(104, 175, 6));
            currentCategory="其他";
            showStream(tagButton.getText().toString());

        }
      });


    }

    // Full-width and full-height popup shown below topLayout; it is focusable so the search field
    // can take input.
    popupWindow=new PopupWindow(popWindowBox, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    popupWindow.setFocusable(true);
    popupWindow.setBackgroundDrawable(new BitmapDrawable());
    popupWindow.showAsDropDown(topLayout);
    final EditText editText=(EditText) popWindowBox.findViewById(R.id.edit_content);
    editText.requestFocus();
    TextView textView=(TextView)popWindowBox.findViewById(R.id.txt_hotsearch) ;
    textView.setText("热门搜索:");
    final ImageView deleteButton=(ImageView) popWindowBox.findViewById(R.id.edit_dele);
    deleteButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        editText.setText("");
      }
    });
    editText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // The clear icon is shown only while the field has text, and hidden again after it clears
        // the text.
        if (s.length()==0){
          deleteButton.setVisibility(View.GONE);
        }else {
          deleteButton.setVisibility(View.VISIBLE);
        }
      }
    });


    ImageView enter=(ImageView) popWindowBox.findViewById(R.id.search_enter);
    // The search icon fades in over 1000 ms and stays visible because of setFillAfter.
    AlphaAnimation animationIn=new AlphaAnimation(0,1);
    animationIn.setDuration(1000);
    animationIn.setFillAfter(true);
    enter.startAnimation(animationIn);
    enter.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        //输入框输入后的跳转
        popupWindow.dismiss();
        popupWindow=null;
        // The popup closes either way; input that is empty after trimming, such as "  ", only
        // shows a toast, while other input is stored and searched without trimming.
        if (editText.getText().toString().trim().length()>0){

          tagButton.setVisibility(View.VISIBLE);
          tagButton.setText(editText.getText());
          eliteButton.setTextSize(18);
          eliteButton.setTextColor(Color.rgb(0, 0, 0));
          youxuanButton.setTextSize(18);
          youxuanButton.setTextColor(Color.rgb(0, 0, 0));
          travelButton.setTextSize(18);
          travelButton.setTextColor(Color.rgb(0, 0, 0));
          tagButton.setTextSize(24);
          tagButton.setTextColor(Color.rgb(104, 175, 6));
          SharedPreferences.Editor editor = getActivity().getSharedPreferences("COMMON", Context.MODE_PRIVATE).edit();
          editor.putString("tag", editText.getText().toString());
          editor.commit();
          currentCategory="其他";
          showStream(editText.getText().toString());

        }else {
          ToastUtil.showToast(getActivity(), "输入不能为空，请检查");
        }

      }
    });
  }
    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 4dp at density 1.5 gives 6.0+0.5
     * = 6.5, which becomes 6.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density
                + 0.5f);
    }
  

}
