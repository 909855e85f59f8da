/*
 * Shows a four-row, sideways-scrolling staggered grid of posts fetched from the streaming
 * endpoint, with pull-to-refresh at both edges and a tap-to-select mode. onCreateView queues
 * loadStreaming for offset 0; its response goes through showPosts, which replaces the posts list
 * and creates or refreshes the StreamingAdapter. Binding the last item while has_more is "true"
 * and no page is pending calls loadMore, and appendPosts adds that page to the same list. posts,
 * hasMore, loadingMore and the three selection lists are shared by the network callbacks, the
 * adapter and the click handler. The request queue is created lazily and stopped in onDestroy.
 */
package com.calrifen.android.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.d.b.b_2;
import com.a.a.e_2;
import com.flyco.sweetalert.c_2;
import com.handmark.pulltorefresh.library.SvgImageView;
import com.calrifen.android.R;
import com.calrifen.android.activity.GalleryUrlActivity;
import com.calrifen.android.horizontalRefresh.HorizontalRefreshLayout;
import com.calrifen.android.horizontalRefresh.RefreshCallBack;
import com.calrifen.android.horizontalRefresh.RightRefreshheader;
import com.calrifen.android.horizontalRefresh.SimpleRefreshHeader;
import com.calrifen.android.util.DisplayUtil;
import com.calrifen.android.util.LogUtil;
import com.calrifen.android.util.api.APIRequest;
import com.calrifen.android.widget.SelectableRoundedImageView;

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
 * Implements RefreshCallBack so refreshLayout calls onRefresh and onLoadMore on this fragment.
 */
public class RecyclerStreamingFragment extends Fragment implements RefreshCallBack{
    public RecyclerView recyclerView;
    HorizontalRefreshLayout refreshLayout;
    StreamingAdapter adapter;
    View rootView;
    public String postId;
    public String longitude;
    /**
     * When true, tapping an item toggles it in the selection lists instead of opening the gallery;
     * this class only reads the flag.
     */
    public boolean selectMode=false;
    /**
     * Index-aligned with selectedImages and selectedTitles: entry i of each list belongs to the
     * same post. The click handler keeps this by appending to all three and by removing from all
     * three at the id's index.
     */
    public ArrayList<String> selectedIds=new ArrayList<>();
    public ArrayList<String> selectedImages=new ArrayList<>();
    public ArrayList<String> selectedTitles=new ArrayList<>();


    c_2 progressDialog;

    ImageView emptyImage;
    TextView emptyText;
    /**
     * Text put into emptyText when showPosts receives an empty result.
     */
    public String emptyMessage;

    /**
     * tags, userId and city are sent unchanged with every streaming request; latitude and
     * longitude are overwritten by each item tap.
     */
    public String tags;
    public String userId;
    public String latitude;
    public String city;

    /**
     * Paging state: lastId is the id of the last post bound, hasMore is the has_more string from
     * the latest response, compared as "true" or "false", and loadingMore keeps a second page
     * request from going out while one is pending.
     */
    String lastId;
    String hasMore;
    String imageUrl;
    /**
     * Backing list for the adapter; showPosts replaces it and appendPosts extends it.
     */
    ArrayList<JSONObject> posts;
    private SharedPreferences preferences;
    private RequestQueue requestQueue;
    boolean loadingMore = false;

