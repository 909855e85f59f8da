/*
 * Loads a feed of posts as JSON from a streaming POST endpoint and shows them in a staggered grid,
 * one image tile per post with a title, a user name and a video marker. onCreateView calls
 * loadItems for the first page (offset "0"), and its response replaces items. When the grid
 * reports reaching its end, loadMore requests the next page using the last item's id and appends
 * the result. The loading flag and the server's has_more value gate paging. The shared items list
 * feeds the adapter, which sizes each tile from the post's w and h so that its height is a quarter
 * of the grid, and onDestroy cancels pending requests and drops the state.
 */
package com.calrifen.android.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.debug.log.util.Logger;
import com.display.image.core.model.ImageSize;
import com.image.loader.ImageLoader;
import com.sarahlensing.staggeredgridview.StaggeredGridView;
import com.sarahlensing.staggeredgridview.a_2;
import com.sarahlensing.staggeredgridview.b_2;
import com.calrifen.android.R;
import com.calrifen.android.model.User;
import com.calrifen.android.util.LogUtil;
import com.calrifen.android.util.api.APIRequest;
import com.calrifen.android.widget.CustomProgressDialog;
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

public class StreamingFragment extends Fragment{

    /**
     * Public filters sent unchanged as tags, userId and city with every request; they are read
     * when each request is built, so values set after onCreateView only affect later pages.
     */
    public String tags;
    public String userId;
    public String city;

    View rootView;

    /**
     * Read by the adapter on every call; replaceItems swaps in a new list, while appendItems adds
     * to the current one.
     */
    ArrayList<JSONObject> items;    // List with items to be shown on the grid
    StaggeredGridView gridView;
    /**
     * Set by the end listener and cleared by both loadMore callbacks, so only one next-page
     * request is pending at a time.
     */
    boolean loading;
    String lat;
    String lng;
    /**
     * String copy of the last response's has_more; paging continues only while it equals "true".
     */
    String hasMore;
    CustomProgressDialog progressDialog;
    RequestQueue mQueue;

    /**
     * Stored in each tile view's tag so that recycled views skip the findViewById lookups.
     */
    public class ViewHolder {
        StreamingGridItemView itemView;
        TextView title;
        TextView userName;
        RoundImageView postImage;
        ImageView radioIcon;
    }

    private ArrayList<User> users = new ArrayList<>();

    String lastItemId;
    protected int getLayoutId() {
        return R.layout.fragment_streaming;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);

        loading = false;
        items = new ArrayList<>();

