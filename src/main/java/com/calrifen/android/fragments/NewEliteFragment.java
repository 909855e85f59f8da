/*
 * Fetches a list of picks from the server with a Volley POST that sends a token and an account
 * taken from the "COMMON" preferences, then fills two pagers from the response. The ad carousel
 * gets the entries of the first pick's "ad" array, and the pick pager gets pages of up to four
 * picks, each page a two-row RecyclerView grid. Tapping an ad opens either a post gallery or a web
 * page. Tapping a pick copies its "lines" and "ad" arrays into parallel string lists and passes
 * them, with its audio, name and cover, to Elite_secpageActivity. onCreateView sizes the views
 * from the screen size before any data arrives, the response handler clears and rebuilds every
 * list field, and onDestroy stops the request queue.
 */
package com.calrifen.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.e_2;
import com.calrifen.android.R;
import com.calrifen.android.activity.Elite_secpageActivity;
import com.calrifen.android.activity.GalleryUrlActivity;
import com.calrifen.android.activity.WebActivity;
import com.calrifen.android.util.BounceBackViewPager;
import com.calrifen.android.util.LogUtil;
import com.calrifen.android.util.api.APIRequest;
import com.calrifen.android.util.jazzviewpager.OutlineContainer;
import com.calrifen.android.widget.AutoScrollViewPager;
import com.calrifen.android.widget.CircleIndicator;
import com.calrifen.android.widget.DpPx;
import com.calrifen.android.widget.SelectableRoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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

public class NewEliteFragment extends Fragment {

    View rootView;
    AutoScrollViewPager adPager;
    CircleIndicator pagerIndicator; //广告轮播下面的小圆点
    BounceBackViewPager elitePager;
    //精选列表控件
    private int loadedCount = 0;
    /**
     * Created on the first requestPicks call and reused after that; onDestroy stops it and sets it
     * back to null.
     */
    private RequestQueue mQueue;
    /**
     * One RecyclerView per page of up to four picks, built in the response handler. The same list
     * object is handed to ElitePagerAdapter and is cleared at the start of each response.
     */
    private List<View> pageViews = new ArrayList<View>();
    /**
     * Raw pick objects in server order; the paging loop slices this list into groups of four by
     * index.
     */
    private List<JSONObject> picks = new ArrayList<JSONObject>(); //精选列表元数据结构

    /**
     * Entries of the first pick's "ad" array; AdPagerAdapter reads "image_url", "link", "id" and
     * "title" from them by page position.
     */
    ArrayList<JSONObject> ads = new ArrayList<JSONObject>();// 广告列表


    //以下为精选的每一项
    ArrayList<String> covers = new ArrayList<>();
    ArrayList<String> names = new ArrayList<>();
    ArrayList<String> countLines = new ArrayList<String>();
    ArrayList<String> countClicks = new ArrayList<String>();
    ArrayList<String> countGoods = new ArrayList<String>();
    ArrayList<String> countDiscusses = new ArrayList<String>();
    ArrayList<String> audios = new ArrayList<String>();
    ArrayList<JSONArray> lineArrays = new ArrayList<>();
    /**
     * Each pick's "ad" array in pick order; only the array at index 0 is used for the carousel.
     */
    ArrayList<JSONArray> adArrays = new ArrayList<JSONArray>();



    int screenWidth; //手机屏幕宽度（后面计算后为了统一按照原图宽度进行像素换算）
    int screenHeight; //手机屏幕高度

    //以下为点击书籍详情传递用的ArrayList
    ArrayList<String> lineNames = new ArrayList<>();
    /**
     * These line lists are parallel, so index i in each describes the same line. They are fields
     * reused across taps, so the click handler clears them before refilling them from the tapped
     * pick.
     */
    ArrayList<String> lineIds = new ArrayList<>();
    ArrayList<String> lineSubtitles = new ArrayList<>();
    ArrayList<String> lineImages = new ArrayList<>();
    ArrayList<String> linePosts = new ArrayList<>();
    ArrayList<String> lineSees = new ArrayList<>();
    ArrayList<String> lineGoods = new ArrayList<>();
    ArrayList<String> lineMapLngs = new ArrayList<>();
    ArrayList<String> lineMapLats = new ArrayList<>();

