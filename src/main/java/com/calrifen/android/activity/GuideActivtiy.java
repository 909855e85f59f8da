/*
 * Shows a voice-guide screen that fetches nearby museums with a streaming request, draws them as
 * map markers, and plays a museum's audio when its marker is tapped. onCreate shows a loading
 * dialog, reads isAbroad from the intent and calls initViews, which leads through refresh to
 * locate. locate either sends a request at once with the saved "LOCATION" preference, or leaves
 * that to the location listener when a fix arrives. requestMuseums and loadMuseums both replace
 * the shared museums list and then call setupMap to redraw the markers. The marker handlers parse
 * marker.c() as an index into that list to fill info windows, toggle audio through playAudio and
 * stopAudio, and open PostContentActivity.
 */
package com.calrifen.android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.h;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MyLocationData;
import com.calrifen.android.R;
import com.calrifen.android.application.XiaoTangCaiApplication;
import com.calrifen.android.async.BaseHttpAsyncTask;
import com.calrifen.android.model.HpConMuseum;
import com.calrifen.android.msg.MuseumResult;
import com.calrifen.android.util.GpsCorrect;
import com.calrifen.android.util.HttpRequestUtil;
import com.calrifen.android.util.StringUtil;
import com.calrifen.android.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself with the map as the implementation of four callback interfaces, each cast
 * explicitly in setupMap. The a, b, c and d overrides below are those callbacks.
 */
public class GuideActivtiy extends MyBaseActivity implements com.amap.api.maps2d.c, com.amap.api.maps2d.e, com.amap.api.maps2d.f, com.amap.api.maps2d.k {

    private MapView mapView = null;
    private WebView webView = null;
    /**
     * Only ever set to false; nothing in this class reads it.
     */
    private boolean infoClicked = false;

    /**
     * Request parameters. postPageLength stays 0 until onCreate sets it to 100, and the listener
     * sends it as the "postPageLength" value.
     */
    String function = "streaming";
    String pageType = "8";
    int postPageStart = 1;
    int postPageLength;
    String isGetCity = "Y";
    String isGetClassify = "Y";
    String groupToken;
    String groupAccount;
    String location;
    /**
     * Written from the LOCATION preference and sent as "curCity" only when no city name was picked
     * in onActivityResult.
     */
    String savedCity = "";
    String cityName;
    String sortTypeId = "";
    String classifyId = "";
    String classifySubId = "";
    String cityId = "";
    String viewSamePostId = "";
    HashMap<String, String> params;
    /**
     * Shared result list. Each response clears and refills it, and the position of each entry is
     * the string given to its marker in setupMap.
     */
    List<HpConMuseum> museums = new ArrayList<HpConMuseum>();
    /**
     * "0" selects the native map view and "1" selects the WebView page. Any other value shows
     * neither view and adds no returnGpsType parameter.
     */
    String isAbroad = "";
    boolean needRefresh = false;
    boolean cityUnset = true; // 为true时按GPS位置请求，不按所选城市

    Dialog loadingDialog;
    LocationClient locationClient;
    MyLocationData myLocation;
    AMap aMap;
    private LatLng museumLatLng;
    /**
     * Rebuilt as a new list on every setupMap call, so it only holds the points of the latest
     * response.
     */
    private List<LatLng> markerPoints;
    private View infoView;
    double longitude, latitude;
    /**
     * Set whenever a/b builds an info window. Compared with the tapped marker in d to decide
     * whether a second tap stops the audio.
     */
    private Marker selectedMarker;
    MediaPlayer mediaPlayer;

    private Button hiddenButton;
    private Button backButton;
    private RelativeLayout titleLayout;
    private TextView titleView;
    private Button rightButton;

    private void initViews() {
        hiddenButton = (Button) findViewById(R.id.hidden_button);
        hiddenButton.setVisibility(View.GONE);
        backButton = (Button) findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        titleView = (TextView) titleLayout.findViewById(R.id.title_text);
        titleView.setText("语音导游");
        rightButton = (Button) findViewById(R.id.right_button);
        rightButton.setVisibility(View.GONE);
        // 初始化infowindow视图
        infoView = LayoutInflater.from(this).inflate(R.layout.info_window, null);
        // Runs the first location or request pass as soon as the title views exist. mapView is
        // only assigned after initViews returns in onCreate.
        refresh();
    }