    /**
     * Built on first use with the application context. onDestroy stops the queue and clears the
     * field, so a later call builds a new one.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        }
        return requestQueue;
    }
    /**
     * Sizes an item so four rows fill the grid's height. Height is a quarter of the recycler
     * height, computed with integer division before widening, and width keeps the post's w/h
     * ratio. Example: recycler 1000 px gives height 250; with h 400 and w 600, width is
     * 250/400*600 = 375. If w or h cannot be read as a number, getDouble throws, width stays 0,
     * and bindItem later raises it to 1.
     */
    private com.sarahlensing.staggeredgridview.a_2 calculateItemSize(JSONObject item){
        double height = recyclerView.getHeight()/4;
        double width = 0;
        try {
            if (item.getString("w").equals("null")){
                System.out.println(">>>>"+item);}
            width = height/(double)item.getDouble("h")*(double)item.getDouble("w");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new com.sarahlensing.staggeredgridview.a_2((int) Math.round(width), (int) Math.round(height) );
    }



    /**
     * Fetches a later page with the same parameters as loadStreaming but the given offset, and
     * re-reads token and account from "COMMON". Each page goes to appendPosts.
     */
    private void loadMore(String offset) {
        SharedPreferences settings = getActivity().getSharedPreferences("COMMON", 0);
        Map<String, String> params = new HashMap<>();
        params.put("function", "streaming");
        params.put("token", settings.getString("GROUP_TOKEN",""));
        params.put("account", settings.getString("GROUP_ACCOUNT",""));
        params.put("offset", offset);
        params.put("tags", tags);
        params.put("userId", userId);
        params.put("city", city);
        // The token is left out of the printed parameters
        Map<String, String> loggedParams = new HashMap<>(params);
        loggedParams.remove("token");
        System.out.println("load more params=="+loggedParams);
        RequestQueue queue = getRequestQueue();
        // Method 1 is POST
        APIRequest request = new APIRequest(Request.Method.POST, "https://mobile.api.example/streaming", params,
                new Response.Listener<JSONObject>() {
            public void handleResponse(JSONObject response) {
                // Cleared before parsing, so a malformed response or an error still lets a later
                // bind of the last item request again.
                loadingMore = false;
                try {
                    JSONArray posts = response.getJSONArray("result");
                    appendPosts(posts);
                    // Read after the page is appended; if parsing throws first, the previous
                    // hasMore value stays.
                    hasMore = response.getString("has_more");

                } catch (JSONException e) {
                    LogUtil.e("Json parsing error.");
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingMore = false;
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        // Each attempt waits up to 120 s, with at most one retry.
        request.setRetryPolicy(
                new DefaultRetryPolicy(120000,
                        1,
                        1.0F));
        // Add the request to the RequestQueue.
        queue.add(request);
    }

    /**
     * Replaces the whole list with the first page and toggles the empty-state views. The first
     * call creates and attaches the adapter, and later calls only notify it. The dialog is
     * dismissed 1.8 s later.
     */
    private void showPosts(JSONArray ps) throws JSONException {
        if(ps.length() == 0){
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(emptyMessage);
            emptyImage.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
            emptyImage.setVisibility(View.GONE);
        }
        // The old list is emptied and a new one assigned; the adapter reads the posts field on
        // every call, so it sees the new list.
        if(posts != null)
            posts.clear();
        posts = new ArrayList<>();
        for(int i = 0; i < ps.length(); i ++){
            JSONObject post = ps.getJSONObject(i);
            posts.add(post);
        }
        // The adapter is only created here, after posts has been assigned, so getItemCount always
        // finds a list.
        if(adapter == null) {
            adapter = new StreamingAdapter();
            recyclerView.setAdapter(adapter);
        }
        else{
            adapter.notifyDataSetChanged();
        }
        progressDialog.a(2);

        // Runs 1800 ms; the 500 ms ticks do nothing, and only onFinish acts.
        new CountDownTimer( 1800, 500) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }
        }.start();
    }

    /**
     * Adds a page to the existing list. If showPosts has not run yet, posts is null and the page
     * is dropped.
     */
    private void appendPosts(JSONArray ps)throws JSONException{
        if(posts != null){
            for(int i = 0; i < ps.length(); i ++){
                JSONObject post = ps.getJSONObject(i);
                posts.add(post);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests the first page with offset "0". A response replaces the list through showPosts; an
     * error dismisses the dialog and shows the error message.
     */
    private void loadStreaming() {
        Map<String, String> params = new HashMap<>();
        params.put("function", "streaming");
        params.put("token", preferences.getString("GROUP_TOKEN",""));
        params.put("account", preferences.getString("GROUP_ACCOUNT",""));
        params.put("offset", "0");
        params.put("tags", tags);
        params.put("userId", userId);
        params.put("city", city);
        // The token is left out of the printed parameters
        Map<String, String> loggedParams = new HashMap<>(params);
        loggedParams.remove("token");
        System.out.println("请求数据"+loggedParams);
        RequestQueue queue = getRequestQueue();
        // Method 1 is POST
        APIRequest request = new APIRequest(Request.Method.POST, "https://mobile.api.example/streaming", params,
                new Response.Listener<JSONObject>() {
                    public void handleResponse(JSONObject response) {
                        try {
                            System.out.println("接收卷轴"+ response.getJSONArray("result"));
                            JSONArray posts = response.getJSONArray("result");
                            showPosts(posts);
                            hasMore = response.getString("has_more");

                        } catch (JSONException e) {
                            LogUtil.e("Json parsing error.");
                        }
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        handleResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismissed here because showPosts, which otherwise schedules the dismissal, is
                // not reached on failure.
                progressDialog.dismiss();
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(120000,
                1, 1.0F));
        // Add the request to the RequestQueue.
        queue.add(request);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_test_recycler, container, false);
        // Must be set before loadStreaming, which reads preferences at once.
        preferences = getActivity().getSharedPreferences("COMMON", 0);
        // Queued before the views are looked up; the listeners use recyclerView, emptyText,
        // emptyImage and progressDialog, all of which are assigned below before this method
        // returns.
        loadStreaming();

        refreshLayout = (HorizontalRefreshLayout) rootView.findViewById(R.id.horizontal_refresh);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.streaming_recycler);
        // Four spans with orientation 0 (horizontal): spans become rows and the list scrolls
        // sideways, which is why calculateItemSize uses a quarter of the height.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, 0));
        // Only calls super; paging is driven from bindItem, not from scrolling.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });


        refreshLayout.setEnabled(true);
        // Headers are registered at positions 0 and 1, and refresh events come back to this
        // fragment.
        refreshLayout.setRefreshHeader(new SimpleRefreshHeader(getActivity()), 0);
        refreshLayout.setRefreshHeader(new RightRefreshheader(getActivity()), 1);
        refreshLayout.setRefreshCallback(this);

        // Shown at once and not cancelable; showPosts, through its timer, or the error listener of
        // loadStreaming dismisses it.
        progressDialog = new c_2(getActivity(), 5);
        progressDialog.show();
        progressDialog.setCancelable(false);
        emptyImage = (ImageView) rootView.findViewById(R.id.null_cry);
        // The crying animation starts here and runs whenever showPosts makes this view visible for
        // an empty result.
        emptyImage.setBackgroundResource(R.drawable.frame_crying);
        ((AnimationDrawable) emptyImage.getBackground()).start();
        emptyText = (TextView) rootView.findViewById(R.id.null_text);
        return rootView;
    }

    @Override
    public void onRefresh() {
        // After 200 ms, ends the refresh animation, reloads from offset 0 and shows the dialog
        // again; the response then replaces the list through showPosts.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.onRefreshComplete();
                loadStreaming();
                progressDialog.a(5);
                progressDialog.show();

            }
        }, 200);
    }

    @Override
    public void onLoadMore() {
        // Only ends the animation; further pages are requested from bindItem.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.onRefreshComplete();
            }
        }, 200);
    }

