/*
 * Shows the comments of one post, given by the "post_id" extra, and lets the user post a new
 * comment or a reply. loadComments asks the getDiscuss endpoint for the comments and copies each
 * one into six parallel lists. CommentAdapter reads those lists by position and draws each
 * comment's replies as rows built in code. Tapping a comment stores its id in primaryId, which
 * postComment sends as parent_id; after a successful post the target goes back to "0" and the
 * comments are loaded again. Leaving returns the loaded comment count, and both requests share one
 * lazily made Volley queue that onDestroy stops.
 */
package com.calrifen.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.d.b.b_2;
import com.a.a.e_2;
import com.flyco.sweetalert.c_2;
import com.handmark.pulltorefresh.library.SvgImageView;
import com.calrifen.android.R;
import com.calrifen.android.util.DisplayUtil;
import com.calrifen.android.util.LogUtil;
import com.calrifen.android.util.api.APIRequest;
import com.calrifen.android.widget.RoundImageView;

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

public class CommentActivity extends MyBaseActivity {
    ListView mListView;
    CommentAdapter mCommentAdapter;
    Button mBackButton;
    Button publishButton;
    EditText mEditText;
    c_2 loadingDialog;
    RequestQueue mRequestQueue;
    /**
     * Sent as parent_id: "0" when writing a new comment, or the id of the last tapped comment
     * while replying.
     */
    String primaryId = "0";
    /**
     * These six lists are index-aligned: entry i of each belongs to the i-th comment of the last
     * response. getView reads all of them at the same position, so they must keep equal lengths.
     */
    ArrayList<String> headUrls = new ArrayList<String>();
    ArrayList<String> dates = new ArrayList<String>();
    ArrayList<String> userNames = new ArrayList<String>();
    ArrayList<String> discussContents = new ArrayList<String>();
    ArrayList<String> discussIds = new ArrayList<String>();
    /**
     * One reply array per comment; an empty array hides that row's reply area.
     */
    ArrayList<JSONArray> inArray = new ArrayList<JSONArray>();

