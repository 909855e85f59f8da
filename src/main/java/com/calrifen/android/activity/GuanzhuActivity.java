/*
 * Shows a user's following or follower list, chosen in onCreate from the title passed in the
 * "name" extra, and lets the owner unfollow people by swiping a row. onCreate sets the mode string
 * function, and loadFollowList uses it as both the endpoint path and the request parameter. Each
 * response fills three parallel lists (names, ids, avatar URLs), which FollowAdapter renders by
 * index. A swipe-delete calls unfollowUser and removes that index from all three lists. Returning
 * from the friend search with result code 1 clears the lists and reloads, and leaving reports the
 * remaining count to the caller.
 */
package com.calrifen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a.a.d.b.b_2;
import com.a.a.e_2;
import com.handmark.pulltorefresh.library.SvgImageView;
import com.calrifen.android.R;
import com.calrifen.android.swipmenulistview.SwipeMenu;
import com.calrifen.android.swipmenulistview.SwipeMenuCreator;
import com.calrifen.android.swipmenulistview.SwipeMenuItem;
import com.calrifen.android.swipmenulistview.SwipeMenuListView;
import com.calrifen.android.util.LogUtil;
import com.calrifen.android.util.ToastUtil;
import com.calrifen.android.util.api.APIRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import wa.android.volley.DefaultRetryPolicy;
import wa.android.volley.Request;
import wa.android.volley.RequestQueue;
import wa.android.volley.Response;
import wa.android.volley.VolleyError;
import wa.android.volley.toolbox.Volley;

public class GuanzhuActivity extends MyBaseActivity {


    TextView titleText;
    Button backButton;
    SwipeMenuListView listView;
    /**
     * Parallel lists: index i in userNames, userIds and avatarUrls describes the same user, and
     * every add, remove and clear in this class touches all three at the same position.
     */
    List<String> userNames = new ArrayList<>();
    List<String> userIds = new ArrayList<>();
    List<String> avatarUrls = new ArrayList<>();
    FollowAdapter followAdapter;
    ImageView nullCry,addFriendButton;
    TextView nullText;

    /**
     * function holds "following" or "follower" and is set in onCreate before loadFollowList first
     * reads it.
     */
    String cachedName,cachedToken,function;