    /**
     * Stops the queue and drops the reference, so getRequestQueue would build a new one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }

    /**
     * Jumps to the first position, the left edge of the grid.
     */
    public void scrollToTop(){
        recyclerView.scrollToPosition(0);
    }
    /**
     * Reads the fragment's posts and selection lists directly instead of holding its own copy.
     */
    class StreamingAdapter extends RecyclerView.Adapter<StreamingAdapter.StreamingViewHolder>{
        @Override
        public int getItemCount() {
            return posts.size();
        }

        @Override
        public StreamingAdapter.StreamingViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(StreamingViewHolder holder, final int position) {
            bindItem(holder, position);
        }

        /**
         * Binds one post: check state, sizes, images, click handling, text, and the request for
         * the next page.
         */
        public void bindItem(final StreamingViewHolder holder, int position) {
        final JSONObject item = posts.get(position);
            try {
                // Set in both branches because holders are recycled and may carry another post's
                // state.
                if (selectedIds.contains(item.getString("id"))){
                    holder.checkIcon.setVisibility(View.VISIBLE);
                }else {
                    holder.checkIcon.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        com.sarahlensing.staggeredgridview.a_2 size = calculateItemSize(item);

        try {

            // The post's relative image_url is prefixed with the host; the result is kept in the
            // field imageUrl.
            imageUrl = "http://mobile.api.example/" +item.getString("image_url");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        int childRightMargin = DisplayUtil.dip2px(getActivity(),8);
        int childBottomMargin = DisplayUtil.dip2px(getActivity(),5);
        // A width of 0, left by a failed size calculation, is raised to 1 px.
        if(size.a==0){
            size.a=1;
        }

            //加载轮廓
        RelativeLayout.LayoutParams postImageParams = (RelativeLayout.LayoutParams) holder.postImage.getLayoutParams();
        postImageParams.width = size.a;
        postImageParams.height = size.b;
        holder.postImage.setLayoutParams(postImageParams);
            e_2.a(getActivity()).a(imageUrl)
                    .a(b_2.ALL)
                    .a(true)
                    .a(size.a,size.b)
                    .a(holder.postImage);

            //加载上下渐变
            RelativeLayout.LayoutParams postInfoParams = (RelativeLayout.LayoutParams) holder.postInfo.getLayoutParams();
            // Side panel width is half of 0.568 times the height, in integer math from left to
            // right. With height 250: 250*568/1000 = 142, then /2 = 71.
            postInfoParams.width = size.b* 568/1000/2;
            postInfoParams.height = size.b;
        holder.postInfo.setLayoutParams(postInfoParams);
            e_2.a(getActivity()).a("")
                    .a(R.drawable.streaming_graybg)
                    .a()
                    .a(b_2.ALL)
                    .a(true)
                    .a(holder.postInfo);

        RelativeLayout.LayoutParams itemLayParams = (RelativeLayout.LayoutParams) holder.itemLayout.getLayoutParams();
        // The item is as wide as the image plus the side panel: with width 375 and height 250,
        // that is 375+71 = 446.
        itemLayParams.width = size.a+size.b* 568/1000/2;
        itemLayParams.height = size.b;
        // Offsets each item by 8 dp on the left and 5 dp on the top, converted to px.
        itemLayParams.setMargins(childRightMargin,childBottomMargin,0,0);
            holder.itemLayout.setLayoutParams(itemLayParams);

            RelativeLayout.LayoutParams postHeadParams = (RelativeLayout.LayoutParams) holder.postHead.getLayoutParams();
            // Avatar and icons are square, a third of 0.568 times the height: with height 250,
            // 142/3 = 47 px.
            postHeadParams.width = size.b* 568/1000/3;
            postHeadParams.height = size.b* 568/1000/3;
            holder.postHead.setLayoutParams(postHeadParams);

            RelativeLayout.LayoutParams commentIconParams = (RelativeLayout.LayoutParams) holder.commentIcon.getLayoutParams();
            commentIconParams.width = size.b* 568/1000/3;
            commentIconParams.height = size.b* 568/1000/3;
            holder.commentIcon.setLayoutParams(commentIconParams);

            RelativeLayout.LayoutParams goodIconParams = (RelativeLayout.LayoutParams) holder.goodIcon.getLayoutParams();
            goodIconParams.width = size.b* 568/1000/3;
            goodIconParams.height = size.b* 568/1000/3;
            holder.goodIcon.setLayoutParams(goodIconParams);


            RelativeLayout.LayoutParams goodCountParams = (RelativeLayout.LayoutParams) holder.goodCount.getLayoutParams();
            // Negative left and bottom margins of 8 dp shift the count outward.
            goodCountParams.setMargins(-childRightMargin,0,0,-childRightMargin);
            holder.goodCount.setLayoutParams(goodCountParams);

            RelativeLayout.LayoutParams radioIconParams = (RelativeLayout.LayoutParams) holder.radioIcon.getLayoutParams();
            // The video icon is three quarters of the other icons' base: with height 250, 250*3/4
            // = 187, then *568/1000 = 106, then /3 = 35 px.
            radioIconParams.width = size.b*3/4* 568/1000/3;
            radioIconParams.height = size.b*3/4* 568/1000/3;
            holder.radioIcon.setLayoutParams(radioIconParams);


            // Each tap stores postId and the coordinates in the public fields, then either opens
            // the gallery or toggles the selection.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    postId = item.getString("id");
                    Log.e("item clicked:", String.valueOf(item));
                    // When lat is null both coordinates become empty strings; lng is only read
                    // when lat is present.
                    if (item.isNull("lat")){
                        longitude="";
                        latitude="";
                    }else {
                    longitude = item.getString("lng");
                    latitude = item.getString("lat");
                    }
                    if (!selectMode){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), GalleryUrlActivity.class);
                    intent.putExtra("postId", postId);
                    startActivity(intent);
                    }
                    else {
                        if (selectedIds.contains(postId)){
                            System.out.println("去掉的元素位置"+selectedIds.indexOf(postId));
                            // Indexes are looked up while the id is still in selectedIds; removing
                            // the id first, as happens at the next lines, would lose the position
                            // for the other two lists.
                            selectedImages.remove(selectedIds.indexOf(postId));
                            selectedTitles.remove(selectedIds.indexOf(postId));
                            selectedIds.remove(postId);
                            holder.checkIcon.setVisibility(View.GONE);
                        }else {
                            // Appending to all three lists keeps them aligned; the raw image_url
                            // is stored, not the full URL.
                            selectedIds.add(postId);
                            selectedImages.add(item.getString("image_url"));
                            selectedTitles.add(item.getString("title"));
                            holder.checkIcon.setVisibility(View.VISIBLE);
                        }
                        System.out.println(">>>>>"+ selectedIds);
                        System.out.println(">>>>>"+ selectedImages);
                        System.out.println(">>>>>"+ selectedTitles);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            // A missing key here skips the rest of this block, leaving the recycled holder's
            // previous text or icon.
            holder.userNameView.setText(item.getJSONObject("user").getString("user_name"));
            holder.titleView.setText(item.getString("title"));
            e_2.a(getActivity())
                    .a(item.getJSONObject("user").getString("user_image"))
                    .a(b_2.ALL)
                    .a(true)
                    .a(holder.postHead);
            holder.goodCount.setText(item.getString("count_good"));
            holder.commentCount.setText(item.getString("count_comments"));
            // Only the string "1" counts as video.
            if (item.getString("is_video").equals("1")){
                holder.radioIcon.setVisibility(View.VISIBLE);
            }else{
                holder.radioIcon.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Load more if we're at the end of the list
        if(position == posts.size()-1 && hasMore.equals("true") && !loadingMore) {
            // position is the last index, so this is the last post in the list.
            JSONObject lastPost = posts.get(position);
            try {
                lastId = lastPost.getString("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The next page is requested with an offset one below the last post's id, so ids must
            // be numeric strings; a last id of "120" sends offset "119". A request goes out on
            // a bind of the last position while has_more is "true" and no page is pending.
            loadingMore = true;
            loadMore(String.valueOf(Integer.valueOf(lastId)-1));
        } else if(position == posts.size()-1 && hasMore.equals("false")) {

        }
    }

        /**
         * Inflates a new item view without a parent and wraps it in a holder.
         */
        public StreamingViewHolder createHolder(ViewGroup parent, int viewType) {

        View layoutView = View.inflate(parent.getContext(), R.layout.recycler_fragment_view, null);


            return new StreamingViewHolder(layoutView);
    }
    /**
     * Looks up each child view once per holder so bindItem can set it directly.
     */
    class StreamingViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        com.calrifen.android.widget.SelectableRoundedImageView postImage;
        TextView titleView;
        TextView userNameView;
        TextView commentCount;
        ImageView radioIcon;
        ImageView checkIcon;
        ImageView commentIcon;
        ImageView goodIcon;
        com.calrifen.android.widget.SelectableRoundedImageView postInfo;
        SvgImageView postHead;
        TextView goodCount;

        public StreamingViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
            postImage = (com.calrifen.android.widget.SelectableRoundedImageView) itemView.findViewById(R.id.post_image);
            titleView = (TextView) itemView.findViewById(R.id.title);
            userNameView = (TextView) itemView.findViewById(R.id.user_name);
            radioIcon = (ImageView) itemView.findViewById(R.id.img_radio);
            checkIcon = (ImageView) itemView.findViewById(R.id.check);
            commentIcon = (ImageView) itemView.findViewById(R.id.pinglun);
            goodIcon = (ImageView) itemView.findViewById(R.id.good_img);
            postInfo = (com.calrifen.android.widget.SelectableRoundedImageView) itemView.findViewById(R.id.post_info);
            postHead = (SvgImageView) itemView.findViewById(R.id.img_posthead);
            goodCount = (TextView) itemView.findViewById(R.id.good_size);
            commentCount = (TextView) itemView.findViewById(R.id.pinglun_size);
        }
    }
}
}
