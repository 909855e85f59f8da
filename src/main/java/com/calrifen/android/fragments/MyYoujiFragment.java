/*
 * Shows a user's travel-note picks as swipeable cards in a JazzyViewPager. onCreateView shows a
 * loading dialog, queues the picks request, then sets up the pager and adapter. When the response
 * arrives, parsePicks refills the parallel per-pick lists, inflates one page per pick plus a
 * trailing add page when the user is viewing their own profile, and binds the adapter. The adapter
 * reads those lists by page position. A card tap opens the pick's first line, and the edit button
 * fetches that line's magazine through loadMagazine and opens the editor with its posts.
 */
package com.calrifen.android.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.e_2;
import com.flyco.sweetalert.c_2;
import com.calrifen.android.R;
import com.calrifen.android.activity.ChoosePostActivity;
import com.calrifen.android.activity.CreatMagezineActivity;
import com.calrifen.android.activity.ShowLineDetailActivity;
import com.calrifen.android.util.LogUtil;
import com.calrifen.android.util.ToastUtil;
import com.calrifen.android.util.api.APIRequest;
import com.calrifen.android.util.jazzviewpager.JazzyViewPager;
import com.calrifen.android.util.jazzviewpager.OutlineContainer;
import com.calrifen.android.widget.DpPx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wa.android.volley.DefaultRetryPolicy;
import wa.android.volley.RequestQueue;
import wa.android.volley.Response;
import wa.android.volley.VolleyError;
import wa.android.volley.toolbox.Volley;

/**
 * 我的--游记
 */
public class MyYoujiFragment extends Fragment {

    /**
     * Root view inflated in onCreateView, kept so its children can be looked up.
     */
    View rootView;
    /**
     * Created and shown in onCreateView; dismissed by each picks callback, and by the timer on
     * success.
     */
    c_2 loadingDialog;

    public JazzyViewPager pager;

    /**
     * One inflated page per pick, plus one add page when viewing one's own picks; the adapter
     * indexes this list by position.
     */
    ArrayList<View> pageViews = new ArrayList<View>();
    /**
     * From covers through lineArrays, entry i of every list belongs to the same pick, so these
     * lists must be cleared and filled together.
     */
    ArrayList<String> covers = new ArrayList<String>();
    ArrayList<String> bookNames = new ArrayList<String>();
    ArrayList<String> lineCounts = new ArrayList<String>();
    ArrayList<String> clickCounts = new ArrayList<String>();
    ArrayList<String> goodCounts = new ArrayList<String>();
    ArrayList<String> discussCounts = new ArrayList<String>();
    ArrayList<JSONArray> lineArrays = new ArrayList<JSONArray>();
    /**
     * Scratch lists rebuilt from a pick's lines array on every card or edit tap.
     */
    ArrayList<String> lineNames = new ArrayList<String>();
    ArrayList<String> lineIds = new ArrayList<String>();
    /**
     * Passed unchanged to ChoosePostActivity when the add page is tapped.
     */
    ArrayList<String> choosePostIds = new ArrayList<String>();
    ArrayList<String> choosePostImages = new ArrayList<String>();
    ArrayList<String> choosePostTitles = new ArrayList<String>();
    /**
     * Filled from the showMagazine response and handed to CreatMagezineActivity.
     */
    ArrayList<String> postImages = new ArrayList<String>();
    ArrayList<String> postTitles = new ArrayList<String>();
    ArrayList<String> postIds = new ArrayList<String>();

    YoujiPagerAdapter adapter;
    /**
     * User whose picks are shown; must be set before onCreateView runs, because the equals checks
     * here would throw on null.
     */
    public String userId;
    /**
     * Read from preferences in loadPicks, defaulting to "" when nothing is stored; comparing it
     * with userId decides own-profile behaviour everywhere.
     */
    String loginUserId;

    RequestQueue requestQueue;