        loadItems();
        gridView = (StaggeredGridView) rootView.findViewById(R.id.gridView);
        gridView.setAdapter(adapter);
        // 到底的事件处理
        gridView.setmOnReachingEndListener(new StaggeredGridView.h() {
            @Override
            public void a(StaggeredGridView sgv, int position) {

                // The id of the post at the reported position becomes the paging cursor passed to
                // loadMore.
                JSONObject item = items.get(position);
                String id = null;
                try {
                    id = item.getString("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Logger.debug("Reaching to End, last item id:" + id + "--hasmore==" + hasMore);

                // Both checks matter: loading keeps repeated end events from queuing duplicate
                // requests while one is pending, and hasMore stops requests once the server has
                // reported the last page.
                if (!loading && hasMore.equals("true")) {
                    loading = true;
                    loadMore(id);
                }

            }
        });
        //每条item的点击事件处理
        gridView.setOnItemClickListener(new StaggeredGridView.f() {
            @Override
            public void a(StaggeredGridView parent, View view, int position, long id) {
                Logger.debug("item clicked:" + position);
                try {
                    JSONObject postData = items.get(position);
                    lastItemId = postData.getString("id");
                    Logger.debug("item clicked:" + postData);
                    // Posts without a location store empty strings, so the previous click's
                    // coordinates are not kept.
                    if (postData.isNull("lat")) {
                        lng = "";
                        lat = "";
                    } else {
                        lng = postData.getString("lng");
                        lat = postData.getString("lat");
                    }

                    String url = "http://media.streamapp.example/" + postData.getString("image_url");
                    Intent intent = new Intent();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }



    /**
     * 计算图片大小
     */
    private a_2 computeItemSize(JSONObject item ) {
        //w和h分别表示图片的宽度和高度，根据高度自适应占满整行，根据比例算出宽度即可.

        int gutter = gridView.getItemMargin();
        int columns = 4;
        // Worked example: gutter 8 and grid height 1010 give (1010 - 40) / 4 = 242 in integer
        // arithmetic, so every tile is 242 px tall; a post with w 600 and h 400 gets ratio 0.605
        // and width 363, and (363, 242) is returned.
        double maxHeight = (gridView.getHeight() - (gutter * (columns+1))) / columns;
        double width = 0;
        double height = 0;

        try {
            if (item.getString("w").equals("null")) {
                System.out.println(">>>>" + item);
            }
            // If w or h is missing or not a number, the exception leaves width at 0, but the
            // returned height is still maxHeight.
            double ratio;
            height = (double)item.getDouble("h");
            ratio =  maxHeight/ height;
            width = (double)item.getDouble("w") * ratio;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new a_2((int)Math.round(width), (int)Math.round(maxHeight));
    }

    private void loadMore(final String lastItemId) {
        System.out.println("加载更多");
        final SharedPreferences sharedPref =getActivity().getSharedPreferences("COMMON", Context.MODE_PRIVATE);
        Map<String, String> params = new HashMap<>();
        params.put("function", "streaming");
        params.put("token", sharedPref.getString("GROUP_TOKEN", ""));
        params.put("account", sharedPref.getString("GROUP_ACCOUNT", ""));
        // The cursor is the last item's id followed by "-1", for example "57-1" for id 57; the
        // first page uses "0" instead.
        String offset = lastItemId + "-" + "1";
        params.put("offset", offset);
        params.put("tags", tags);
        params.put("userId", userId);
        params.put("city", city);

        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        }
        APIRequest postRequest = new APIRequest(
                Request.Method.POST,
                "https://api.streamapp.example/streaming",
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // New posts are appended and has_more is refreshed; loading is reset
                            // outside the try, so a malformed response still unblocks paging.
                            appendItems(response.getJSONArray("result"));
                            hasMore = response.getString("has_more");
                        } catch (JSONException e) {
                            LogUtil.e("Json parsing error.");
                        }
                        loading = false;
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading = false;
                        Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
        );
        // Each attempt waits up to 120000 ms before it is retried with the library's default retry
        // count and backoff multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT )
        );
        mQueue.add(postRequest);
    }

    private void appendItems(JSONArray result) throws JSONException {
        // Does nothing once onDestroy has nulled items, so a late response leaves the list alone.
        if (items != null) {
            for (int i = 0; i < result.length(); i++) {
                JSONObject item = result.getJSONObject(i);
                items.add(item);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void loadItems() {
        progressDialog = CustomProgressDialog.createDialog(getActivity());
        progressDialog.setCancelable(true);
        progressDialog.show();
        final SharedPreferences sharedPref =getActivity().getSharedPreferences("COMMON", Context.MODE_PRIVATE);
        Map<String, String> params = new HashMap<>();
        params.put("function", "streaming");
        params.put("token", sharedPref.getString("GROUP_TOKEN", ""));
        params.put("account", sharedPref.getString("GROUP_ACCOUNT", ""));
        String offset = "0";
        params.put("offset", offset);
        params.put("tags", tags);
        params.put("userId", userId);
        params.put("city", city);
        // 不输出token
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("token");
        System.out.println("请求数据" + logParams);
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        }
        APIRequest postRequest = new APIRequest(
                Request.Method.POST,
                "https://api.streamapp.example/streaming",
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            System.out.println(response.getJSONArray("result").toString());
                            replaceItems(response.getJSONArray("result"));
                            hasMore = response.getString("has_more");
                            // The progress dialog shown at the start of loadItems closes here,
                            // once the first page is in the grid.
                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            LogUtil.e("Json parsing error.");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The fragment may already be detached when the error arrives; getActivity
                        // then returns null, and no toast is shown.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT )
        );
        mQueue.add(postRequest);
    }

    private void replaceItems(JSONArray result) throws JSONException {
        if (items != null) {
            items.clear();
        }
        // The adapter reads the items field on every call, so after notifyDataSetChanged it uses
        // this new list.
        items = new ArrayList<JSONObject>();
        for (int i = 0; i < result.length(); i++) {
            JSONObject item = result.getJSONObject(i);
            items.add(item);
        }
        adapter.notifyDataSetChanged();
    }

    b_2 adapter = new b_2() {
        @Override
        public Object getItem(int position) {
            // getItem and getItemId return the position itself; getView and a read the post from
            // items directly.
            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            JSONObject item = items.get(position);
            // The size is recomputed on every bind and stored on the item view so that its
            // onMeasure uses it.
            final a_2 mImageSize = computeItemSize(item);

            ImageSize mDisplayImageOptions = new ImageSize(mImageSize.a, mImageSize.b);
            String postImage = "";
            try {
                postImage = "http://media.streamapp.example/" + item.getString("image_url");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final ViewHolder holder;
            // If convertView is null, that means the View hasn't been inflated
            // yet.
            if (convertView == null) {

                // Create an new view if its null
                convertView = LayoutInflater.from(getActivity().getBaseContext()).inflate(R.layout.grid_item_view, null);

                holder = new ViewHolder();
                holder.itemView = (StreamingGridItemView) convertView;
                holder.postImage = (RoundImageView) convertView.findViewById(R.id.post_image);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.userName = (TextView) convertView.findViewById(R.id.user_name);
                holder.itemView.size = mImageSize;
                holder.itemView.setBackground(getResources().getDrawable(R.drawable.bg_frame_pic));
                holder.postImage.setTag(postImage);
                holder.radioIcon = (ImageView) convertView.findViewById(R.id.img_radio);
                // Lastly, cache the viewHolder object
                convertView.setTag(holder);

            } else {
                // If convertView isn't null, we can reuse it directly, no inflation required!
                holder = (ViewHolder) convertView.getTag();
                // A recycled view takes the new size and drops its old image, so the previous
                // post's picture is not shown while the new one loads.
                holder.itemView.size = mImageSize;
                holder.postImage.setImageDrawable(null);
            }

            //动态设置宽高，只能用代码了.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.postImage.getLayoutParams();
            layoutParams.width = mDisplayImageOptions.getWidth();
            layoutParams.height = mDisplayImageOptions.getHeight();
            holder.postImage.setLayoutParams(layoutParams);

            ImageLoader.with(getActivity()).load(postImage).into(holder.postImage);
            try {
                holder.userName.setText(item.getJSONObject("user").getString("user_name"));
                holder.title.setText(item.getString("title"));
                // Both branches set the visibility because a recycled view keeps whatever state
                // the previous post left.
                if(item.getString("is_video").equals("1")){
                    holder.radioIcon.setVisibility(View.VISIBLE);
                }else{
                    holder.radioIcon.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Logger.debug(position + "|" + postImage);
            Log.d("mImageSize", mImageSize.a + "|" + mImageSize.b);
            return convertView;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public a_2 a(int i) {
            JSONObject item = items.get(i);
            return computeItemSize(item);
        }

    };

    @Override
    public void onDestroy() {

        lat = null;
        lng = null;
        lastItemId = null;
        hasMore = null;
        tags = null;
        if (userId != null) {
            userId = null;
        }
        city = null;
        if (items != null) {
            items.clear();
            items = null;
        }
        if (mQueue != null) {
            // The filter accepts every request, so all pending calls are cancelled before the
            // queue is stopped and released.
            mQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
            mQueue.stop();
            mQueue = null;
        }
        gridView = null;
        rootView = null;
        super.onDestroy();
    }
}