    private void initViews() {
        mBackButton = (Button) findViewById(R.id.report_title_btn_return);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                CommentActivity.this.returnCommentCount();
            }
        });
        mEditText = (EditText)findViewById(R.id.dis_edit);
        publishButton = (Button)findViewById(R.id.dis_pub);
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Text that is empty after trimming only shows a toast and sends nothing.
                if(mEditText.getText().toString().trim().length()==0){
                    Toast.makeText(getApplicationContext(),"您还没有评论呢",Toast.LENGTH_SHORT).show();
                }else{
                    loadingDialog = new c_2(CommentActivity.this, 5);
                    loadingDialog.show();
                    // The user cannot cancel the dialog; it is closed by the timer after a success
                    // or by the error listener.
                    loadingDialog.setCancelable(false);
                    postComment();
                }
            }
        });
    }

    /**
     * The count is the number of top-level comment rows loaded, replies not included. It is passed
     * as a string under "commentsize" with result code 1.
     */
    private void returnCommentCount() {
        Intent intent = new Intent();
        intent.putExtra("commentsize",String.valueOf(mCommentAdapter.getCount()));
        CommentActivity.this.setResult(1, intent);
        CommentActivity.this.finish();
    }

    private void postComment(){
        // Token and account come from the "COMMON" preferences; a missing key sends an empty
        // string.
        final SharedPreferences preferences = getApplicationContext().getSharedPreferences("COMMON", MODE_PRIVATE);

        final Map<String, String> param = new HashMap<String, String>();
        param.put("function", "discuss");
        param.put("token", preferences.getString("GROUP_TOKEN", ""));
        param.put("account", preferences.getString("GROUP_ACCOUNT", ""));
        param.put("postDetailId", getIntent().getStringExtra("post_id"));
        param.put("discussContent", mEditText.getText().toString().trim()); //话题内容
        param.put("parent_id", primaryId);
        System.out.println("^^^发表评论参数：^^^^" + loggableParams(param));

        RequestQueue mQueue = getRequestQueue();
        APIRequest mJsonObjectRequest = new APIRequest(Request.Method.POST, "https://api.example/discuss", param, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handlePostResponse((JSONObject) response);
            }
            // Any response delivered here counts as success; its content is only logged, not
            // checked.
            public void handlePostResponse(JSONObject response) {
                LogUtil.i(response.toString());
                loadingDialog.a(2);
                // Closes the dialog 1800 ms after success; the 500 ms ticks do nothing.
                CountDownTimer timer = new CountDownTimer(1800, 500) {
                    @Override
                    public void onTick(long l) {
                    }
                    @Override
                    public void onFinish() {
                        loadingDialog.dismiss();
                    }
                };
                timer.start();

                mEditText.setText("");
                // Resets the reply target so the next post is a new comment, then reloads the list
                // so the new entry shows.
                primaryId = "0";
                mEditText.setHint("说点什么吧");
                loadComments();
                hideKeyboard();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the typed text and the reply target stay as they were, so the user
                // can send again.
                loadingDialog.dismiss();
                Toast.makeText(getApplicationContext(),"评论失败，请稍后重试",Toast.LENGTH_SHORT).show();
                LogUtil.e(error.toString() + "str:" + error.getMessage() + "param:" + String.valueOf(loggableParams(param)));
            }
        });
        // Waits 120000 ms for a response and allows one retry, with a backoff multiplier of 1.0.
        mJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000,1,1.0f));
        mQueue.add(mJsonObjectRequest);
    }

    private void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    // 去掉token后的请求参数，仅用于日志输出
    private static Map<String, String> loggableParams(Map<String, String> param) {
        // Removing the token from a copy leaves the map that is actually sent unchanged.
        Map<String, String> copy = new HashMap<String, String>(param);
        copy.remove("token");
        return copy;
    }

    /**
     * Created on first use and shared by both requests; onDestroy stops it only if it was created.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    private void loadComments(){
        final SharedPreferences preferences = getApplicationContext().getSharedPreferences("COMMON", MODE_PRIVATE);

        final Map<String, String> param = new HashMap<String, String>();
        param.put("function", "getDiscuss");
        param.put("token", preferences.getString("GROUP_TOKEN", ""));
        param.put("account", preferences.getString("GROUP_ACCOUNT", ""));
        param.put("postDetailId", getIntent().getStringExtra("post_id"));
        System.out.println("^^^获取评论参数：^^^^" + loggableParams(param));

        RequestQueue mQueue = getRequestQueue();
        APIRequest mJsonObjectRequest = new APIRequest(Request.Method.POST, "https://api.example/getDiscuss", param, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleDiscussResponse((JSONObject) response);
            }
            public void handleDiscussResponse(JSONObject response) {
                LogUtil.i(response.toString());
                try {
                // The string "false" means no comments: a toast is shown and the lists keep what
                // they held. Any other value is read as an array of comment objects.
                if(response.getString("result").equals("false")){
                    Toast.makeText(getApplicationContext(),"还没人评论哦，你可以抢个沙发",Toast.LENGTH_SHORT).show();
                }else {
                    // All six lists are cleared together before refilling, so their indexes stay
                    // aligned.
                    headUrls.clear();
                    discussContents.clear();
                    dates.clear();
                    userNames.clear();
                    discussIds.clear();
                    inArray.clear();
                    for (int i = 0; i < response.getJSONArray("result").length(); i++) {
                        headUrls.add(response.getJSONArray("result").getJSONObject(i).getString("image"));
                        dates.add(response.getJSONArray("result").getJSONObject(i).getString("date"));
                        userNames.add(response.getJSONArray("result").getJSONObject(i).getString("username"));
                        discussContents.add(response.getJSONArray("result").getJSONObject(i).getString("discussContent"));
                        discussIds.add(response.getJSONArray("result").getJSONObject(i).getString("id"));
                        // Each comment's "parent" array holds its replies. A missing key throws,
                        // which ends the loop; the catch below trims the lists to the rows that
                        // were added whole.
                        inArray.add(response.getJSONArray("result").getJSONObject(i).getJSONArray("parent"));
                    }
                    mCommentAdapter.notifyDataSetChanged();
                }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Example: with three comments where the third lacks "parent", five lists hold
                    // 3 entries and inArray holds 2. Each list is cut back to 2. If the third
                    // lacked "date" instead, headUrls would hold 3 and dates 2; trimming cuts
                    // headUrls and leaves dates as it is.
                    int rows = inArray.size();
                    headUrls.subList(rows, headUrls.size()).clear();
                    dates.subList(rows, dates.size()).clear();
                    userNames.subList(rows, userNames.size()).clear();
                    discussContents.subList(rows, discussContents.size()).clear();
                    discussIds.subList(rows, discussIds.size()).clear();
                    mCommentAdapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; the lists and the adapter keep what they had.
                LogUtil.e(error.toString() + "str:" + error.getMessage() + "param:" + String.valueOf(loggableParams(param)));
            }
        });
        mJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000,1,1.0f));
        mQueue.add(mJsonObjectRequest);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comment);

        // The request is sent before the adapter exists. Volley delivers the response on the main
        // thread after onCreate returns, when mCommentAdapter is already set.
        loadComments();

        mListView = (ListView)findViewById(R.id.dis_listview);
        mCommentAdapter = new CommentAdapter();
        mListView.setAdapter(mCommentAdapter);

        initViews();
    }

    @Override
    public void onBackPressed() {
        Log.e(">>>>>>",String.valueOf(mCommentAdapter.getCount()));
        // The back key returns the same result as the title's back button.
        returnCommentCount();
    }

    @Override
    protected void onDestroy() {
        if (mRequestQueue != null) {
            // Stopping the queue halts dispatch of requests still pending when the screen closes.
            mRequestQueue.stop();
        }
        super.onDestroy();
    }

    class CommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count comes from discussContents only, which relies on the parallel lists
            // keeping the same length.
            return discussContents.size();
        }

        @Override
        public Object getItem(final int position) {
            // Returns the position itself rather than the comment data.
            return position;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            CommentViewHolder holder;
            if (convertView == null) {
                holder = new CommentViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.dis_listview_item, null);
                holder.userImage = (SvgImageView) convertView.findViewById(R.id.dis_userimg);
                holder.userName = (TextView) convertView.findViewById(R.id.dis_username);
                holder.dateText = (TextView) convertView.findViewById(R.id.dis_date);
                holder.contentText = (TextView) convertView.findViewById(R.id.dis_content);
                holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.dis_layout);
                holder.replyContainer = (LinearLayout) convertView.findViewById(R.id.inside_linear);
                convertView.setTag(holder);
            } else {
                holder = (CommentViewHolder) convertView.getTag();
            }
            holder.userName.setText(userNames.get(position));
            holder.dateText.setText(dates.get(position));
            holder.contentText.setText(discussContents.get(position));
            e_2.a(CommentActivity.this).a(headUrls.get(position))
                            .a(b_2.ALL)
                            .a(holder.userImage);
            // Final copy of the holder for the listener, which reads the name as shown at the
            // moment of the tap.
            final CommentViewHolder clickHolder = holder;
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.out.println("点击评论的item");
                    mEditText.requestFocus();
                    mEditText.setHint("回复：@" + clickHolder.userName.getText() + " ");
                    // Set on each bind, so a reused row targets the comment now at this position.
                    primaryId = discussIds.get(position);

                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard state, which brings the keyboard up when
                    // it is hidden.
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            });

            // A reused row may still hold replies from another comment, so the container is
            // emptied before new reply rows are added; an empty reply array just hides it.
            if(inArray.get(position).length() > 0){
                holder.replyContainer.setVisibility(View.VISIBLE);
                holder.replyContainer.removeAllViews();
                try {
                    for(int i = 0;i< inArray.get(position).length();i++){
                        // dp sizes converted to pixels with DisplayUtil: a 10 dp corner radius, 5
                        // dp margins, a 25 dp square avatar and a 1 dp divider line.
                        final int roundpixels = DisplayUtil.dip2px(CommentActivity.this,10.0f);
                        final int rightmargin = DisplayUtil.dip2px(CommentActivity.this,5.0f);
                        final int dpwidth = DisplayUtil.dip2px(CommentActivity.this,25.0f);
                        final int dpheight = DisplayUtil.dip2px(CommentActivity.this,40.0f);
                        final int linewidth = DisplayUtil.dip2px(CommentActivity.this,1.0f);
                        // Each reply becomes a horizontal row: the avatar on the left, then a
                        // vertical column with the name, the reply text and a divider line.
                        LinearLayout itemLinear = new LinearLayout(CommentActivity.this);
                        itemLinear.setOrientation(LinearLayout.HORIZONTAL);

                        LinearLayout textLinear = new LinearLayout(CommentActivity.this);
                        textLinear.setOrientation(LinearLayout.VERTICAL);

                        RoundImageView userImage = new RoundImageView(CommentActivity.this);
                        userImage.setBorderRadius(roundpixels);
                        e_2.a(CommentActivity.this).a(inArray.get(position).getJSONObject(i).getString("image"))
                                .a(b_2.ALL)
                                .a(userImage);
                        LinearLayout.LayoutParams userImageParam = new LinearLayout.LayoutParams(dpwidth,dpwidth);
                        userImageParam.setMargins(rightmargin, rightmargin, rightmargin, rightmargin);
                        userImage.setLayoutParams(userImageParam);
                        itemLinear.addView(userImage);

                        TextView userName = new TextView(CommentActivity.this);
                        userName.setText(inArray.get(position).getJSONObject(i).getString("username"));
                        userName.setTextColor(getResources().getColor(R.color.comment_user));
                        LinearLayout.LayoutParams userNameParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                        userNameParam.setMargins(rightmargin, rightmargin, 0, 0);
                        userName.setLayoutParams(userNameParam);
                        textLinear.addView(userName);

                        TextView content = new TextView(CommentActivity.this);
                        content.setText(inArray.get(position).getJSONObject(i).getString("discussContent"));
                        LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                        contentParam.setMargins(rightmargin, 0, 0, rightmargin);
                        content.setLayoutParams(contentParam);
                        textLinear.addView(content);

                        ImageView image1 = new ImageView(CommentActivity.this);
                        LinearLayout.LayoutParams imageparam1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,linewidth);
                        imageparam1.setMargins(rightmargin, rightmargin, 0, rightmargin);
                        image1.setLayoutParams(imageparam1);
                        image1.setBackgroundResource(R.drawable.line_pic);
                        textLinear.addView(image1);

                        itemLinear.addView(textLinear);

                        holder.replyContainer.addView(itemLinear);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                holder.replyContainer.setVisibility(View.GONE);
            }

            return convertView;
        }

        class CommentViewHolder {
            public SvgImageView userImage;
            public TextView userName;
            public TextView dateText;
            public TextView contentText;
            public LinearLayout itemLayout;
            LinearLayout replyContainer;
        }
    }
}