    /**
     * Creates the queue lazily on the application context, so both requests share it; onDestroy
     * stops it and clears the field.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Posts the picks request for userId with the stored token and account; the reply drives
     * building the pages and dismissing the dialog.
     */
    private void loadPicks() {
        SharedPreferences sharingPreferences = getActivity().getSharedPreferences("COMMON", Context.MODE_PRIVATE);
        loginUserId = sharingPreferences.getString("GROUP_USERID", "");

        Map<String, String> params = new HashMap<>();
        params.put("function", "picks");
        params.put("token", sharingPreferences.getString("GROUP_TOKEN", ""));
        params.put("account", sharingPreferences.getString("GROUP_ACCOUNT", ""));
        params.put("user_id", userId);

        System.out.println("游记请求数据" + userId);
        // Instantiate the RequestQueue.
        RequestQueue queue = getRequestQueue();
        // The 1 passed first is the request method code handed to APIRequest; parameters travel in
        // params.
        APIRequest request = new APIRequest(
                1, "http://mobile.api.travelnotes.example/picks", params,
                new Response.Listener() {
                    // Rebuilds every per-pick list and page from pickList; a JSONException in any
                    // entry stops parsing and only dismisses the dialog.
                    public void parsePicks(JSONObject response) {
                        try {
                            // An empty list only produces a toast when viewing someone else's
                            // picks; one's own empty profile still gets the add page below.
                            if (response.getJSONArray("pickList").length() == 0) {
                                if (!userId.equals(loginUserId)) {
                                    ToastUtil.showToast(getActivity(), "您的好友还没有创建游记哦");
                                }
                            }
                            // Clearing before refilling keeps repeated responses from appending
                            // duplicate picks and keeps the lists aligned by index.
                            covers.clear();
                            bookNames.clear();
                            lineCounts.clear();
                            clickCounts.clear();
                            goodCounts.clear();
                            discussCounts.clear();
                            lineArrays.clear();
                            pageViews.clear();
                            for (int i = 0; i < response.getJSONArray("pickList").length(); i++) {
                                JSONObject object = response.getJSONArray("pickList").getJSONObject(i);
                                System.out.println("object>>>>" + object);
                                covers.add(object.getString("cover"));
                                bookNames.add(object.getString("name"));
                                lineCounts.add(object.getString("count_line"));
                                clickCounts.add(object.getString("count_click"));
                                goodCounts.add(object.getString("count_good"));
                                discussCounts.add(object.getString("count_discuss"));
                                lineArrays.add(object.getJSONArray("lines"));

                                // Each pick gets a fresh my_elite_layout page, so pageViews.get(i)
                                // matches covers.get(i).
                                View view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.my_elite_layout, null);
                                pageViews.add(view);

                            }
                            // The extra page sits at index covers.size(), which is the position
                            // instantiateItem treats as the add button.
                            if (userId.equals(loginUserId)) {
                                System.out.println(">>>查看我自己的精选");
                                View viewOnly = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.youji_item_layout, null);
                                pageViews.add(viewOnly);
                            }
                            // Setting the adapter only after the lists are filled makes getCount
                            // match pageViews.size().
                            pager.setAdapter(adapter);
                            pager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
                            loadingDialog.a(2);
                            // Waits 1800 ms before dismissing the dialog; the 500 ms ticks do
                            // nothing.
                            new CountDownTimer(1800, 500) {

                                @Override
                                public void onTick(long millisUntilFinished) {
                                }

                                @Override
                                public void onFinish() {
                                    loadingDialog.dismiss();

                                }

                            }.start();

                        } catch (JSONException e) {
                            // A malformed pick leaves the pager unbound, but the dialog is still
                            // dismissed so the screen is not blocked.
                            LogUtil.e("Json parsing error.");
                            loadingDialog.dismiss();
                        }

                    }

                    @Override
                    public void onResponse(Object response) {
                        parsePicks((JSONObject) response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failure only dismisses the dialog; no pages are built.
                        loadingDialog.dismiss();
                    }
                });