    /**
     * Converts density-independent pixels to pixels for the current display; for example, 100 dp
     * at a density of 2.0 gives 200, and any fraction is truncated by the int cast.
     */
    private int dpToPx(int dp) {
           				    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                   getResources().getDisplayMetrics());
           }

    /**
     * One queue shared by every instance of this activity, created lazily on first use.
     */
    private static RequestQueue sharedRequestQueue;

    private RequestQueue getRequestQueue(){
        if(sharedRequestQueue==null){
            // Built from the application context, so the static field holds no reference to an
            // activity.
            sharedRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return sharedRequestQueue;
    }

    // 日志中不输出 token
    private static Map<String,String> withoutToken(Map<String,String> params){
        // Works on a copy so that the map given to the request keeps its token and only the logged
        // text drops it.
        Map<String,String> copy = new HashMap<>(params);
        copy.remove("token");
        return copy;
    }


    //加载关注/粉丝列表
    private void loadFollowList(){

        SharedPreferences settings = getSharedPreferences("COMMON",Context.MODE_PRIVATE);

        final Map<String,String> params = new HashMap<>();

        // Both branches send the same function value, which onCreate chose from the title.
        if(titleText.getText().equals("关注")){
            params.put("function",function);
        }else
            params.put("function",function);

        // Token and account come from the "COMMON" preferences, defaulting to empty strings, and
        // userId is the profile being viewed, taken from the launching intent.
        params.put("token",settings.getString("GROUP_TOKEN",""));
        params.put("account",settings.getString("GROUP_ACCOUNT", ""));
        params.put("userId",getIntent().getStringExtra("userId"));

        System.out.println("请求参数："+withoutToken(params));
        RequestQueue requestQueue = getRequestQueue();
        // The endpoint path is the mode string, so the URL ends in either "following" or
        // "follower".
        String aliyunUrl = "https://mobile.api.example/"+function;
        APIRequest jsObjRequest = new APIRequest(Request.Method.POST, aliyunUrl, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.i(response.toString());
                        // onDestroy nulls the lists, so a response that arrives after the activity
                        // is destroyed is dropped here.
                        if(userNames==null){
                            return;
                        }
                        try {

                            // Appends rather than replaces, so a reload must clear the lists
                            // first, as onActivityResult does.
                            for(int i=0;i<response.getJSONArray("result").length();i++){
                                userNames.add(response.getJSONArray("result").getJSONObject(i).getString("user_name"));
                                userIds.add(response.getJSONArray("result").getJSONObject(i).getString("user_id"));
                                avatarUrls.add(response.getJSONArray("result").getJSONObject(i).getString("user_avatar"));
                            }
                            System.out.println("name=="+userNames);

                            // The crying image and empty text are shown for an empty result;
                            // otherwise they are hidden only if they are currently visible.
                            if(userNames.size()==0){
                                nullCry.setVisibility(View.VISIBLE);
                                nullText.setVisibility(View.VISIBLE);
                            }else if(nullCry.getVisibility()==View.VISIBLE){
                                nullCry.setVisibility(View.INVISIBLE);
                                nullText.setVisibility(View.INVISIBLE);
                            }

                            // A new adapter and new listeners are installed on every successful
                            // response. This relies on listView and nullCry having been assigned
                            // in onCreate before the listener runs.
                            followAdapter = new FollowAdapter();
                            listView.setAdapter(followAdapter);
                            SwipeMenuCreator creator = new SwipeMenuCreator() {

                                @Override
                                public void create(SwipeMenu menu) {
                                    // The swipe menu has a single red delete item that is 100 dp
                                    // wide, so its menu index is always 0.
                                    SwipeMenuItem deleteItem = new SwipeMenuItem(
                                            getApplicationContext());
                                    deleteItem.setBackground(R.color.red);

                                    deleteItem.setWidth(dpToPx(100));
                                    deleteItem.setIcon(R.drawable.ic_delete);
                                    menu.addMenuItem(deleteItem);
                                }
                            };
                            // The delete menu is attached only when the "from" extra equals "我的".
                            // Without it, rows cannot be swiped, even though the click listener
                            // below is still set.
                            if(getIntent().getStringExtra("from").equals("我的")){
                                listView.setMenuCreator(creator);
                            }

                            listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                                @Override
                                public void onMenuItemClick(int position, SwipeMenu menu,
                                                 int index) {
                                    switch (index) {
                                        case 0:
                                            // delete
                                            unfollowUser(userIds.get(position));
                                            userNames.remove(position);
                                            userIds.remove(position);
                                            avatarUrls.remove(position);
                                            followAdapter.notifyDataSetChanged();
                                            if(userNames.size()==0){
                                                nullCry.setVisibility(View.VISIBLE);
                                                nullText.setVisibility(View.VISIBLE);
                                            }
                                            break;
                                    }
                                }
                            });

                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                                    Intent intent = new Intent();
                                    intent.setClass(GuanzhuActivity.this, NewGzItemActivity.class);
                                    // getItemAtPosition returns the adapter's getItem, which is
                                    // the user name at that position.
                                    intent.putExtra("name", listView.getItemAtPosition(position).toString());
                                    intent.putExtra("userId",userIds.get(position));
                                    intent.putExtra("avatar",avatarUrls.get(position));
                                    startActivity(intent);
                                }
                            });

                        } catch (JSONException e) {
                            // A malformed response shows a failure toast and keeps any entries
                            // appended before the bad element.
                            e.printStackTrace();
                            ToastUtil.showToast(GuanzhuActivity.this, "加载失败！");
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Includes the raw error body when the server sent one, and an empty string
                // otherwise.
                String str = error.networkResponse != null ? new String(error.networkResponse.data) : "";
                LogUtil.e(error.toString() + "str:"+str +  "param:" + withoutToken(params));

            }
        });

        // The initial timeout is 2 * 60 * 1000 = 120000 ms, with one retry and a backoff
        // multiplier of 1.0.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(2 * 60 * 1000, 1, 1.0f));
        requestQueue.add(jsObjRequest);


    }
    /**
     * Reads directly from the activity's lists, so it must be notified after any change to them.
     */
    class FollowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return userNames.size();
        }

        @Override
        public Object getItem(int i) {
            return userNames.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            FollowViewHolder followViewHolder;
            // Inflates a row only when there is no recycled view, and caches its child views in a
            // holder stored as the view's tag.
            if (view == null) {
                followViewHolder = new FollowViewHolder();
                view = getLayoutInflater().inflate(
                        R.layout.gz_item, null);

                followViewHolder.nameLayout = ((LinearLayout) view
                        .findViewById(R.id.layout_name));
                followViewHolder.avatar = ((SvgImageView) view
                        .findViewById(R.id.gz_headphoto));
                followViewHolder.userName = ((TextView) view
                        .findViewById(R.id.gz_user));

                view.setTag(followViewHolder);
            } else
                followViewHolder = ((FollowViewHolder) view.getTag());

            followViewHolder.userName.setText(userNames.get(position));
            // Passes the row's avatar URL through the e_2 call chain into the avatar image view.
            e_2.a(GuanzhuActivity.this).a(avatarUrls.get(position)).a(b_2.ALL).a(followViewHolder.avatar);


            return view;

        }

        class FollowViewHolder {
            public LinearLayout nameLayout;
            public SvgImageView avatar;
            public TextView userName;
        }

    }

    /**
     * Posts an unfollow for the given id. The outcome only produces a toast and does not change
     * the lists.
     */
    private void unfollowUser(String userId){

        SharedPreferences  settings = getApplicationContext().getSharedPreferences("COMMON",Context.MODE_PRIVATE);

        final Map<String,String> params = new HashMap<>();
        params.put("function","unfollow");
        params.put("token",settings.getString("GROUP_TOKEN",""));
        params.put("account", settings.getString("GROUP_ACCOUNT", ""));
        params.put("follow_userId",userId);

        System.out.println("^^^关注参数：^^^^"+withoutToken(params));
        RequestQueue requestQueue = getRequestQueue();
        String aliyunUrl = "https://mobile.api.example/unfollow";
        APIRequest jsObjRequest = new APIRequest(Request.Method.POST, aliyunUrl, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.i(response.toString());
                        ToastUtil.showToast(GuanzhuActivity.this, "取消关注！");

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                LogUtil.e(error.toString() + "str:"+error.getMessage() +  "param:" + withoutToken(params));
                ToastUtil.showToast(GuanzhuActivity.this, "取消关注失败！");

            }
        });

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(2 * 60 * 1000, 1, 1.0f));
        requestQueue.add(jsObjRequest);
    }

    /**
     * Reports the current list size as a string under "size" with result code 1. For example, 3
     * remaining users give "3". The activity then closes.
     */
    private void returnFollowCount(){

        Intent intent = new Intent();
        intent.putExtra("size",String.valueOf(userNames.size()));
        setResult(1, intent);
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 1 comes from the add-friend button. Result code 1 means the list should be
        // cleared and fetched again.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode==1) {
                userNames.clear();
                userIds.clear();
                avatarUrls.clear();
                loadFollowList();//重新加载列表
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The back key reports the count in the same way as the on-screen back button.
        returnFollowCount();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.guanzhu);


        backButton = ((Button) findViewById(R.id.btn_return));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnFollowCount();
            }
        });

        titleText = ((TextView) findViewById(R.id.hy_title_text));
        titleText.setText(getIntent().getStringExtra("name"));

        addFriendButton = ((ImageView) findViewById(R.id.add_friend));
        nullText = ((TextView) findViewById(R.id.null_text));

        // The title text decides the mode: "关注" selects the following list and the add-friend
        // button, and any other title selects the follower list.
        if(titleText.getText().equals("关注")){
            nullText.setText("关注也是一种爱哦");
            function = "following";
            addFriendButton.setVisibility(View.VISIBLE);
            addFriendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(GuanzhuActivity.this,SearchFriendActivity.class);
                    // Request code 1 matches the check in onActivityResult.
                    startActivityForResult(intent, 1);
                }
            });
        }else {
            nullText.setText("关注您，才能读懂你。发点好帖子，这是把粉丝培养成钢丝的节奏");
            function = "follower";
        }


        // Starts the request before listView and nullCry are looked up below. The response
        // listener reads both views, so they must be assigned by the time it runs.
        loadFollowList();

        listView = ((SwipeMenuListView) findViewById(R.id.list_gz));
        nullCry = ((ImageView) findViewById(R.id.null_cry));
        // Starts the frame animation used on the empty-list placeholder.
        nullCry.setBackgroundResource( R.drawable.frame_crying );
        AnimationDrawable anim = (AnimationDrawable)nullCry.getBackground();
        anim.start();

    }

    @Override
    protected void onDestroy() {

        // Nulling the lists makes any late response return early. The content view is swapped
        // before the superclass call.
        userNames.clear();
        userNames = null;
        userIds.clear();
        userIds = null;
        avatarUrls.clear();
        avatarUrls = null;
        followAdapter = null;


        backButton=null;
        listView=null;

        cachedName=null;
        cachedToken=null;

        System.gc();
        setContentView(R.layout.view_null);
        super.onDestroy();
    }
}