    /**
     * Rebuilt on each grid tap from the tapped pick's own "ad" array, which can differ from the
     * first pick's array shown in the carousel.
     */
    ArrayList<String> adImageUrls = new ArrayList<>();
    ArrayList<String> adIds = new ArrayList<>();
    ArrayList<String> adLinks = new ArrayList<>();
    ArrayList<String> adTitles = new ArrayList<>();



    //请求网络数据
    private void requestPicks(){
        // A missing token or account is sent as an empty string rather than left out of the
        // request.
        SharedPreferences preferences = getActivity().getSharedPreferences("COMMON",
                Context.MODE_PRIVATE);
        //向服务器请求数据
        Map<String, String> params =new HashMap<String, String>();
        params.put("function", "picks");
        params.put("token", preferences.getString("GROUP_TOKEN", ""));
        params.put("account", preferences.getString("GROUP_ACCOUNT", ""));
        System.out.println("请求数据"+params.keySet());
        // Lazily creates the queue on the application context, so the queue does not hold the
        // activity itself.
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        }
        // The response listener rebuilds all state and adapters; the error listener only shows a
        // toast.
        APIRequest apiRequest = new APIRequest(Request.Method.POST,
                "https://mobile.api.tourapp.example/picks", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // The fragment may be detached by the time the response arrives, and every
                        // later step needs getActivity(), so the response is dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            int listSize; // 最大显示序号
                            // Every list and loadedCount is reset so a repeated response replaces
                            // the old data instead of appending to it.
                            picks.clear();
                            covers.clear();
                            names.clear();
                            countLines.clear();
                            countClicks.clear();
                            countGoods.clear();
                            countDiscusses.clear();
                            audios.clear();
                            lineArrays.clear();
                            adArrays.clear();
                            ads.clear();
                            pageViews.clear();
                            loadedCount = 0;
                            // 解析精选列表
                            for (int i=0; i<jsonObject.getJSONArray("pickList").length(); i++) {
                                // A pick missing any of the keys read below throws to the outer
                                // catch. That catch only logs, so picks parsed before the bad one
                                // stay in the lists and neither adapter is replaced.
                                JSONObject jsonGroup = jsonObject.getJSONArray("pickList").getJSONObject(i);
                                picks.add(jsonGroup);

                                covers.add(jsonGroup.getString("cover"));//封面
                                names.add(jsonGroup.getString("name"));//标题
                                countLines.add(jsonGroup.getString("count_line"));//线路总数
                                countClicks.add(jsonGroup.getString("count_click"));//总的浏览量
                                countGoods.add(jsonGroup.getString("count_good"));//总的点赞数
                                countDiscusses.add(jsonGroup.getString("count_discuss"));//总的观点
                                audios.add(jsonGroup.getString("audio"));

                                lineArrays.add(jsonGroup.getJSONArray("lines"));
                                adArrays.add(jsonGroup.getJSONArray("ad"));
                            }
                            // With an empty pickList this is skipped, ads stays empty and the
                            // carousel gets zero pages.
                            if (!adArrays.isEmpty()) {
                                JSONArray jsonad = adArrays.get(0);
                                // 解析广告列表
                                for (int j=0; j<jsonad.length();j ++) {
                                    // A single malformed ad entry is skipped without stopping the
                                    // rest of the loop.
                                    try {
                                        JSONObject jsonObj = jsonad.getJSONObject(j);
                                        ads.add(jsonObj);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            //设置精选广告滚动控件相关
                            adPager.setAdapter(new AdPagerAdapter());
                            // Auto scroll starts only after the adapter holds the ads parsed
                            // above.
                            pagerIndicator.setViewPager(adPager);
                            adPager.startAutoScroll();
                            //设置完毕
                            //设置精选列表滚动控件相关
                            //为精选列表数据填充后面的列表项
                            boolean canScroll = true;
                            // Cuts picks into pages of four. Example with 10 picks: pages [0..3]
                            // and [4..7] come from the first branch, then listSize 12 gives 12 -
                            // 10 = 2 <= 4, so the final page takes [8..9]. With exactly 8 picks,
                            // listSize 8 is not below 8, so the final branch takes [4..7]. With 0
                            // picks, the final branch adds one empty page.
                            while (canScroll) {
                                // listSize is the exclusive end index of the page being built.
                                listSize = loadedCount + 4;
                                // 一次加载4个Item
                                if (picks.size() != 0 && listSize < picks.size()) {
                                    RecyclerView list = new RecyclerView(getActivity());
                                    // Two spans in horizontal orientation give two rows that
                                    // extend sideways; each page holds at most four items.
                                    list.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL));
                                    List<JSONObject> tempList = new ArrayList<JSONObject>(); // 是一个临时的listItem
                                    for (int i = loadedCount; i < listSize; i++) {
                                        tempList.add(picks.get(i));
                                    }
                                    list.setAdapter(new EliteGridAdapter(tempList));

                                    loadedCount = listSize;
                                    pageViews.add(list);
                                } else if ((listSize - picks.size()) <= 4) {//最后一次加载
                                    List<JSONObject> tempList = new ArrayList<JSONObject>(); // 是一个临时的listItem
                                    for (int i = loadedCount; i < picks.size(); i++) {
                                        tempList.add(picks.get(i));
                                    }
                                    RecyclerView list = new RecyclerView(getActivity());
                                    list.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL));
                                    list.setAdapter(new EliteGridAdapter(tempList));


                                    // Ends one below picks.size(). The field keeps this value
                                    // until the next response resets it.
                                    loadedCount = picks.size() - 1;
                                    pageViews.add(list);
                                    canScroll = false;
                                } else {
                                    canScroll = false;
                                }
                            }
                            // A new pager adapter is built for each response over the freshly
                            // filled pageViews.
                            elitePager.setAdapter(new ElitePagerAdapter(pageViews));
                            //精选列表设置完毕
                        } catch (JSONException e) {
                            LogUtil.e("Json parsing error.");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (getActivity() == null) {
                            return;
                        }
                        // The error's own text is shown; nothing is retried here beyond the retry
                        // policy set below.
                        Toast.makeText(getActivity(), volleyError.toString(),
                                Toast.LENGTH_SHORT).show();
                    }
                });
        // 120000 ms timeout, one retry, and a backoff multiplier of 1.0, so the retry uses the
        // same timeout.
        apiRequest.setRetryPolicy(new DefaultRetryPolicy(1000 * 120, 1, 1.0f));
        mQueue.add(apiRequest);
    }


    /**
     * One page per entry in ads. A page view is inflated each time the pager asks for a position
     * and is removed when the pager releases it.
     */
    private class AdPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return ads.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Matches a page whether the pager sees the returned view directly or wrapped as the
            // first child of an OutlineContainer.
            if(view instanceof OutlineContainer){
                return ((OutlineContainer) view).getChildAt(0) == object;
            } else {
                return view == object;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated without a parent and attached to the container further down.
            View view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.adver_layout, null);

            ImageView adImg = (ImageView) view.findViewById(R.id.adver_img);

            // position is captured as final, so each page's click always refers to the same entry
            // in ads.
            adImg.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        Intent i = new Intent();
                        // An empty "link" means a post, which opens by "id"; any other link opens
                        // as a web page with its title. If any key read here is missing, the
                        // exception is logged and no activity starts.
                        if(ads.get(position).getString("link").equals("")) {
                            Log.e("广告>>>", "详情");
                            // 广告是帖子
                            i.setClass(getActivity(), GalleryUrlActivity.class);
                            i.putExtra("postId", ads.get(position).getString("id"));
                        }
                        else
                        {
                            Log.e("广告>>>", "网页");
                            // 广告是网页
                            i.setClass(getActivity(), WebActivity.class);
                            i.putExtra("link", ads.get(position).getString("link"));
                            i.putExtra("title", ads.get(position).getString("title"));
                        }

                        startActivity(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // A missing "image_url" is only logged; the page is still added without its image.
            try {
                e_2.a(getActivity())
                        .a((String) ads.get(position).getString("image_url"))
                        .a(true).a(adImg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The view is both attached and returned as the key that isViewFromObject later
            // compares.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);
        }
    }//广告轮播器类

    //精选滚动控件外层前面的轮播器类
    private class ElitePagerAdapter extends PagerAdapter {
        /**
         * Pages are built in the response handler; this adapter never creates or rebuilds them, it
         * only attaches and detaches the same views.
         */
        List<View> views ;

        public ElitePagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            if(view instanceof OutlineContainer){
                return ((OutlineContainer) view).getChildAt(0) == object;
            } else {
                return view == object;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Attaches the prebuilt page at child index 0 and returns it as its own key.
            container.addView(views.get(position), 0);
            return views.get(position);
        }
    }

    //精选滚动控件内嵌的biView
    private class EliteGridAdapter extends RecyclerView.Adapter {
        /**
         * A slice of up to four picks; positions 0 to 3 map to fixed layout slots in bindHolder.
         */
        List<JSONObject> items;
        public EliteGridAdapter(List<JSONObject> items) {
            this.items = items;
        }

        /**
         * Inflated with no parent; bindHolder then replaces the size in the item's layout params.
         */
        public EliteViewHolder createHolder(ViewGroup parent, int viewType) {
            View rootView = View.inflate(parent.getContext(), R.layout.elitegrid_item_layout, null);
            return new EliteViewHolder(rootView);
        }

        /**
         * Sizes every child from the screen size, fills the texts and sets the click handler. A
         * JSONException from a missing key ends binding at that point and is only logged.
         */
        public void bindHolder(EliteViewHolder biHolder, final int position) {
            try {
                //设置item layout属性
                RelativeLayout.LayoutParams lp_item_layout = (RelativeLayout.LayoutParams) biHolder.itemLayout.getLayoutParams();
                // Half the screen width per column. Height is half of what remains after the ad
                // pager height and the pixel value DpPx gives for 100dp. Example: 1080x1920 with
                // 300 px for 100dp gives 1080*450/1242 = 391, then (1920 - 391 - 300) / 2 = 614.
                lp_item_layout.width = screenWidth / 2;
                lp_item_layout.height = (screenHeight - screenWidth * 450 / 1242 - DpPx.dpToPx(getActivity(), 50 + 50)) / 2;
                // Positions 0 and 1 align right and 2 and 3 align left, paired with the cover
                // margins below, which put the 5dp gaps on the sides facing the neighbouring
                // items.
                if (position == 0) {
                    biHolder.itemLayout.setGravity(Gravity.RIGHT);
                } else if (position == 1) {
                    biHolder.itemLayout.setGravity(Gravity.RIGHT);
                } else if (position == 2) {
                    biHolder.itemLayout.setGravity(Gravity.LEFT);
                } else if (position == 3) {
                    biHolder.itemLayout.setGravity(Gravity.LEFT);
                }
                biHolder.itemLayout.setLayoutParams(lp_item_layout);
                //设置封面属性
                RelativeLayout.LayoutParams lp_cover = (RelativeLayout.LayoutParams) biHolder.coverImage.getLayoutParams();
                lp_cover.height = (screenHeight - screenWidth * 450 / 1242 - DpPx.dpToPx(getActivity(), 50 + 50)) / 2;
                // Covers keep a 5:7 width to height ratio. Example: height 614 gives 614*5/7 =
                // 438.
                lp_cover.width = lp_cover.height * 5 / 7; //封面宽度
                if (position == 0) {
                    // Each position gets a 5dp margin on two sides only: 0 right and bottom, 1 top
                    // and right, 2 left and bottom, 3 left and top.
                    lp_cover.setMargins(0,0,DpPx.dpToPx(getActivity(), 5), DpPx.dpToPx(getActivity(), 5));
                } else if (position == 1) {
                    lp_cover.setMargins(0,DpPx.dpToPx(getActivity(), 5),DpPx.dpToPx(getActivity(), 5),0);
                } else if (position == 2) {
                    lp_cover.setMargins(DpPx.dpToPx(getActivity(), 5), 0,0,DpPx.dpToPx(getActivity(), 5));
                } else if (position == 3) {
                    lp_cover.setMargins(DpPx.dpToPx(getActivity(), 5),DpPx.dpToPx(getActivity(), 5),0,0);
                }
                biHolder.coverImage.setLayoutParams(lp_cover);
                e_2.a(getActivity())
                        .a((String)items.get(position).getString("cover"))
                        .a(lp_cover.width, lp_cover.height)
                        .a(com.a.a.d.b.b_2.ALL).a(true).a((ImageView) biHolder.coverImage);
                //设置标题属性
                RelativeLayout.LayoutParams lp_title = (RelativeLayout.LayoutParams) biHolder.titleView.getLayoutParams();
                // Positions 2 and 3 use a 7dp left margin, which is the cover's 5dp left margin
                // plus the 2dp used for positions 0 and 1.
                if (position == 0) {
                    lp_title.setMargins(DpPx.dpToPx(getActivity(), 2),DpPx.dpToPx(getActivity(), 2),0,0);
                } else if (position == 1) {
                    lp_title.setMargins(DpPx.dpToPx(getActivity(), 2),DpPx.dpToPx(getActivity(), 2),0,0);
                } else if (position == 2) {
                    lp_title.setMargins(DpPx.dpToPx(getActivity(), 7),DpPx.dpToPx(getActivity(), 2),0,0);
                } else if (position == 3) {
                    lp_title.setMargins(DpPx.dpToPx(getActivity(), 7),DpPx.dpToPx(getActivity(), 2),0,0);
                }
                biHolder.titleView.setLayoutParams(lp_title);
                biHolder.titleView.setText((String) items.get(position).getString("name"));
                //设置标题内容
                //设置bottom_layout属性
                RelativeLayout.LayoutParams lp_bottom = (RelativeLayout.LayoutParams) biHolder.bottomLayout.getLayoutParams();
                // Same formula as the cover width, so the counter row spans exactly under the
                // cover.
                lp_bottom.width = lp_cover.height * 5 / 7; //相应封面宽度
                lp_bottom.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                if (position == 0) {
                    lp_bottom.setMargins(0,0,0,0);
                } else if (position == 1) {
                    lp_bottom.setMargins(0,0,0,0);
                } else if (position == 2) {
                    // Positions 2 and 3 shift by the same 5dp left margin as their cover.
                    lp_bottom.setMargins(DpPx.dpToPx(getActivity(), 5),0,0,0);
                } else if (position == 3) {
                    lp_bottom.setMargins(DpPx.dpToPx(getActivity(), 5),0,0,0);
                }
                biHolder.bottomLayout.setLayoutParams(lp_bottom);
                //设置bottom_layout属性
                //设置line_img坐标
                LinearLayout.LayoutParams lp_lineimg = (LinearLayout.LayoutParams) biHolder.lineImage.getLayoutParams();
                // Icon side is one eighth of the cover width, computed left to right in integers.
                // Example: 614*5 = 3070, /7 = 438, /8 = 54.
                lp_lineimg.width = lp_cover.height * 5 / 7 / 8;//每项的宽度
                lp_lineimg.height = lp_cover.height * 5 / 7 / 8;
                biHolder.lineImage.setLayoutParams(lp_lineimg);
                //设置line_img坐标
                //设置line_count属性
                biHolder.lineCountView.setText((String) items.get(position).getString("count_line"));
                //设置line_count内容
                //设置see_img属性
                LinearLayout.LayoutParams lp_seeimg = (LinearLayout.LayoutParams) biHolder.seeImage.getLayoutParams();
                lp_seeimg.width = lp_cover.height * 5 / 7 / 8;//每项的宽度
                lp_seeimg.height = lp_cover.height * 5 / 7 / 8;
                biHolder.seeImage.setLayoutParams(lp_seeimg);
                //设置see_img坐标
                //设置see_count属性
                biHolder.seeCountView.setText((String) items.get(position).getString("count_click"));
                //设置see_count内容
                //设置good_img属性
                LinearLayout.LayoutParams lp_goodimg = (LinearLayout.LayoutParams) biHolder.goodImage.getLayoutParams();
                lp_goodimg.width = lp_cover.height * 5 / 7 / 8;//每项的宽度
                lp_goodimg.height = lp_cover.height * 5 / 7 / 8;
                biHolder.goodImage.setLayoutParams(lp_goodimg);
                //设置good_img坐标
                //设置good_count属性
                biHolder.goodCountView.setText((String) items.get(position).getString("count_good"));
                //设置good_count内容
                //设置comment_img属性
                LinearLayout.LayoutParams lp_commentimg = (LinearLayout.LayoutParams) biHolder.commentImage.getLayoutParams();
                lp_commentimg.width = lp_cover.height * 5 / 7 / 8;//每项的宽度
                lp_commentimg.height = lp_cover.height * 5 / 7 / 8;
                biHolder.commentImage.setLayoutParams(lp_commentimg);
                //设置comment_img坐标
                //设置comment_count属性
                biHolder.commentCountView.setText((String) items.get(position).getString("count_discuss"));
                //设置comment_count内容

                //为item添加点击事件
                biHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 调试
                        Log.e("点击精选》》》", "***" + items.get(position));
                        Log.e("点击精选》》》", "***" + items.size());
                        //得到线路数据数组
                        try {
                            // The line lists are cleared only after "lines" is read. If the key is
                            // missing, the outer catch is reached before the lists are cleared.
                            JSONArray jsonArray = items.get(position).getJSONArray("lines");
                            lineNames.clear();
                            lineIds.clear();
                            lineSubtitles.clear();
                            lineImages.clear();
                            linePosts.clear();
                            lineSees.clear();
                            lineGoods.clear();
                            lineMapLats.clear();
                            lineMapLngs.clear();
                            // 解析线路列表
                            for (int i=0; i<jsonArray.length(); i++) {
                                try {
                                    JSONObject jsonLine = jsonArray.getJSONObject(i);

                                    String id = jsonLine.getString("id");
                                    String name = jsonLine.getString("name");
                                    String subtitle = jsonLine.getString("subtitle");
                                    String image = jsonLine.getString("image");
                                    String post = jsonLine.getString("count_post");
                                    String see = jsonLine.getString("count_click");
                                    String good = jsonLine.getString("count_good");
                                    //将jsongrouplines 详细读出
                                    String lat = jsonLine.getJSONObject("map").getJSONObject("loc").getString("lat");
                                    String lng = jsonLine.getJSONObject("map").getJSONObject("loc").getString("lng");
                                    lineIds.add(id);
                                    lineNames.add(name);
                                    lineSubtitles.add(subtitle);
                                    lineImages.add(image);
                                    linePosts.add(post);
                                    lineSees.add(see);
                                    lineGoods.add(good);
                                    lineMapLats.add(lat);
                                    lineMapLngs.add(lng);
                                } catch (JSONException e2) {
                                    e2.printStackTrace();
                                }
                            }

                            // 广告列表
                            JSONArray jsonad = items.get(position).getJSONArray("ad");
                            adIds.clear();
                            adImageUrls.clear();
                            adLinks.clear();
                            adTitles.clear();
                            // 解析广告列表
                            for (int j=0; j<jsonad.length();j ++) {
                                try {
                                    JSONObject jsonObj = jsonad.getJSONObject(j);
                                    adImageUrls.add(jsonObj.getString("image_url"));
                                    adIds.add(jsonObj.getString("id"));
                                    adLinks.add(jsonObj.getString("link"));
                                    adTitles.add(jsonObj.getString("title"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        //调用另一个Activity
                        Intent intent = new Intent(getActivity().getApplicationContext(), Elite_secpageActivity.class);


                        // A missing audio, name or cover only drops those extras; the activity
                        // still starts.
                        try {
                            intent.putExtra("audio", items.get(position).getString("audio"));
                            intent.putExtra("bookname", items.get(position).getString("name"));
                            intent.putExtra("image", items.get(position).getString("cover"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // 下一个数据线路
                        intent.putStringArrayListExtra("linename", lineNames);
                        intent.putStringArrayListExtra("lineid", lineIds);
                        intent.putStringArrayListExtra("linesubname", lineSubtitles);
                        intent.putStringArrayListExtra("lineimg", lineImages);
                        // "lineimg" and "allimg" carry the same list object.
                        intent.putStringArrayListExtra("allimg", lineImages);
                        intent.putStringArrayListExtra("linepost", linePosts);
                        intent.putStringArrayListExtra("linesee", lineSees);
                        intent.putStringArrayListExtra("linegood", lineGoods);
                        intent.putStringArrayListExtra("line_maplat", lineMapLats);
                        intent.putStringArrayListExtra("line_maplng", lineMapLngs);
                        // 下一个数据广告
                        intent.putStringArrayListExtra("ad_id", adIds);
                        intent.putStringArrayListExtra("ad_img", adImageUrls);

                        intent.putStringArrayListExtra("ad_link", adLinks);
                        intent.putStringArrayListExtra("ad_title", adTitles);
                        startActivity(intent);
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever builds EliteViewHolder
            // instances.
            bindHolder((EliteViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * Looks up each child view once by id so binding does not search the item layout again.
         */
        class EliteViewHolder extends RecyclerView.ViewHolder {
            SelectableRoundedImageView coverImage;
            RelativeLayout itemLayout;
            TextView titleView;
            LinearLayout bottomLayout;
            ImageView lineImage;
            ImageView seeImage;
            ImageView goodImage;
            ImageView commentImage;
            TextView lineCountView;
            TextView seeCountView;
            TextView goodCountView;
            TextView commentCountView;
            public EliteViewHolder(View itemView) {
                super(itemView);
                coverImage = (SelectableRoundedImageView) itemView.findViewById(R.id.cover);
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
                titleView = (TextView) itemView.findViewById(R.id.title);
                bottomLayout = (LinearLayout) itemView.findViewById(R.id.bottom_layout);
                lineImage = (ImageView) itemView.findViewById(R.id.line_img);
                seeImage = (ImageView) itemView.findViewById(R.id.see_img);
                goodImage = (ImageView) itemView.findViewById(R.id.good_img);
                commentImage = (ImageView) itemView.findViewById(R.id.comment_img);
                lineCountView = (TextView) itemView.findViewById(R.id.line_count);
                seeCountView = (TextView) itemView.findViewById(R.id.see_count);
                goodCountView = (TextView) itemView.findViewById(R.id.good_count);
                commentCountView = (TextView) itemView.findViewById(R.id.comment_count);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Not attached here; the container attaches the returned view.
        rootView = inflater.inflate(R.layout.fragment_new_elite, container, false);
        //为screenWidth与screenHeight赋值
        WindowManager wm = (WindowManager) getActivity().getWindowManager();
        // Raw pixel size of the default display; every size in this fragment is derived from these
        // two values.
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        // 请求数据
        requestPicks();

        //首先， 进行广告轮播器相关的控件设置
        //设置精选广告滚动控件的大小与位置
        adPager = (AutoScrollViewPager) rootView.findViewById(R.id.ad_viewpager);
        // requestPicks above only queues the request. adPager, pagerIndicator and elitePager,
        // which the response handler uses, are looked up further down in this same method.
        RelativeLayout.LayoutParams lp_adPager = (RelativeLayout.LayoutParams) adPager.getLayoutParams();
        // Keeps a 1242:450 width to height ratio across the full screen width. Example: width 1080
        // gives 1080*450/1242 = 391.
        lp_adPager.height = screenWidth * 450 / 1242;//原始图片上的像素高与宽
        lp_adPager.width = screenWidth;
        // The 5dp bottom margin separates the ad pager from the pick pager.
        lp_adPager.setMargins(0, 0, 0, DpPx.dpToPx(getActivity(), 5));
        adPager.setLayoutParams(lp_adPager);
        //设置完毕
        pagerIndicator = (CircleIndicator) rootView.findViewById(R.id.pager_indicator);
        RelativeLayout.LayoutParams lp_indi = (RelativeLayout.LayoutParams) pagerIndicator.getLayoutParams();
        // The indicator height scales with width. Example: 1080 / 30 = 36.
        lp_indi.height = screenWidth / 30;
        pagerIndicator.setLayoutParams(lp_indi);
        //进行精选列表的控件设置
        //获得精选滚动控件与适配器等对象
        elitePager = (BounceBackViewPager) rootView.findViewById(R.id.elite_viewpager);
        //设置滚动（在获得数据后）
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Stops the queue and clears the field, so a later requestPicks would build a fresh queue.
        super.onDestroy();
        if (mQueue != null) {
            mQueue.stop();
            mQueue = null;
        }
    }
}