        // 防止服务器超时
        request.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
        // Add the request to the RequestQueue.
        queue.add(request);

    }

    /**
     * Set by the edit handler right after it queues loadMagazine. Volley delivers responses later
     * on the main thread, so the value is already in place when parseMagazine builds the intent.
     */
    String magazineCover;

    String magazineName;

    /**
     * 编辑路线
     *
     * @param pickId 精选id
     */
    private void loadMagazine(final String pickId) {
        SharedPreferences sharedPreferences = getActivity().getApplicationContext().getSharedPreferences("COMMON", Context.MODE_PRIVATE);
        Map<String, String> params = new HashMap<>();
        params.put("function", "showMagazine");
        params.put("token", sharedPreferences.getString("GROUP_TOKEN", ""));
        params.put("id", pickId);
        System.out.println("^^^查看路线参数：^^^^" + pickId);

        // Instantiate the RequestQueue.
        RequestQueue queue = getRequestQueue();
        APIRequest request = new APIRequest(
                1, "http://mobile.api.travelnotes.example/showMagazine", params,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        parseMagazine((JSONObject) response);
                    }

                    public void parseMagazine(JSONObject dataObject) {
                        LogUtil.i(dataObject.toString());
                        try {
                            // result is compared as the string "false"; in that case the server's
                            // reason is shown and nothing is launched.
                            if (dataObject.getString("result").equals("false")) {
                                Toast.makeText(getActivity(), dataObject.getString("reason"), Toast.LENGTH_SHORT).show();
                            } else {
                                Log.e("posts", dataObject.getJSONArray("posts").toString());
                                // Cleared first so a second edit does not carry posts over from an
                                // earlier magazine.
                                postImages.clear();
                                postIds.clear();
                                postTitles.clear();
                                for (int i = 0; i < dataObject.getJSONArray("posts").length(); i++) {
                                    postIds.add(dataObject.getJSONArray("posts").getJSONObject(i).getString("postId"));
                                    postTitles.add(dataObject.getJSONArray("posts").getJSONObject(i).getString("postName"));
                                    JSONArray headImgs = dataObject.getJSONArray("posts").getJSONObject(i).getJSONArray("headImgList");
                                    // A post with an empty headImgList gets "" as its image, so
                                    // all three post lists stay the same length.
                                    postImages.add(headImgs.length() > 0 ? headImgs.getJSONObject(0).getString("image") : "");
                                }

								magazineName = dataObject.getString("name");
                                System.out.println(">>>编辑修改》》》》" + postImages);
                                System.out.println(">>>编辑修改》》》》" + postTitles);
                                System.out.println(">>>编辑修改》》》》" + postIds);
                                System.out.println(">>>编辑修改》》》》" + magazineCover);
                                System.out.println(">>>编辑修改》》》》" + magazineName);
                                Intent creatIntent = new Intent(getActivity(), CreatMagezineActivity.class);
                                creatIntent.putStringArrayListExtra("id_list", postIds);
                                creatIntent.putStringArrayListExtra("img_list", postImages);
                                creatIntent.putStringArrayListExtra("title_list", postTitles);
                                creatIntent.putExtra("maga_cover", magazineCover);
                                creatIntent.putExtra("maga_name", magazineName);
                                // pickId here is the first line id that the edit handler passed
                                // in.
                                creatIntent.putExtra("pick_id", pickId);
                                creatIntent.putExtra("type", "1");

                                startActivity(creatIntent);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.e(error.toString() + "str:" + error.getMessage() + "param:" + pickId);
                    }
                });
        // 防止服务器超时
        request.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
        // Add the request to the RequestQueue.
        queue.add(request);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_my_youji, container, false);

        loadingDialog = new c_2(getActivity(), 5);
        loadingDialog.show();
        // The dialog cannot be dismissed by the user; only the picks callbacks close it.
        loadingDialog.setCancelable(false);

        loadPicks();

        pager = (JazzyViewPager) rootView.findViewById(R.id.youji_pager);
        adapter = new YoujiPagerAdapter();
        // 30 px gap between neighbouring cards.
        pager.setPageMargin(30);

        return rootView;
    }

    @Override
    public void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Pages come from the prebuilt pageViews; this adapter only sizes and binds them and wires
     * their click handlers.
     */
    private class YoujiPagerAdapter extends PagerAdapter {

        View itemView;

        @Override
        public int getCount() {
            if (userId.equals(loginUserId)) {
                return bookNames.size() + 1;
            } else {
                return bookNames.size();
            }

        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            itemView = pageViews.get(position);
            RelativeLayout cover_card = (RelativeLayout) itemView.findViewById(R.id.cover_card);
            FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) cover_card.getLayoutParams();
            // Card height is (screen height − 96dp in px) / 6 × 5 using integer division; width is
            // that height / 1.5339168. For example, 1920 px and 288 px for 96dp give (1632 / 6) ×
            // 5 = 1360 high and about 886 wide.
            fl.width = (int) ((getActivity().getWindowManager().getDefaultDisplay().getHeight() - DpPx.dpToPx(getActivity(), 96)) / 6 * 5 / 1.5339168f);
            fl.height = (getActivity().getWindowManager().getDefaultDisplay().getHeight() - DpPx.dpToPx(getActivity(), 96)) / 6 * 5;
            cover_card.setLayoutParams(fl);

            ImageView coverImg = (ImageView) itemView.findViewById(R.id.cover_img);
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) coverImg.getLayoutParams();
            rl.width = fl.width;
            // Cover image spans the card width at 0.5625 of it in height; 886 wide gives 498 high.
            rl.height = (int) (fl.width * 0.5625f);
            rl.setMargins(0, 0, 0, 0);
            coverImg.setLayoutParams(rl);
            // Position covers.size() exists only when the trailing add page was inflated for one's
            // own profile.
            if (position == covers.size()) {
                //最后一张显示加号 添加游记
                ImageView godetail = (ImageView) itemView.findViewById(R.id.elite_detail);
                godetail.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.e("》》》", "创建新游记");
                        Intent intent = new Intent(getActivity(), ChoosePostActivity.class);
                        intent.putExtra("type", "1");
                        intent.putStringArrayListExtra("id_list", choosePostIds);
                        intent.putStringArrayListExtra("img_list", choosePostImages);
                        intent.putStringArrayListExtra("title_list", choosePostTitles);
                        startActivity(intent);
                    }
                });
            } else {
                // The cover URL and the computed image width and height are handed to the image
                // loader, which fills coverImg.
                e_2.a(getActivity()).a(covers.get(position)).a(rl.width, rl.height).a(coverImg);
                TextView bookName = (TextView) itemView.findViewById(R.id.book_name);
                bookName.setText(bookNames.get(position));
                TextView lineCount = (TextView) itemView.findViewById(R.id.line_count);
                lineCount.setText(lineCounts.get(position));
                TextView seeCount = (TextView) itemView.findViewById(R.id.see_count);
                seeCount.setText(clickCounts.get(position));
                TextView goodCount = (TextView) itemView.findViewById(R.id.good_count);
                goodCount.setText(goodCounts.get(position));
                TextView commentCount = (TextView) itemView.findViewById(R.id.comment_count);
                commentCount.setText(discussCounts.get(position));
                ImageView godetail = (ImageView) itemView.findViewById(R.id.elite_detail);
                godetail.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.e("》》》", "查看游记");
                        // Lines are read when tapped, not when bound; an entry missing id or name
                        // is skipped with a stack trace, so the two lists stay paired.
                        JSONArray array = lineArrays.get(position);
                        lineNames.clear();
                        lineIds.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object;
                            try {
                                object = array.getJSONObject(i);
                                lineIds.add(object.getString("id"));
                                lineNames.add(object.getString("name"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // open the first line of this pick once
                        if (!lineIds.isEmpty()) {
							Intent lineIntent = new Intent(getActivity(), ShowLineDetailActivity.class);
							lineIntent.putExtra("line_name", lineNames.get(0));
							lineIntent.putExtra("line_id", lineIds.get(0));
							// Empty coordinates are passed along with the line name and id.
							lineIntent.putExtra("lat", "");
							lineIntent.putExtra("lng", "");
							startActivity(lineIntent);
                        }


                    }
                });

                ImageView editImg = (ImageView) itemView.findViewById(R.id.edit);
                // The edit button stays visible only when the shown user is the logged-in user.
                if (!userId.equals(loginUserId)) {
                    editImg.setVisibility(View.GONE);
                }
                editImg.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.e("》》》", "编辑游记");

                        // Rebuilds lineIds the same way as the card tap; the edit request uses
                        // only the first line.
                        JSONArray array = lineArrays.get(position);
                        lineNames.clear();
                        lineIds.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object;
                            try {
                                object = array.getJSONObject(i);
                                lineIds.add(object.getString("id"));
                                lineNames.add(object.getString("name"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Nothing is requested when the pick has no lines, so magazineCover keeps
                        // its earlier value.
                        if (!lineIds.isEmpty()) {
                            loadMagazine(lineIds.get(0));
                            magazineCover = covers.get(position);
                        }

                    }
                });
            }

            // The same pre-inflated view is added again whenever the pager instantiates this
            // position.
            container.addView(itemView);
            // Registers the view with JazzyViewPager so its transition effect and destroyItem can
            // find it by position.
            pager.setObjectForPosition(itemView, position);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pager.findViewFromObject(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == obj;
            } else {
                return view == obj;
            }
        }

    }


}
