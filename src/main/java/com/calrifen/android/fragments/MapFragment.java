/*
 * Shows server posts as markers on a map, with category filtering, audio-guide playback and a way
 * into each post's detail screen. d_() starts fetchNearbyPosts, and the three floating buttons
 * call fetchByTag; both send a "streaming" POST through one shared Volley queue and load the
 * "result" array into posts. addMarkers turns posts into markers tagged with each post's index as
 * a string, and the methods that receive a marker parse that string back to fill the popup, toggle
 * audio or start an activity. The mediaPlayer field and the audioPlaying flag are shared by the
 * lifecycle hooks, playAudio and stopAudio. Location updates run from a(e.a_2) until b(), which
 * onDestroy calls.
 */
package com.calrifen.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.e_2;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.c_2;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.d;
import com.amap.api.maps2d.e;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.b_2;
import com.calrifen.android.R;
import com.calrifen.android.activity.MuseumActivity;
import com.calrifen.android.activity.GalleryUrlActivity;
import com.calrifen.android.floatingactionbutton.FloatingActionButton;
import com.calrifen.android.floatingactionbutton.FloatingActionsMenu;
import com.calrifen.android.util.GpsCorrect;
import com.calrifen.android.util.LogUtil;
import com.calrifen.android.util.ToastUtil;
import com.calrifen.android.util.api.APIRequest;

import java.io.IOException;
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

