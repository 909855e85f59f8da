/*
 * Shows the badges a given user owns as a three-column grid. onCreate sets up the RecyclerView and
 * calls loadMedals, which posts a "badge" request for the userId from the intent. The response is
 * filtered into two parallel lists of image URLs and badge names, and MedalAdapter renders these
 * by index. The request queue belongs to this activity and is stopped in onDestroy.
 */
package com.calrifen.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.d.b.b_2;
import com.a.a.e_2;
import com.calrifen.android.R;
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

public class HisMedalActivity extends Activity {

    RecyclerView medalRecycler;

    /**
     * Parallel lists: position i in medalImages and medalNames describes the same owned badge.
     */
    ArrayList<String> medalImages = new ArrayList<>();
    ArrayList<String> medalNames = new ArrayList<>();

    /**
     * Holds the most recent "result" array from the server.
     */
    JSONArray result;

    /**
     * Created lazily on the first request and stopped when the activity is destroyed.
     */
    RequestQueue requestQueue;




    //获取该用户已拥有的勋章列表
    private void loadMedals(){

        getApplicationContext().getSharedPreferences("COMMON",MODE_PRIVATE);

        final Map<String,String> params = new HashMap<>();
        params.put("function","badge");
        params.put("userId",getIntent().getStringExtra("userId"));



        System.out.println("--^ALL_Medal参数^--"+params);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        String aliyunUrl = "https://mobile.api.example/badge";
        APIRequest jsObjRequest = new APIRequest(Request.Method.POST, aliyunUrl, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            result = response.getJSONArray("result");
                            System.out.println("#####"+response);

                            // Both lists are cleared before refilling, so repeated responses
                            // replace the grid instead of appending to it.
                            medalImages.clear();
                            medalNames.clear();

                            for (int i = 0; i < result.length(); i++) {
                                // Only entries whose "is_own" string equals "true" are kept; all
                                // others are skipped.
                                if(result.getJSONObject(i).getString("is_own").equals("true")){
                                    medalImages.add(result.getJSONObject(i).getString("image"));
                                    medalNames.add(result.getJSONObject(i).getString("badge_name"));
                                }

                            }
                            // A new adapter is set after every successful response. A JSON error
                            // skips this step and leaves the grid unchanged.
                            medalRecycler.setAdapter(new MedalAdapter());



                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                LogUtil.e(error.toString() + "str:"+error.getMessage() +  "param:" + params);


            }
        });

        // The initial timeout is 2 * 60 * 1000 = 120000 ms, with one retry and a backoff
        // multiplier of 1.0.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(2 * 60 * 1000, 1, 1.0f));
        requestQueue.add(jsObjRequest);


    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_his_medal);



        medalRecycler = ((RecyclerView) findViewById(R.id.medal_recycler));
        // Three badges per row.
        medalRecycler.setLayoutManager(new GridLayoutManager(this,3));

        loadMedals();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the activity's own queue, which exists only if loadMedals has run.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
    /**
     * Item count and binding both read the activity's lists, so those lists must stay the same
     * length.
     */
    class MedalAdapter extends RecyclerView.Adapter<MedalAdapter.MedalViewHolder> {

        public MedalAdapter() {}

        @Override
        public MedalViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
            return createHolder(parent,viewType);
        }

        public MedalViewHolder createHolder (ViewGroup parent, int viewType) {
            View itemView = View.inflate(parent.getContext(), R.layout.medal_recycler_item,null);

            return new MedalViewHolder(itemView);
        }

        public void bindHolder (MedalViewHolder holder, int position) {

            // Loads the badge image URL for this position through the e_2 call chain into the
            // holder's image view.
            e_2.a(HisMedalActivity.this).a(medalImages.get(position)).a(b_2.ALL).a(holder.medalImage);
            holder.medalName.setText(medalNames.get(position));
        }

        @Override
        public void onBindViewHolder (MedalViewHolder holder, int position) {
            bindHolder(holder,position);
        }

        @Override
        public int getItemCount() {
            return medalImages.size();
        }
        class MedalViewHolder extends RecyclerView.ViewHolder {
            ImageView medalImage;
            TextView medalName;

            public MedalViewHolder (View itemView) {
                super(itemView);

                medalImage = (ImageView)itemView.findViewById(R.id.medal_img);
                medalName = (TextView)itemView.findViewById(R.id.medal_name);

            }
        }
    }
}
