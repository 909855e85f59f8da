/*
 * Shows picked books as a horizontal flippable stack: onCreateView sends a POST request for the
 * picks, and the response is parsed into parallel lists indexed by page, one entry per pick,
 * before an ElitePagerAdapter is attached. Each page shows one pick's cover, name and counts;
 * tapping its detail image expands that pick's lines and ads into a second set of shared lists and
 * sends them all to Elite_secpageActivity in one Intent. The adapter reads these lists by
 * position, so every list filled in parsePicks must keep the same order.
 */
package com.calrifen.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.e_2;
import com.calrifen.android.R;
import com.calrifen.android.activity.Elite_secpageActivity;
import com.calrifen.android.stackview.FlippableStackView;
import com.calrifen.android.stackview.StackPageTransformer;
import com.calrifen.android.util.LogUtil;
import com.calrifen.android.util.api.APIRequest;
import com.calrifen.android.util.jazzviewpager.OutlineContainer;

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

public class EliteFragment extends Fragment {

    View rootView;
    FlippableStackView stackView;

    /**
     * These lists are parallel: parsePicks appends to each once per pick, so index n in every list
     * describes the same stack page.
     */
    ArrayList<String> coverUrls = new ArrayList<>();    // 封面图
    ArrayList<String> bookNames=new ArrayList<>();  //书籍名称
    ArrayList<String> lineCounts=new ArrayList<>(); //条目数
    ArrayList<String> clickCounts=new ArrayList<>();    //查看数
    ArrayList<String> goodCounts=new ArrayList<>(); //点赞数
    ArrayList<String> discussCounts=new ArrayList<>();  //评论数
    ArrayList<String> audioUrls=new ArrayList<>();  //语音url
    ArrayList<JSONArray> lineArrays = new ArrayList<>();
    ArrayList<JSONArray> adArrays = new ArrayList<>();
    /**
     * Filled from the tapped pick only and passed on to the next activity; every tap clears and
     * refills these same lists.
     */
    ArrayList<String> lineNames=new ArrayList<>();  //条目名称
    ArrayList<String> lineIds=new ArrayList<>();    // 条目id
    ArrayList<String> lineSubnames=new ArrayList<>();   //条目描述
    ArrayList<String> lineImages=new ArrayList<>(); //条目图片
    ArrayList<String> linePostCounts=new ArrayList<>(); //条目评论数
    ArrayList<String> lineClickCounts=new ArrayList<>();    //条目查看数
    ArrayList<String> lineGoodCounts=new ArrayList<>(); //条目点赞数
    ArrayList<String> lineLngs=new ArrayList<>();   //条目经度
    ArrayList<String> lineLats=new ArrayList<>();   //条目纬度
    ArrayList<String> adImageUrls=new ArrayList<>();    //广告图片
    ArrayList<String> adIds=new ArrayList<>();    //广告id
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_elite,container,false);

        // The request is sent before stackView is looked up; the stack has no adapter until
        // parsePicks sets one.
        loadPicks();

        stackView=(FlippableStackView) rootView.findViewById(R.id.elite_stackview);
        stackView.initStack(4, StackPageTransformer.Orientation.HORIZONTAL);

        return rootView;
    }

    /**
     * Posts the picks request with the token and account stored in the COMMON preferences; the
     * listener below parses the response.
     */
    private void loadPicks() {
        SharedPreferences sp = getActivity().getSharedPreferences("COMMON", Activity.MODE_PRIVATE);
        final Map<String, String> params = new HashMap();
        params.put("function", "picks");
        params.put("token", sp.getString("GROUP_TOKEN", ""));
        params.put("account", sp.getString("GROUP_ACCOUNT", ""));

        // A new queue is made for each load and stopped in both the success and error callbacks,
        // so it serves only this one request.
        final RequestQueue mQueue = Volley.newRequestQueue(getActivity().getApplicationContext());

        APIRequest request = new APIRequest(Request.Method.POST, "http://mobile.api.service.example/picks", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mQueue.stop();

                        parsePicks(response);
                    }

                    private void parsePicks(JSONObject response) {
                        try {
                            // a view made again fetches the picks again: they replace the old ones
                            coverUrls.clear();
                            bookNames.clear();
                            lineCounts.clear();
                            clickCounts.clear();
                            goodCounts.clear();
                            discussCounts.clear();
                            audioUrls.clear();
                            lineArrays.clear();
                            adArrays.clear();
                            // reverse traversal
                            for(int i=response.getJSONArray("pickList").length()-1;i>=0;i--){
                                JSONObject pick=null;
                                pick=response.getJSONArray("pickList").getJSONObject(i);
                                coverUrls.add(pick.getString("cover"));
                                bookNames.add(pick.getString("name"));
                                lineCounts.add(pick.getString("count_line"));
                                clickCounts.add(pick.getString("count_click"));
                                goodCounts.add(pick.getString("count_good"));
                                discussCounts.add(pick.getString("count_discuss"));
                                audioUrls.add(pick.getString("audio"));
                                // The lines and ad arrays are kept unparsed here and expanded only
                                // when a page's detail image is tapped.
                                lineArrays.add(pick.getJSONArray("lines"));
                                adArrays.add(pick.getJSONArray("ad"));
                            }
                            System.out.println(">>>>广告>>>>>"+adArrays);
                            // A fresh adapter is attached only after all lists are filled, since
                            // getCount and instantiateItem read them directly.
                            stackView.setAdapter(new ElitePagerAdapter());

                        } catch (JSONException e) {
                            // A missing key stops the loop partway: the cleared lists keep only
                            // the picks added so far and this response sets no adapter.
                            LogUtil.e("Json parsing error.");
                        }
                    }
                    }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                mQueue.stop();
                // The callback can run after the fragment has left its activity; getActivity()
                // then returns null and the toast is skipped.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(),error.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        // Timeout 120000 ms, one retry and multiplier 1.0, so the retry may wait up to 240000 ms.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(120000, 1, 1.0f);
        request.setRetryPolicy(retryPolicy);
        mQueue.add(request);
    }

    /**
     * Builds one stack page per pick from the fragment's parallel lists.
     */
    private class ElitePagerAdapter extends PagerAdapter {

        @Override
        public int getCount()
        {
            // The page count follows bookNames, and position indexes the other per-pick lists in
            // the same way.
            return bookNames.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position)
        {
            // Each page inflates its own elitepager_layout and fills it from the lists at
            // position.
            View view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.elitepager_layout, null);

            ImageView coverImg=(ImageView)view.findViewById(R.id.cover_img);
            e_2.a(getActivity()).a(coverUrls.get(position)).a(coverImg);
            TextView bookName=(TextView)view.findViewById(R.id.book_name);
            bookName.setText(bookNames.get(position));
            TextView lineCount=(TextView)view.findViewById(R.id.line_count);
            lineCount.setText(lineCounts.get(position));
            TextView clickCount=(TextView)view.findViewById(R.id.see_count);
            clickCount.setText(clickCounts.get(position));
            TextView goodCount=(TextView)view.findViewById(R.id.good_count);
            goodCount.setText(goodCounts.get(position));
            TextView discussCount=(TextView)view.findViewById(R.id.comment_count);
            discussCount.setText(discussCounts.get(position));

            ImageView eliteDetail=(ImageView)view.findViewById(R.id.elite_detail);
            // The listener reads the lists at tap time, using the position captured when the page
            // was built.
            eliteDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONArray jsonArray=lineArrays.get(position);
                    System.out.println(">>>>dianji>>>>>"+position+"--");
                    // The shared line lists are cleared first so they hold only the tapped pick's
                    // lines; without this a second tap would append to the first pick's lines.
                    lineNames.clear();
                    lineIds.clear();
                    lineSubnames.clear();
                    lineImages.clear();
                    linePostCounts.clear();
                    lineClickCounts.clear();
                    lineGoodCounts.clear();
                    lineLats.clear();
                    lineLngs.clear();
                    // Each line object adds one value to each of the nine lists; a JSONException
                    // in one entry is printed and the loop goes on with the next, keeping the
                    // values added before the failure.
                    for(int j=0;j<jsonArray.length();j++){
                        try {
                            JSONObject lineJo=null;
                            lineJo=jsonArray.getJSONObject(j);
                            lineIds.add(lineJo.getString("id"));
                            lineNames.add(lineJo.getString("name"));
                            lineSubnames.add(lineJo.getString("subtitle"));
                            lineImages.add(lineJo.getString("image"));
                            linePostCounts.add(lineJo.getString("count_post"));
                            lineClickCounts.add(lineJo.getString("count_click"));
                            lineGoodCounts.add(lineJo.getString("count_good"));
                            // Coordinates come from the nested map.loc object of each line, with
                            // latitude and longitude read separately.
                            lineLats.add(lineJo.getJSONObject("map").getJSONObject("loc").getString("lat"));
                            lineLngs.add(lineJo.getJSONObject("map").getJSONObject("loc").getString("lng"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // The ad lists are cleared and refilled the same way from the tapped pick's ad
                    // array, image_url first, then id.
                    JSONArray lineadArray=adArrays.get(position);
                    System.out.println(">>>>点击>>>>>"+position+"--"+adArrays.get(position));
                    adIds.clear();
                    adImageUrls.clear();
                    for (int m=0;m<lineadArray.length();m++){
                        try {
                            JSONObject adJo=null;
                            adJo=lineadArray.getJSONObject(m);
                            adImageUrls.add(adJo.getString("image_url"));
                            adIds.add(adJo.getString("id"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // The Intent carries the pick's audio, name and cover as single extras and
                    // each line and ad list under its own key.
                    Intent intent = new Intent(getActivity().getApplicationContext(), Elite_secpageActivity.class);
                    intent.putExtra("audio", audioUrls.get(position));
                    intent.putExtra("bookname", bookNames.get(position));
                    intent.putExtra("image", coverUrls.get(position));
                    intent.putStringArrayListExtra("linename",lineNames);
                    intent.putStringArrayListExtra("lineid",lineIds);
                    intent.putStringArrayListExtra("linesubname",lineSubnames);
                    intent.putStringArrayListExtra("lineimg",lineImages);
                    // lineImages goes out under both lineimg and allimg, so the receiving activity
                    // gets the same list twice.
                    intent.putStringArrayListExtra("allimg",lineImages);
                    intent.putStringArrayListExtra("linepost",linePostCounts);
                    intent.putStringArrayListExtra("linesee",lineClickCounts);
                    intent.putStringArrayListExtra("linegood",lineGoodCounts);
                    intent.putStringArrayListExtra("line_maplat",lineLats);
                    intent.putStringArrayListExtra("line_maplng",lineLngs);
                    intent.putStringArrayListExtra("ad_id",adIds);
                    intent.putStringArrayListExtra("ad_img",adImageUrls);
                    startActivity(intent);
                }
            });

            // The page is added to the container here, and the same view is returned as the key
            // that isViewFromObject compares against.
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int i, Object item)
        {

        }

        /**
         * When the page view is an OutlineContainer, its first child is compared with the key;
         * otherwise the view itself must be the key returned by instantiateItem.
         */
        @Override
        public boolean isViewFromObject(View view, Object obj)
        {
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == obj;
            } else {
                return view == obj;
            }
        }
    }

}