public class MapFragment extends Fragment implements View.OnClickListener, c_2, com.amap.api.maps2d.a_2.b_2,
        com.amap.api.maps2d.a_2.d, com.amap.api.maps2d.a_2.e, com.amap.api.maps2d.a_2.f, com.amap.api.maps2d.a_2.j, e {
    View rootView;

    private MapView mapView;
    /**
     * Fetched from mapView once in initMap; the null check there keeps the style and listeners
     * from being applied twice.
     */
    private com.amap.api.maps2d.a_2 aMap;
    private View popupView;

    private com.amap.api.location.a_2 locationClient;    //定位
    /**
     * Non-null only between the activating a(e.a_2) call and b(); a(AMapLocation) ignores fixes
     * while it is null.
     */
    private e.a_2 locationSource;    //位置变化时

    SharedPreferences preferences;

    /**
     * Set by the camera listener in initMap, then overwritten from preferences in
     * fetchNearbyPosts; fetchByTag sends whichever values are current.
     */
    private String currentLng;    //当前经纬度
    private String currentLat;

    FloatingActionButton yuyinButton;    //悬浮（语音、美食、游览按钮）
    FloatingActionButton postButton;
    FloatingActionButton foodButton;
    FloatingActionsMenu bottomMenu;

    /**
     * Read once in onCreateView; addMarkers parses them as doubles to decide whether post
     * coordinates are converted, so they must hold numbers by the time markers are drawn.
     */
    String startLat,startLng; //偏好设置中保存的经纬度
    /**
     * Last marker whose info window was built in a(b_2); taps on empty map act on it, and d(b_2)
     * compares against it to toggle audio.
     */
    private b_2 selectedMarker;
    boolean markerPressed = false;
    TextView titleText;
    MediaPlayer mediaPlayer;
    /**
     * True from the moment playAudio queues preparation, before any sound starts, until
     * completion, an error or stopAudio clears it.
     */
    boolean audioPlaying = false;
    /**
     * Tag string sent by fetchNearbyPosts; onClick replaces it with the chosen category.
     */
    String currentTag = "探索";
    /**
     * Marker tags are decimal indexes into this list, so its order must not change while markers
     * built from it are on the map.
     */
    ArrayList<JSONObject> posts = new ArrayList<>();
    JSONArray results;
    /**
     * Created lazily by getRequestQueue and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        rootView = inflater.inflate(R.layout.fragment_map, container, false);
        preferences = getActivity().getSharedPreferences("COMMON", Context.MODE_PRIVATE);
        startLat = preferences.getString("lat","");
        startLng = preferences.getString("lng","");

        mapView = (MapView) rootView.findViewById(R.id.map);
        // The saved bundle goes to the map view here, paired with mapView.b(bundle) in
        // onSaveInstanceState.
        mapView.a(bundle);

        titleText = (TextView) rootView.findViewById(R.id.title_text);

        bottomMenu = (FloatingActionsMenu) rootView.findViewById(R.id.bottom_menu);
        yuyinButton = (FloatingActionButton) rootView.findViewById(R.id.float_yuyin);
        yuyinButton.setOnClickListener(this);
        postButton = (FloatingActionButton) rootView.findViewById(R.id.float_post);
        postButton.setOnClickListener(this);
        foodButton = (FloatingActionButton) rootView.findViewById(R.id.float_food);
        foodButton.setOnClickListener(this);

        // Runs after mapView is bound, because initMap reads the map from it.
        initMap();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        mapView.b(bundle);    //保存地图当前状态
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a player that is currently playing is stopped and released here; otherwise the
        // instance is kept.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {    //语音播放器
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            audioPlaying = false;
        }
        Log.e("地图", "pause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.c();
        // Stopping and nulling the queue means a later getRequestQueue call would build a fresh
        // one.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        // b() stops location updates and clears locationSource, so no fix reaches the map after
        // destruction.
        b();
    }

    /**
     * Configures the map once: registers this fragment through the f and e overloads, applies the
     * location style and adds a camera listener that records the center.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.a((com.amap.api.maps2d.a_2.f) this);
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.a(com.amap.api.maps2d.model.a_2.a(R.drawable.location_marker));
            // Alpha 0 makes both colors fully transparent; the blue component of 180 never shows.
            myLocationStyle.b(Color.argb(0, 0, 0, 180));
            myLocationStyle.a(Color.argb(0, 0, 0, 180));
            myLocationStyle.a(1f);
            aMap.a(myLocationStyle);
            aMap.a((e) this);
            aMap.c().b(false);    //禁用默认定位控件
            aMap.c().a(1);
            aMap.a(true);
            aMap.a(new com.amap.api.maps2d.a_2.c_2() {    //地图移动时
                @Override
                public void a(CameraPosition cameraPosition) {
                }

                @Override
                public void b(CameraPosition cameraPosition) {    //地图中心移动到新位置后,经纬度放生变化
                    // Stored as strings because they are sent as text in the "loc" request field.
                    currentLat = String.valueOf(cameraPosition.b.b);
                    currentLng = String.valueOf(cameraPosition.b.c);
                }
            });
        }
    }

    /**
     * Lazily creates one queue for the fragment, reused by both fetch methods until onDestroy
     * drops it.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity());
        }
        return requestQueue;
    }

    private void fetchNearbyPosts() {    //获取附近帖子
        // Preference coordinates replace whatever the camera listener stored, so this query is
        // centered on the saved position, not on the map center.
        currentLng = preferences.getString("lng", "");
        currentLat = preferences.getString("lat", "");

        Map<String, String> param = new HashMap<>();
        param.put("function", "streaming");
        param.put("token", preferences.getString("GROUP_TOKEN", ""));
        param.put("account", preferences.getString("GROUP_ACCOUNT", ""));
        param.put("tags", currentTag);
        param.put("userId", "");
        param.put("offset", "0");
        // Longitude comes first: with lng 116.4 and lat 39.9 the value is "116.4|39.9".
        param.put("loc", currentLng + "|" + currentLat);
        // Only the copy is printed and logged on error; param itself still carries the token to
        // the server.
        Map<String, String> logParam = new HashMap<>(param);    //日志中不输出token
        logParam.remove("token");
        System.out.println("--Map请求参数--"+ logParam);
        // All calls share one request queue.
        RequestQueue queue = getRequestQueue();
        APIRequest request = new APIRequest(
                Request.Method.POST,
                "https://api.mapguide.example/streaming",
                param,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // Results are appended to posts as received; addMarkers then draws
                            // every post now in the list.
                            results = jsonObject.getJSONArray("result");
                            for (int i = 0; i < results.length(); i++) {
                                JSONObject jsonObject1 = results.getJSONObject(i);
                                posts.add(jsonObject1);
                            }
                            addMarkers();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        LogUtil.e(volleyError.toString() + "str:" + volleyError.getMessage() + "param:" + String.valueOf(logParam));
                    }
                });
        // 120000 ms timeout with one retry, the same policy fetchByTag sets.
        request.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0F));
        queue.add(request);
    }

    /**
     * Draws one marker per post that has a "lat" value, choosing the icon from "type" and tagging
     * each marker with its index i as a string so later callbacks can find the post.
     */
    private void addMarkers() {    //添加并显示所有标记
        aMap.b();
        for (int i = 0; i < posts.size(); i++) {
            try {
                // isNull is true for a missing key or a JSON null, so such posts get no marker but
                // still keep their index.
                if (!posts.get(i).isNull("lat")) {
                    LatLng latLng = new LatLng(Double.parseDouble(posts.get(i).get("lat").toString()), Double.parseDouble(posts.get(i).get("lng").toString()));
                    // The test uses the saved start point, not the post's own position, so either
                    // all posts are converted or none are.
                    if (!GpsCorrect.outOfChina(Double.parseDouble(startLat), Double.parseDouble(startLng))) {
                        latLng = GpsCorrect.transformFromWGSToGCJ(latLng);
                    }
                    // "美食" must match exactly, while any type containing "语音导游" gets the audio
                    // icon; for example "语音导游,博物馆" takes the second branch.
                    if (posts.get(i).getString("type").equals("美食")) {
                        aMap.a(new MarkerOptions()
                                .a(true)
                                .a(1f, 1f)
                                .a(new LatLng(latLng.b, latLng.c))
                                .a(com.amap.api.maps2d.model.a_2.a(R.drawable.map_food_marker))
                        ).a(i + "");
                    } else if (posts.get(i).getString("type").contains("语音导游")) {
                        aMap.a(new MarkerOptions()
                                .a(true)
                                .a(1f, 1f)
                                .a(new LatLng(latLng.b, latLng.c))
                                .a(com.amap.api.maps2d.model.a_2.a(R.drawable.map_yuyin_marker))
                        ).a(i + "");
                    } else {
                        aMap.a(new MarkerOptions()
                                .a(true)
                                .a(1f, 1f)
                                .a(new LatLng(latLng.b, latLng.c))
                                .a(com.amap.api.maps2d.model.a_2.a(R.drawable.map_others_marker))
                        ).a(i + "");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The casts select the listener overloads; these registrations repeat each time markers
        // are redrawn.
        aMap.a((com.amap.api.maps2d.a_2.b_2) this);
        aMap.a((com.amap.api.maps2d.a_2.j) this);
        aMap.a((com.amap.api.maps2d.a_2.d) this);
        aMap.a((com.amap.api.maps2d.a_2.e) this);
    }

    /**
     * Same request as fetchNearbyPosts, but with the given tag and the coordinates already held,
     * and the response replaces posts instead of adding to it.
     */
    private void fetchByTag(String tag) {    //根据tag来获取帖子信息 （语音导游，游览，美食）
        // A local copy read from the same "COMMON" file shadows the field.
        SharedPreferences preferences = getActivity().getSharedPreferences("COMMON", Context.MODE_PRIVATE);
        Map<String, String> param = new HashMap<>();
        param.put("function", "streaming");
        param.put("token", preferences.getString("GROUP_TOKEN", ""));
        param.put("account", preferences.getString("GROUP_ACCOUNT", ""));
        param.put("tags", tag);
        param.put("offset", "0");
        param.put("userId", "");
        param.put("loc", currentLng + "|" + currentLat);
        Map<String, String> logParam = new HashMap<>(param);    //日志中不输出token
        logParam.remove("token");
        System.out.println("--^Map change参数^--"+logParam);
        RequestQueue queue = getRequestQueue();
        APIRequest request = new APIRequest(
                Request.Method.POST,
                "https://api.mapguide.example/streaming",
                param,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            results = jsonObject.getJSONArray("result");
                            // Clearing first keeps marker indexes aligned with the new list, since
                            // addMarkers numbers markers from 0.
                            posts.clear();
                            for (int i = 0; i < results.length(); i++) {
                                JSONObject jsonObject1 = results.getJSONObject(i);
                                posts.add(jsonObject1);
                            }
                            addMarkers();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        LogUtil.e(volleyError.toString() + "str:" + volleyError.getMessage() + "param:" + String.valueOf(logParam));
                    }
                });
        request.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0F));    //120秒超时，重试一次
        queue.add(request);
    }

    @Override
    public void onHiddenChanged(boolean b) {
        super.onHiddenChanged(b);
        // Hiding stops a playing clip; showing again replaces the player with a new one, as
        // onStart does.
        if (b) {    //隐藏Fragment
            Log.e(">>>map","隐藏");
            if(mediaPlayer != null && mediaPlayer.isPlaying()){
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        }else{
            Log.e(">>>map","显示");
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
        }
    }

    @Override
    public void onStart() {    //Fragment启动时
        super.onStart();
        Log.e("地图","start");
        // Any earlier player is released first, so each start leaves one fresh, unprepared player
        // in mediaPlayer.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
    }

    //定位 开始
    @Override
    public void a(AMapLocation aMapLocation) {
        // Fixes are handled only while locationSource is set; when aMapLocation.b() is 0 the fix
        // is forwarded and the camera moved, otherwise b() and c() are logged.
        if (locationSource != null && aMapLocation != null) {
            if (aMapLocation != null && aMapLocation.b() == 0) {
                locationSource.a(aMapLocation);    //显示系统蓝点
                aMap.a(d.a(aMap.a().b, aMap.a().c));    //移动地图
            } else {
                Log.e("AmapErr", "定位失败," + aMapLocation.b() + ": " + aMapLocation.c());
            }
        }
    }

    @Override
    public void a(e.a_2 listener) {    //激活定位
        this.locationSource = listener;
        // The client is built once; a repeated activation only swaps the listener, and b() must
        // run before a client with new options can be made.
        if (locationClient == null) {
            locationClient = new com.amap.api.location.a_2(this.getActivity().getApplicationContext());    //初始化定位
            com.amap.api.location.b_2 locationClientOption = new com.amap.api.location.b_2();    //初始化地位参数
            locationClient.a(this);    //设置定位回调监听
            locationClientOption.a(com.amap.api.location.b_2.a_2.Hight_Accuracy);    //设置定位模式为高精度模式
            locationClientOption.c(true);    //设置是否返回地址信息
            locationClientOption.b(false);    //设置是否只定位一次
            locationClientOption.d(true);    //设置是否强制刷新WIFI
            locationClientOption.a(false);    //设置是否允许模拟位置
            locationClientOption.a(2000L);    //设置定位间隔,单位毫秒
            locationClient.a(locationClientOption);    //设置定位参数
            locationClient.a();    //启动定位
            Log.e("地图", "启动定位");
        }
    }

    @Override
    public void b() {    //停止定位
        // Fields are cleared even when there is no client, so a second call only logs again.
        locationSource = null;
        if(locationClient != null){
            locationClient.b();
            locationClient.e();
        }
        locationClient = null;
        Log.e("地图","取消定位");
    }

    //地图 开始
    @Override
    public void a(LatLng latLng) {    //点击地图空白时
        // Does nothing until some marker has had its info window built; then it calls d() on that
        // marker and stops any audio.
        if (selectedMarker != null) {
            selectedMarker.d();
            stopAudio();
        }
    }

    //地图回调 开始
    @Override
    public boolean d(b_2 marker) {    //（参数：选中的标记）点击一个标记时
        // previousMarker is read first because a(b_2) overwrites selectedMarker with the marker
        // whose window it builds.
        b_2 previousMarker = selectedMarker;
        marker.c();    //显示标记的信息Window
        markerPressed = false;
        try {
            // Here the type must equal "语音导游", while addMarkers only needs it to contain that
            // text. With no audio playing the clip starts, a second tap on the same marker stops
            // it, and a tap on another marker switches to that marker's clip.
            if (posts.get(Integer.parseInt(marker.b())).get("type").equals("语音导游")) {
                String voiceUrl = "http://api.mapguide.example/" + posts.get(Integer.parseInt(marker.b())).get("audio_url").toString();
                System.out.println("voiceUrl__----_:"+voiceUrl);
                if(!audioPlaying){
                    System.out.println("播放");
                    playAudio(voiceUrl);
                } else {
                    if(previousMarker == marker){
                        stopAudio();
                    } else {
                        System.out.println("####暂####");
                        playAudio(voiceUrl);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public View b(b_2 marker) {    //不提供自定义信息窗内容
        return null;
    }

    @Override
    public View a(b_2 marker) {    //获取自定义信息窗（InfoWindow）视图
        // popupView is assigned before bindPopup runs because bindPopup sets the post id as the
        // tag on this field, not on its view argument.
        selectedMarker = marker;
        popupView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_map_popup_item, null, false);
        bindPopup(marker, popupView);    //加载信息窗
        return popupView;    //返回信息窗视图
    }

    private void bindPopup(b_2 marker, View view) {    //信息窗样式
        // Uses the same index convention as addMarkers; a JSONException on any field skips the
        // setters after it, so the popup can show partly filled.
        int markerPosition = Integer.parseInt(marker.b());
        ImageView headImg = (ImageView) view.findViewById(R.id.map_peoint_imageview);
        TextView textView = (TextView) view.findViewById(R.id.map_peoint_textview);
        TextView title = (TextView) view.findViewById(R.id.map_peoint_msg);
        try {
            System.out.println("tags=="+posts.get(markerPosition).get("type"));
            e_2.a(getActivity())
                    .a("http://api.mapguide.example/" + posts.get(markerPosition).getString("thumbnail"))
                    .a(com.a.a.d.b.b_2.ALL)
                    .a(true)
                    .a(headImg);
            textView.setText(posts.get(markerPosition).get("title").toString());
            title.setText(posts.get(markerPosition).getJSONObject("user").get("user_name").toString());
            popupView.setTag(posts.get(markerPosition).get("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void c(b_2 marker) {    //点击信息窗
        markerPressed = false;
        // Audio is stopped before leaving. Then "tags" picks the target: with tags "探索,博物馆" the
        // museum screen opens with the post title, otherwise the detail screen gets the post id
        // and, when "lng" is non-empty, both coordinates.
        if(audioPlaying){
            stopAudio();
        }
        try {
            System.out.println("tag=="+posts.get(Integer.parseInt(marker.b())).get("tags"));
            if(posts.get(Integer.parseInt(marker.b())).get("tags").toString().contains("博物馆")){
                Intent toMuseum = new Intent(getActivity(), MuseumActivity.class);
                toMuseum.putExtra("tag", posts.get(Integer.parseInt(marker.b())).get("title").toString());
                startActivity(toMuseum);
            } else {
                Intent toPostDetail = new Intent(getActivity(), GalleryUrlActivity.class);
                String lng = posts.get(Integer.parseInt(marker.b())).get("lng").toString();
                if (lng != null && !lng.equals("")) {
                    toPostDetail.putExtra("longitude", lng);
                    toPostDetail.putExtra("latitude", posts.get(Integer.parseInt(marker.b())).get("lat").toString());
                }
                toPostDetail.putExtra("postId", posts.get(Integer.parseInt(marker.b())).get("id").toString());
                startActivity(toPostDetail);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void d_() {    //地图加载完成
        Log.e(">map>>","地图加载成功");
        // Markers appear only after this call, because it starts the first fetch.
        fetchNearbyPosts();    //获取附近相关帖子
    }

    //语音停止播放
    private void stopAudio(){
        // The flag is cleared first, even when there is no player to release.
        audioPlaying = false;
        if(mediaPlayer != null){
            try {
                // stop() throws IllegalStateException on a player that is still preparing
                // asynchronously; the catch lets release still run.
                mediaPlayer.stop();
            } catch (Exception e){
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    //语音播放
    private void playAudio(String url) {
        try {
            // The old player is released before a new one is made, so the field holds at most one
            // player.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Clears the field and the flag, so the next marker tap starts playback from a
                    // new player.
                    if (mediaPlayer != null) {
                        try {
                            mediaPlayer.release();
                        } catch (Exception e) {

                        }
                    }
                    mediaPlayer = null;
                    audioPlaying = false;
                }
            });    //播放完成监听
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The screen may have been left while the clip was loading.
                    if (isResumed() && !isHidden()) {
                        mp.start();
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // A clip that fails to load is reported as prepare() did; returning false
                    // lets the completion listener release the player.
                    Log.e("AudioRecord", "播放失败");
                    // getActivity() returns null once the fragment is detached, and an error can
                    // arrive after that.
                    if (getActivity() != null) {
                        ToastUtil.showToast(getActivity(),"语音播放失败");
                    }
                    return false;
                }
            });
            mediaPlayer.setDataSource(url);    //尝试播放
            // prepareAsync() returns at once, and start() runs only once the data source is ready.
            mediaPlayer.prepareAsync();
            // Set before playback begins, so a tap on the same marker while loading already counts
            // as stopping.
            audioPlaying = true;
        } catch (IOException e) {
            Log.e("AudioRecord", "播放失败");
            // setDataSource is the call that throws IOException here; the player is reset,
            // released and dropped so no half-configured player stays in the field.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            audioPlaying = false;
            ToastUtil.showToast(getActivity(),"语音播放失败");
        }
    }

    @Override
    public void onClick(View view) {
        // Each button sets currentTag, reloads posts for it, retitles the screen and closes the
        // menu; other ids are ignored.
        switch (view.getId()){
            case R.id.float_yuyin:
                currentTag = "语音导游";
                fetchByTag(currentTag);
                titleText.setText("语音导游");
                bottomMenu.toggle();
                break;
            case R.id.float_post:
                currentTag = "探索,游览";
                fetchByTag(currentTag);
                titleText.setText("游览");
                bottomMenu.toggle();
                break;
            case R.id.float_food:
                currentTag = "探索,美食";
                fetchByTag(currentTag);
                titleText.setText("美食");
                bottomMenu.toggle();
                break;
        }
    }
}