    private void playAudio(String voiceUrl) {
        try {
            // A previous player is released, and stopped first if it is still playing. After
            // completion, the listener has already released it and set it to null.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
            }
            // A fresh player is made for each URL. prepare() runs synchronously on the calling
            // thread before start(), so the network fetch of the audio blocks until it is ready.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    if (mediaPlayer != null){
                        try {
                            mediaPlayer.release();
                        } catch (Exception e) {
                        }
                    }
                    mediaPlayer = null;
                    // Clearing the flag here lets the next marker tap go straight to playAudio
                    // instead of treating the tap as a stop.
                    isPlaying = false;
                }
            });
            mediaPlayer.setDataSource(voiceUrl);
            mediaPlayer.prepare();
            mediaPlayer.start();
            isPlaying = true;
        } catch (IOException e) {
            Log.e("AudioRecord", "播放失败");
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            isPlaying = false;
            // On any IOException from setDataSource or prepare, the player is dropped and
            // isPlaying is false, so the next tap tries again from scratch.
            ToastUtil.showToast(getApplicationContext(), "语音播放失败");
        }
    }

    private void refresh() {
        locate();
    }

    /**
     * Returns at once when only the WebView mode is active. Otherwise the map is redrawn, centred
     * on the given point at zoom 8 with tilt and bearing 0, with one marker for the user's
     * location from myLocation and one per museum.
     */
    private void setupMap(LatLng tokyo) {
        if (mapView == null) {
            return;
        }
        markerPoints = new ArrayList<LatLng>();
        //初始化地图
        aMap = mapView.getMap();
        aMap.b();

        aMap.a((com.amap.api.maps2d.c) this);
        aMap.a((com.amap.api.maps2d.k) this);
        aMap.a((com.amap.api.maps2d.e) this);
        aMap.a((com.amap.api.maps2d.f) this);

        aMap.a(CameraUpdateFactory.a(new CameraPosition(tokyo, 8, 0, 0)));
        aMap.a(new MarkerOptions()
                                .a(1, 1)
                                .a(new LatLng(myLocation.latitude, myLocation.longitude))
                // 定位点
                                .a(BitmapDescriptorFactory.a(R.drawable.ic_location))
        );
        // The handler registered here takes a map point, stores it as latitude/longitude, adds a
        // plain marker there, and asks loadMuseums for museums around it. "loc" is sent as
        // longitude then latitude, for example 121.5|31.2.
        aMap.a(new h() {
            @Override
            public void a(LatLng point) {
                System.out.println("你所按住该点的坐标是---:" + point.b);
                loadingDialog.show();
                latitude = point.b;
                longitude = point.c;
                aMap.a(new MarkerOptions()
                        .a(point));
                params = new HashMap<String, String>();
                params.put("function", function);
                params.put("token", groupToken);
                params.put("account", groupAccount);
                params.put("tags", "语音导游");
                params.put("offset", "0");
                params.put("gps", "1");
                params.put("loc", longitude + "|" + latitude);
                loadMuseums(params);

            }
        });

        // Each museum's lat/lng strings are parsed with Double.parseDouble and passed through
        // GpsCorrect.transformFromWGSToGCJ before a marker is placed. The loop position i is
        // passed as a string to a() on the new marker, and the handlers later parse marker.c() as
        // an index into museums.
        for (int i = 0; i < museums.size(); i++) {

            // The new HpConMuseum is replaced right away by the list entry.
            HpConMuseum museum = new HpConMuseum();
            museum = museums.get(i);
            LatLng latLng = GpsCorrect.transformFromWGSToGCJ(new LatLng(
                    Double.parseDouble(museum.getLat()), Double.parseDouble(museum
                    .getLng())));
            museumLatLng = new LatLng(latLng.b, latLng.c);
            markerPoints.add(museumLatLng);
            aMap.a(new MarkerOptions()
                            .a(1, 1)
                            .a(new LatLng(latLng.b, latLng.c))
                    // 馆的坐标
                    .a(BitmapDescriptorFactory.a(R.drawable.ic_marker))
            ).a("" + i);
        }
        // Closes the dialog that the handler at the top of this method opened for a map-point
        // search.
        loadingDialog.dismiss();
    }

    /**
     * Used for the location-based searches from locate and the listener. The map is centred on
     * myLocation, while loadMuseums centres on the stored latitude/longitude instead.
     */
    private void requestMuseums(final HashMap<String, String> params) {
        BaseHttpAsyncTask<Void, Void, MuseumResult> task = new BaseHttpAsyncTask<Void, Void, MuseumResult>(this, false) {
            @Override
            protected void onPrepare() {

            }

            @Override
            protected MuseumResult runInBackground(Void... param) {
                return HttpRequestUtil.getInstance().getStreaming(params);
            }

            @Override
            protected void onResult(MuseumResult result) {
                GuideActivtiy.this.museums.clear();
                GuideActivtiy.this.museums.addAll(result.getResult());
                System.out.println("语音导游第一批---：" + result.getResult().size());
                // When the result list is not empty, the id of the last museum returned is the
                // one saved under BEFORECALL.
                if (!result.getResult().isEmpty()) {
                    HpConMuseum museum = result.getResult().get(result.getResult().size() - 1);
                    writePreference(MyPreferences.BEFORECALL, museum.getId());
                }
                loadingDialog.dismiss();
                System.out.println("调用经度：" + String.valueOf(longitude) + "调用纬度：" + String.valueOf(latitude));
                // Round-trips each coordinate through String.valueOf and parseDouble, which leaves
                // the double value unchanged.
                LatLng tokyo = new LatLng(Double.parseDouble(String.valueOf(myLocation.latitude)), Double.parseDouble(String.valueOf(myLocation.longitude)));
                setupMap(tokyo);
            }
        };
        task.execute();
    }

    /**
     * The saved LOCATION string has the form "longitude|latitude". For "116.40|39.90", the text
     * after the bar becomes the latitude 39.90 and the text before it becomes the longitude
     * 116.40.
     */
    private void locate() {
        if (StringUtil.isEmpty(readPreference("LOCATION"))) {
            // No saved fix exists, so no request is sent now. The listener sends it once a
            // location arrives.
            waitingForGps = true;
            Log.d("GuideActivity", "GPS为空，需要获取");
        } else {
            groupToken = readPreference("GROUP_TOKEN");
            groupAccount = readPreference("GROUP_ACCOUNT");
            location = readPreference("LOCATION");
            // MyPreferences.LOCATION is read separately from the literal "LOCATION" key and
            // becomes the curCity fallback.
            savedCity = readPreference(MyPreferences.LOCATION);
            myLocation = new MyLocationData.Builder()
                    .latitude(Double.parseDouble(location.substring(location.indexOf("|") + 1))) // 纬度
                    .longitude(Double.parseDouble(location.substring(0, location.indexOf("|")))) // 经度
                    .build();
            params = new HashMap<String, String>();
            params.put("function", function);
            params.put("token", groupToken);
            params.put("account", groupAccount);
            params.put("tags", "语音导游");
            params.put("offset", "0");
            params.put("gps", "1");
            params.put("loc", location);
            System.out.println("params--:" + params);

            requestMuseums(params);
        }

        // The location client is started on both paths, so the saved fix is refreshed and written
        // back by the listener even when a request has already been sent.
        locationClient = ((XiaoTangCaiApplication) getApplication()).getLocationClient();
        locationClient.registerLocationListener(locationListener);
        locationClient.start();
        locationClient.requestLocation();
    }

    /**
     * Clears the flag even when there is no player. Errors from stop or release are only printed,
     * and in that case the player reference is not cleared.
     */
    private void stopAudio() {
        isPlaying = false;
        if (mediaPlayer != null) {
            try{
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles each fix: stops the client after one result, saves the new "longitude|latitude" into
     * LOCATION, and builds a fuller parameter set than locate does.
     */
    BDLocationListener locationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            locationClient.stop();
            if (bdLocation != null) {
                myLocation = new MyLocationData.Builder()
                        .latitude(bdLocation.getLatitude()) // 纬度
                        .longitude(bdLocation.getLongitude()) // 经度
                        .accuracy(bdLocation.getRadius())
                        .direction(bdLocation.getDerect())
                        .build();
                Log.d("经纬度", bdLocation.getLongitude() + "," + bdLocation.getLatitude());
                longitude = bdLocation.getLongitude();
                latitude = bdLocation.getLatitude();
                writePreference("LOCATION", bdLocation.getLongitude() + "|" + bdLocation.getLatitude());

                groupToken = readPreference("GROUP_TOKEN");
                groupAccount = readPreference("GROUP_ACCOUNT");
                location = readPreference("LOCATION");
                savedCity = readPreference(MyPreferences.LOCATION);
                params = new HashMap<String, String>();
                params.put("function", function);
                params.put("token", groupToken);
                params.put("account", groupAccount);
                params.put("pageType", pageType);
                params.put("postPageStart", postPageStart + "");
                params.put("postPageLength", postPageLength + "");
                params.put("isGetCity", isGetCity);
                params.put("isGetClassify", isGetClassify);
                if (cityName != null) {
                    params.put("curCity", cityName);
                } else {
                    params.put("curCity", savedCity);
                }
                params.put("sorttypeId", sortTypeId);
                params.put("calssifyId", classifyId);
                params.put("calssifysubId", classifySubId);
                // A chosen city id is sent only after onActivityResult has cleared cityUnset.
                // Otherwise the fresh GPS string goes as curCitygps.
                if (!StringUtil.isEmpty(cityId) && !cityUnset) {
                    params.put("city", cityId);
                } else {
                    params.put("curCitygps", location);
                }
                params.put("viewSamePostDId", viewSamePostId);
                // Both isAbroad values request returnGpsType 2. Any other value leaves the
                // parameter out.
                if(isAbroad.equals("0")){
                    params.put("returnGpsType", "2");
                }else if(isAbroad.equals("1")){
                    params.put("returnGpsType", "2");
                }

                // When locate found no saved fix, this is the only request for this pass. When
                // locate already sent one, the request is skipped and the flag is set, so a later
                // fix does send one.
                if (waitingForGps) {
                    requestMuseums(params);
                    Log.d("GuideActivity", "GPS为空，获取完毕，调用接口");
                } else {
                    Log.d("GuideActivity", "GPS不为空，已经调用接口，无需再次调用");
                    waitingForGps = true;
                }
            }
        }

        @Override
        public void onReceivePoi(BDLocation bdLocation) {
        }
    };

    /**
     * Tracks whether playAudio has started a player that has not yet completed or been stopped. It
     * drives the toggle in d and the stop in onStop.
     */
    boolean isPlaying = false;
    boolean waitingForGps = false;

    /**
     * Builds a fresh info_window view for the marker and remembers the marker as selected, without
     * touching the shared infoView field.
     */
    @Override
    public View a(Marker marker) {
        selectedMarker = marker;
        View infoWindow;
        infoWindow = getLayoutInflater().inflate(R.layout.info_window, null);
        fillInfoWindow(marker, infoWindow);
        Log.d(getLocalClassName(), "显示了infowindow");
        return infoWindow;
    }

    /**
     * Receives a map point. When a marker was selected earlier, calls e() on it and stops any
     * audio. selectedMarker is not cleared here.
     */
    @Override
    public void a(LatLng latLng) {
        if (null != selectedMarker) {
            selectedMarker.e();
            stopAudio();
        }
    }

    /**
     * Parses marker.c() as a position in museums, so markers without a numeric string cannot be
     * filled. Titles longer than 5 characters are cut: "ABCDEFGH" becomes "ABCDE...".
     */
    public void fillInfoWindow(Marker marker, View infowindow) {
        int index = Integer.parseInt(marker.c());
        ImageView imageView = (ImageView) infowindow.findViewById(R.id.imageView);
        TextView title = (TextView) infowindow.findViewById(R.id.title);
        com.d.a.m_2.a(imageView, museums.get(index).getThumbnail());
        if (museums.get(index).getTitle().length() > 5) {
            title.setText(museums.get(index).getTitle().substring(0, 5) + "...");
        } else {
            title.setText(museums.get(index).getTitle());
        }
        // Tags the shared infoView with the post id, not the view passed in, unless both are the
        // same object as when b calls this.
        infoView.setTag(museums.get(index).getId());
    }

    /**
     * Started from the map-point handler in setupMap. It dismisses the dialog first and then
     * centres the redrawn map on the stored latitude/longitude of the chosen point.
     */
    protected void loadMuseums(final HashMap<String, String> params) {
        BaseHttpAsyncTask<Void, Void, MuseumResult> task = new BaseHttpAsyncTask<Void, Void, MuseumResult>(this, false) {

            @Override
            protected void onPrepare() {

            }

            @Override
            protected MuseumResult runInBackground(Void... param) {
                return HttpRequestUtil.getInstance().getStreaming(params);
            }

            @Override
            protected void onResult(MuseumResult result) {
                loadingDialog.dismiss();
                GuideActivtiy.this.museums.clear();
                GuideActivtiy.this.museums.addAll(result.getResult());
                System.out.println("语音导游第一批---：" + result.getResult().size());
                System.out.println("调用经度：" + String.valueOf(longitude) + "调用纬度：" + String.valueOf(latitude));
                LatLng tokyo = new LatLng(Double.parseDouble(String.valueOf(latitude)), Double.parseDouble(String.valueOf(longitude)));
                setupMap(tokyo);
            }
        };
        task.execute();
    }

    /**
     * Inflates a new info_window, stores it as the shared infoView so fillInfoWindow's tag lands
     * on the returned view, and marks the marker as selected.
     */
    @Override
    public View b(Marker marker) {
        selectedMarker = marker;
        infoView = getLayoutInflater().inflate(R.layout.info_window, null);
        fillInfoWindow(marker, infoView);
        Log.d(getLocalClassName(), "显示了infocontents");
        return infoView;
    }


    /**
     * Opens the post page for the museum at the marker's position. The coordinates are added only
     * when the longitude string is non-empty, and the POST_ID and an empty "mypost" are always
     * sent.
     */
    @Override
    public void c(Marker marker) {
        infoClicked = false;
        // 确定点击了infowindow，跳转页面
        Intent intent = new Intent(GuideActivtiy.this, PostContentActivity.class);
        String lng = museums.get(Integer.parseInt(marker.c())).getLng();
        if (lng != null && !lng.equals("")) {
            intent.putExtra("longitude", lng);
            intent.putExtra("latitude", museums.get(Integer.parseInt(marker.c())).getLat());
        }
        intent.putExtra("POST_ID", museums.get(Integer.parseInt(marker.c())).getId());
        intent.putExtra("mypost", "");
        startActivity(intent);
    }

    /**
     * Markers whose c() is null return true without touching audio. For museum markers, a tap
     * while audio plays stops it if this is the selected marker and otherwise switches to the new
     * URL; any other tap starts playback. The method then returns false.
     */
    @Override
    public boolean d(Marker marker) {
        if (marker.c() == null) {
            return true;
        }
        marker.d();
        Log.d(getLocalClassName(), "点击了marker");
        infoClicked = false;
        String voiceUrl = museums.get(Integer.parseInt(marker.c())).getAudio_Url();
        System.out.println("voiceUrl__----_:" + voiceUrl);
        if (isPlaying) {
            if (selectedMarker == marker) {
                stopAudio();
            } else {
                System.out.println("####暂####");
                playAudio(voiceUrl);
            }
        } else {
            System.out.println("播放");
            playAudio(voiceUrl);
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with result 1 is handled here. It takes the picked city, sets needRefresh
        // for onResume, clears cityUnset so the listener sends the city id, and reruns refresh.
        if (requestCode == 1 && resultCode == 1) {
            needRefresh = true;
            cityUnset = false;
            cityId = data.getStringExtra("cityId");

            cityName = data.getStringExtra("showCityName");
            // A missing or empty isAbroad extra keeps the previous mode.
            if(!StringUtil.isEmpty(data.getStringExtra("isAbroad"))){
                isAbroad = data.getStringExtra("isAbroad");
                Log.d("isAbroad", isAbroad);
            }
            titleView.setText(cityName);
            Log.d("ljkl", "sdfsd" + cityId);
            refresh();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guide);

        // The loading dialog can't be cancelled by the user. It stays until a request result or
        // setupMap dismisses it.
        AlertDialog.Builder customizeDialog =
                new AlertDialog.Builder(this);
        final View dialogView = LayoutInflater.from(this)
                .inflate(R.layout.loading, null);
        ImageView imageView = (ImageView) dialogView.findViewById(R.id.loading_image);
        imageView.setBackgroundResource(R.drawable.loading_animation);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
        animationDrawable.start();
        customizeDialog.setView(dialogView);
        loadingDialog = customizeDialog.create();
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        isAbroad = getIntent().getStringExtra("isAbroad");
        // Must be set before initViews, because the request chain that initViews starts reads
        // postPageLength.
        postPageLength = 100; // 数量设置
        initViews();
        // isAbroad selects the screen. "0" attaches the native map with the saved state, and "1"
        // loads the bundled map.html with JavaScript on and a JSInterface named "native".
        if(isAbroad.equals("0")){
            // 获取地图控件引用
            mapView = (MapView) findViewById(R.id.map);
            mapView.a(savedInstanceState);
            mapView.setVisibility(View.VISIBLE);
        }else if(isAbroad.equals("1")){
            webView = (WebView) findViewById(R.id.wv_guide);
            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(new JSInterface(this), "native");
            webView.loadUrl("file:///android_asset/map.html");
        }
    }

    @Override
    protected void onDestroy() {
        // 释放地图控件
        if (mapView != null) {
            ((ViewGroup) mapView.getParent()).removeView(mapView);
            mapView.setFocusable(true);
            mapView.removeAllViews();
            mapView.c();
        }
        mapView = null;
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.setFocusable(true);
            webView.removeAllViews();
            webView.clearHistory();
            webView.destroy();
        }
        webView = null;
        infoView = null;
        museums.clear();
        museums = null;
        cityName = null;
        savedCity = null;
        hiddenButton = null;
        backButton = null;
        titleLayout = null;
        titleView = null;
        rightButton = null;
        if (markerPoints != null) {
            markerPoints.clear();
        }
        markerPoints = null;
        if (params != null) {
            params.clear();
        }
        params = null;
        if (locationClient != null) {
            locationClient.stop();
            locationClient.unRegisterLocationListener(locationListener);
        }
        locationClient = null;
        myLocation = null;
        museumLatLng = null;
        // The player is stopped and released here whenever one exists. The stopAudio call
        // further down then finds no player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        mediaPlayer = null;
        function = null;
        groupToken = null;
        groupAccount = null;
        cityName = null;
        loadingDialog.cancel();
        loadingDialog = null;
        isAbroad = null;
        stopAudio();
        System.gc();
        // Swaps in an empty layout before the superclass call.
        setContentView(R.layout.null_view);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pause and resume calls go to the map only when the native map is in use.
        if (mapView != null) {
            mapView.b();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.a();
        }
        // Runs once after a city pick. It shows the view that matches the possibly updated
        // isAbroad, hides the other, and reloads the WebView page in the "1" case.
        if (needRefresh) {
            cityUnset = false;
            if(isAbroad.equals("0")){

                mapView = (MapView)findViewById(R.id.map);
                if (webView != null) {
                    webView.setVisibility(View.GONE);
                }
                mapView.setVisibility(View.VISIBLE);

            }else if (isAbroad.equals("1")){

                webView = (WebView)findViewById(R.id.wv_guide);
                if (mapView != null) {
                    mapView.setVisibility(View.GONE);
                }
                webView.setVisibility(View.VISIBLE);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.addJavascriptInterface(new JSInterface(this), "native");
                webView.loadUrl("file:///android_asset/map.html");
            }
            needRefresh = false;
        }

    }

    @Override
    protected void onStop() {
        // Stops but does not release the player. Because isPlaying becomes false, the next marker
        // tap goes through playAudio, which releases this player before creating a new one.
        if (isPlaying) {
            mediaPlayer.stop();
            isPlaying = false;
        }
        super.onStop();
    }
    /**
     * Object handed to the WebView under the name "native". It only keeps a reference to the
     * activity and declares no methods here.
     */
    public final class JSInterface {
        final GuideActivtiy outer;

        public JSInterface(GuideActivtiy outer) {
            this.outer = outer;
        }
    }
}
