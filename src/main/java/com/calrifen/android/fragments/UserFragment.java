package com.calrifen.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a.a.d.b.b_2;
import com.a.a.e_2;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.handmark.pulltorefresh.library.SvgImageView;
import com.calrifen.android.R;
import com.calrifen.android.activity.ChangeInfoActivity;
import com.calrifen.android.activity.ExploreActivity;
import com.calrifen.android.activity.GuanzhuActivity;
import com.calrifen.android.activity.InvitingActivity;
import com.calrifen.android.activity.MainPageActivity;
import com.calrifen.android.activity.MedalActivity;
import com.calrifen.android.activity.MessageActivity;
import com.calrifen.android.activity.MyCollectionActivity;
import com.calrifen.android.activity.MyHomePageActivity;
import com.calrifen.android.activity.PersonalInfoActivity;
import com.calrifen.android.realm.MessageObject;
import com.calrifen.android.util.GpsCorrect;
import com.calrifen.android.util.LogUtil;
import com.calrifen.android.util.api.APIRequest;
import com.calrifen.android.widget.BadgeView;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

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
 * 类名称：UserFragment
 * 类描述：我的
 */
public class UserFragment extends Fragment implements View.OnClickListener,AMap.OnMapLoadedListener {

    private View rootView;
    LinearLayout allLinear, yaoLinear, collectLinear, medalLinear, setLinear,messageLinear;
    private MapView mapView;
    private AMap aMap;
    TextView usernameText, followingText, followerText;
    com.handmark.pulltorefresh.library.SvgImageView headPhoto;
    ImageView xtcBadge, userMessageImage, userMedalImage;
    LinearLayout mapLayout, integralLayout;

    JSONArray streamArray;
    ArrayList<JSONObject> streamItems = new ArrayList<JSONObject>();

    private Realm realm;
    public static BadgeView medalNotifyBadge;
    BadgeView messageNotifyBadge;

    UiSettings uiSettings;
    private SharedPreferences preferences;


    // 日志中隐去令牌
    private static Map<String, String> maskToken(Map<String, String> params) {
        Map<String, String> copy = new HashMap<String, String>(params);
        copy.put("token", "***");
        return copy;
    }

