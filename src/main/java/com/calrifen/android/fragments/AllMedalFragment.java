/*
 * Shows every badge of the current user in a three-column grid: onCreateView sets up the
 * RecyclerView and calls loadBadges, which posts a request with the stored user id, and the
 * response goes to parseBadges, which stores the whole result array and attaches a new
 * MedalAdapter. Badge data lives in static fields, so all instances share it and the adapter reads
 * it at bind and tap time instead of holding its own copy. Tapping a cell opens MedalRuleActivity
 * with that badge's description and image.
 */
package com.calrifen.android.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.e_2;
import com.calrifen.android.R;
import com.calrifen.android.activity.MedalRuleActivity;
import com.calrifen.android.util.LogUtil;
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

public class AllMedalFragment extends Fragment {
    View rootView;

    RecyclerView medalList;
    MedalAdapter adapter;
    RequestQueue mQueue;
    /**
     * Holds the full result array from the last response; the adapter counts and binds from it,
     * and it is assigned before any adapter is attached.
     */
    static JSONArray badges;
    /**
     * These three lists are filled together and only with owned badges, so one index refers to the
     * same badge in each.
     */
    static ArrayList<String> ownedImages = new ArrayList<String>();   // 我的勋章——图片url
    static ArrayList<String> ownedNames = new ArrayList<String>();    // 我的勋章——名称
    static ArrayList<String> ownedDescs = new ArrayList<String>();    // 我的勋章——描述
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_all_medal,container,false);
        medalList = (RecyclerView) rootView.findViewById(R.id.medal_recycler);
        medalList.setLayoutManager(new GridLayoutManager(getActivity(),3));

        loadBadges();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Stopping the queue ends its dispatching, and clearing the field makes a later loadBadges
        // on this instance build a new queue.
        if (mQueue != null) {
            mQueue.stop();
            mQueue = null;
        }
        super.onDestroy();
    }

    private void loadBadges() {
        SharedPreferences sp = getActivity().getSharedPreferences("COMMON", Activity.MODE_PRIVATE);
        final Map<String, String> params = new HashMap();
        params.put("function", "badge");
        params.put("userId", sp.getString("GROUP_USERID", ""));
        System.out.println("--^ALL_Medal参数^--"+ params);
        // The queue is created once per fragment and reused by later calls until onDestroy clears
        // it.
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(getActivity());
        }
        APIRequest newstrRequest = new APIRequest(Request.Method.POST, "http://mobile.api.service.example/badge", params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parseBadges((JSONObject) response);
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                LogUtil.e(error.toString() + "str:" + error.getMessage() + "param:" + params);
            }
        });
        // Timeout 120000 ms, one retry and backoff multiplier 1.0, so in Volley the retry may wait
        // up to 120000 + 120000 × 1.0 = 240000 ms.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(120000, 1, 1.0f);
        newstrRequest.setRetryPolicy(retryPolicy);
        mQueue.add(newstrRequest);
    }

    private void parseBadges(JSONObject response) {
        try {
            badges = response.getJSONArray("result");
            System.out.println("#####"+response);
            // Cleared before each parse so a repeated response does not append the same badges
            // twice.
            ownedImages.clear();
            ownedNames.clear();
            ownedDescs.clear();
            for (int i = 0;i<badges.length();i++) {
                // Only entries whose is_own value reads as the text "true" are copied; for example
                // a result of 5 badges with 2 owned leaves each list with 2 items while badges
                // still holds 5.
                if(badges.getJSONObject(i).getString("is_own").equals("true")) {
                    ownedImages.add(badges.getJSONObject(i).getString("image"));
                    ownedNames.add(badges.getJSONObject(i).getString("badge_name"));
                    ownedDescs.add(badges.getJSONObject(i).getString("badge_desc"));
                }
            }

            // A new adapter on each response; getItemCount returns badges.length(), so every
            // badge, owned or not, gets a cell.
            adapter = new MedalAdapter();
            medalList.setAdapter(adapter);


        } catch (JSONException e) {
            // A missing result array or field ends the parse here: the lists keep what was added
            // so far and no new adapter is set.
            e.printStackTrace();
        }
    }

    class MedalAdapter extends RecyclerView.Adapter{

        @Override
        public MedalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView= View.inflate(parent.getContext(),R.layout.medal_recycler_item,null);
            return new MedalViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindMedal((MedalViewHolder)holder,position);
        }


        @Override
        public int getItemCount() {
            return badges.length();
        }


        private void bindMedal(MedalViewHolder holder, final int position) {
            try {

                e_2.a(getActivity()).a(badges.getJSONObject(position).getString("image")).a(holder.medalImage);
                holder.nameText.setText(badges.getJSONObject(position).get("badge_name").toString());
                // The listener reads badges again when tapped, using the position captured at bind
                // time, so it uses whatever array is stored at that moment.
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent=new Intent(getActivity(), MedalRuleActivity.class);
                            intent.putExtra("desc",badges.getJSONObject(position).getString("badge_desc"));
                            intent.putExtra("image",badges.getJSONObject(position).getString("image"));
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        /**
         * Looks up the three views of medal_recycler_item once per holder so binding does not
         * search the layout again.
         */
        class MedalViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout itemLayout;
            ImageView medalImage;
            TextView nameText;
            public MedalViewHolder(View itemView) {
                super(itemView);
                medalImage=(ImageView)itemView.findViewById(R.id.medal_img);
                nameText=(TextView)itemView.findViewById(R.id.medal_name);
                itemLayout = (RelativeLayout)itemView.findViewById(R.id.item_layout);
            }
        }
    }
}