    // 获取用户信息
    private void loadUserInfo() {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("function", "getUser");
        params.put("token", preferences.getString("GROUP_TOKEN",""));
        params.put("account", preferences.getString("GROUP_ACCOUNT",""));
        params.put("userId", preferences.getString("GROUP_USERID",""));
        System.out.println("--^^用户信息^^--" + maskToken(params));
        final RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        APIRequest jsonObjectRequest = new APIRequest(Request.Method.POST, "https://mobile.api.service.example/getUser", params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                requestQueue.stop();
                JSONObject jsonObject = (JSONObject) response;
                showUserInfo(jsonObject);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                String str = error.networkResponse != null ? new String(error.networkResponse.data) : "";
                LogUtil.e(error.toString()+"str:"+str+"param:"+maskToken(params));
            }
        });
        // 设置超时时间120s
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000,
                1, 1.0F));
        requestQueue.add(jsonObjectRequest);
    }

    private void showUserInfo(JSONObject jsonObject) {
        LogUtil.i(jsonObject.toString());
        try {
            followingText.setText("关注：" + jsonObject.getJSONObject("result").get("following_count"));
            followerText.setText("粉丝：" + jsonObject.getJSONObject("result").get("follower_count"));
            usernameText.setText(jsonObject.getJSONObject("result").getString("nick_name"));
            e_2.a(getActivity())
                    .a(jsonObject.getJSONObject("result").getString("user_avatar"))
                    .a(headPhoto);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 获取个人主页动态列表
    private void loadStreaming() {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("function", "streaming");
        params.put("token", preferences.getString("GROUP_TOKEN",""));
        params.put("account", preferences.getString("GROUP_ACCOUNT",""));
        params.put("tags", "");
        params.put("offset", "0");
        params.put("userId", "-1");
        System.out.println("--^^个人主页^^--" + maskToken(params));
        final RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        APIRequest jsonObjectRequest = new APIRequest(Request.Method.POST, "https://mobile.api.service.example/streaming", params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                requestQueue.stop();
                JSONObject jsonObject = (JSONObject) response;
                handleStreaming(jsonObject);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                LogUtil.e(error.toString()+"str:"+error.getMessage()+"param:"+maskToken(params));
            }
        });
        // 设置超时时间120s
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000,
                1, 1.0F));
        requestQueue.add(jsonObjectRequest);
    }

    private void handleStreaming(JSONObject jsonObject) {
        try {
            streamArray = jsonObject.getJSONArray("result");
            for (int i = 0; i < streamArray.length(); i++) {
                JSONObject streamObject = streamArray.getJSONObject(i);
                streamItems.add(streamObject);
            }
            Log.e("mItems", streamItems.toString());
            addMarkers();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setOnMapLoadedListener(this);
        }
        allLinear = (LinearLayout) rootView.findViewById(R.id.all_linear);
        yaoLinear = (LinearLayout) rootView.findViewById(R.id.yao_linear);
        collectLinear = (LinearLayout) rootView.findViewById(R.id.collect_linear);
        medalLinear = (LinearLayout) rootView.findViewById(R.id.medal_linear);
        setLinear = (LinearLayout) rootView.findViewById(R.id.set_linear);
        messageLinear = (LinearLayout) rootView.findViewById(R.id.message_linear);
        allLinear.setOnClickListener(this);
        yaoLinear.setOnClickListener(this);
        collectLinear.setOnClickListener(this);
        medalLinear.setOnClickListener(this);
        setLinear.setOnClickListener(this);
        messageLinear.setOnClickListener(this);

        usernameText = (TextView) rootView.findViewById(R.id.username);
        followingText = (TextView) rootView.findViewById(R.id.guanzhu);
        followerText = (TextView) rootView.findViewById(R.id.fensi);
        headPhoto = (com.handmark.pulltorefresh.library.SvgImageView) rootView.findViewById(R.id.head_photo);
        headPhoto.setOnClickListener(this);
        followingText.setOnClickListener(this);
        followerText.setOnClickListener(this);

        xtcBadge = (ImageView) rootView.findViewById(R.id.xtc_biaoshi);
        if (preferences.getString("","").equals("XTC")) {
            xtcBadge.setVisibility(View.VISIBLE);
        }

        mapLayout = (LinearLayout) rootView.findViewById(R.id.map_layout);
        integralLayout = (LinearLayout) rootView.findViewById(R.id.integral);

        userMedalImage = (ImageView) rootView.findViewById(R.id.user_medal);
        userMessageImage = (ImageView) rootView.findViewById(R.id.user_messagee);
        messageNotifyBadge = (BadgeView) rootView.findViewById(R.id.message_notify_badge);
        realm.b();
        RealmQuery<MessageObject> query = realm.where(MessageObject.class);
        query.a("unread", Boolean.valueOf(true));
        RealmResults<MessageObject> result = query.a();
        realm.c();
        if (result.size() == 0) {
            messageNotifyBadge.setVisibility(View.INVISIBLE);
        } else {
            messageNotifyBadge.setText(String.valueOf(result.size()));
            messageNotifyBadge.setTextSize(10);
        }
        Log.e("????result????", "user---" + result.size());
        medalNotifyBadge = (BadgeView) rootView.findViewById(R.id.medal_notify_badge);
    }

    private void addMarkers() {
        // 地图初始中心点
        final LatLng centerLatlng = new LatLng(35.3349, 103.2319);
        aMap.a(CameraUpdateFactory.newCameraPosition(new CameraPosition(centerLatlng, 2, 0, 0)));
        uiSettings = aMap.c();
        uiSettings.a(false);
        uiSettings.c(false);
        uiSettings.d(false);

        for (int i = 0; i < streamItems.size(); i++) {
            try {
                System.out.println(">>>>>>>" + streamItems.get(i));
                if (!streamItems.get(i).isNull("lat")) {
                    LatLng latLng = new LatLng(Double.parseDouble(streamItems.get(i).get("lat").toString()), Double.parseDouble(streamItems.get(i).get("lng").toString()));
                    LatLng latLng1 = GpsCorrect.transformFromWGSToGCJ(latLng);
                    if (streamItems.get(i).getString("type").equals("美食")) {
                        aMap.addMarker(new MarkerOptions().a(true)
                                .anchor(1.0f, 1.0f)
                                .position(new LatLng(latLng1.b, latLng1.c))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_food_marker)));
                    } else if (streamItems.get(i).getString("type").contains("语音导游")) {
                        aMap.addMarker(new MarkerOptions().a(true)
                                .anchor(1.0f, 1.0f)
                                .position(new LatLng(latLng1.b, latLng1.c))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_yuyin_marker)));
                    } else {
                        aMap.addMarker(new MarkerOptions().a(true)
                                .anchor(1.0f, 1.0f)
                                .position(new LatLng(latLng1.b, latLng1.c))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_others_marker)));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 给地图设置点击事件
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                Intent intent = new Intent(getActivity(), ExploreActivity.class);
                intent.putExtra("name", "我的");
                intent.putExtra("isAbroad", "0");
                startActivity(intent);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_user, container, false);
        realm = Realm.getInstance(getActivity());
        mapView = (MapView) rootView.findViewById(R.id.map);
        mapView.a(savedInstanceState);
        preferences = getActivity().getSharedPreferences("COMMON", Context.MODE_PRIVATE);
        initViews();
        loadUserInfo();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1) {
            followingText.setText("关注：" + data.getStringExtra("size"));
        }
        if (requestCode == 2 && resultCode == 2) {
            usernameText.setText(data.getStringExtra("nick_name"));
            e_2.a(getActivity())
                    .a(data.getStringExtra("head_img"))
                    .a(true)
                    .a(b_2.ALL)
                    .a(headPhoto);
        }
        if (requestCode == 3 && resultCode == 3) {
            if (data.getStringExtra("unread_count").equals("0")) {
                messageNotifyBadge.setVisibility(View.INVISIBLE);
                MainPageActivity.unreadBadge.setVisibility(View.INVISIBLE);
            } else {
                messageNotifyBadge.setText(data.getStringExtra("unread_count"));
            }
        }
    }

    @Override
    public void onMapLoaded() {
        Log.e(">user>>", "地图加载成功");
        loadStreaming();
    }

    @Override
    public void onResume() {
        super.onResume();
        realm.b();
        RealmQuery<MessageObject> query = realm.where(MessageObject.class);
        query.a("unread", Boolean.valueOf(true));
        RealmResults<MessageObject> result = query.a();
        realm.c();
        if (result.size() == 0) {
            messageNotifyBadge.setVisibility(View.INVISIBLE);
        } else {
            messageNotifyBadge.setText(String.valueOf(result.size()));
            messageNotifyBadge.setTextSize(10);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.b(outState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.all_linear:
                Intent intent = new Intent(getActivity(), MyHomePageActivity.class);
                intent.putExtra("pageType", "VIP");
                intent.putExtra("userId", preferences.getString("GROUP_USERID",""));
                intent.putExtra("user_name", preferences.getString("GROUP_NICKNAME",""));
                if (streamItems.size() == 0) {
                    intent.putExtra("is_gone", "gone");
                } else {
                    intent.putExtra("is_gone", "visibility");
                }
                startActivity(intent);
                break;
            case R.id.yao_linear:
                startActivity(new Intent(getActivity(), InvitingActivity.class));
                break;
            case R.id.collect_linear:
                startActivity(new Intent(getActivity(), MyCollectionActivity.class));
                break;
            case R.id.medal_linear:
                Intent intent2 = new Intent(getActivity(), MedalActivity.class);
                intent2.putExtra("badge_name", "");
                startActivity(intent2);
                medalNotifyBadge.setVisibility(View.INVISIBLE);
                break;
            case R.id.set_linear:
                startActivity(new Intent(getActivity(), PersonalInfoActivity.class));
                break;
            case R.id.message_linear:
                startActivityForResult(new Intent(getActivity(), MessageActivity.class), 3);
                break;
            case R.id.head_photo:
                startActivityForResult(new Intent(getActivity(), ChangeInfoActivity.class), 2);
                break;
            case R.id.guanzhu:
                Intent intent3 = new Intent(getActivity(), GuanzhuActivity.class);
                intent3.putExtra("name", "关注");
                intent3.putExtra("userId", "");
                intent3.putExtra("from", "我的");
                startActivityForResult(intent3, 1);
                break;
            case R.id.fensi:
                Intent intent4 = new Intent(getActivity(), GuanzhuActivity.class);
                intent4.putExtra("name", "粉丝");
                intent4.putExtra("userId", "");
                intent4.putExtra("from", "其他");
                startActivity(intent4);
                break;
        }
    }
}
