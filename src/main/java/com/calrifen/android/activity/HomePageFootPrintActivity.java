/*
 * Shows a user's own or a friend's travel or food posts as a pull-to-refresh list, and can switch
 * to a map that is either the map view (isAbroad "0") or a local HTML page in webView (isAbroad
 * "1"). loadPosts builds requestParams with offset "0", and fetchStreaming replaces the chosen
 * adapter's data with the result. Every non-empty result stores the id of its last post in the
 * OFFSET preference; loadNextPage reads it back and loadMore appends the next page. The toggle
 * button's tag ("list" or "map") is the mode state that the toggle, city and classify handlers
 * branch on. City picker, search and classify dialog results rebuild the request and reload from
 * the top.
 */
package com.calrifen.android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MyLocationData;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.image.loader.ImageLoader;
import com.calrifen.android.R;
import com.calrifen.android.adapter.HomePagePostListAdapter;
import com.calrifen.android.adapter.HomePagePostListTwoAdapter;
import com.calrifen.android.application.XiaoTangCaiApplication;
import com.calrifen.android.async.BaseHttpAsyncTask;
import com.calrifen.android.model.Classify;
import com.calrifen.android.model.Country;
import com.calrifen.android.model.HpConMuseum;
import com.calrifen.android.model.Post;
import com.calrifen.android.model.Province;
import com.calrifen.android.model.SortType;
import com.calrifen.android.model.SubClassify;
import com.calrifen.android.msg.MuseumResult;
import com.calrifen.android.util.HttpRequestUtil;
import com.calrifen.android.util.StringUtil;
import com.calrifen.android.widget.ClassifyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 个人主页足迹：帖子列表与地图
 */

public class HomePageFootPrintActivity extends MyBaseActivity implements com.amap.api.maps2d.c,
        com.amap.api.maps2d.e, com.amap.api.maps2d.f, com.amap.api.maps2d.k {

    /**
     * Replaced by b() each time marker contents are requested. Its tag holds the post id that the
     * click handler set in initViews opens. onDestroy nulls it.
     */
    View infoWindowView;
    HomePagePostListAdapter postListAdapter;// 发现帖子adapter
    HomePagePostListTwoAdapter postListTwoAdapter;
    ClassifyDialog classifyDialog;
    /**
     * Value last read back from the OFFSET preference by loadNextPage: the id of the last post of
     * the previous page, or "0" after an empty first page.
     */
    String offset;// 帖子偏移量
    String token;// 群平台Token
    String account;// 群平台Account
    /**
     * Built fresh by loadPosts, by the search-tag branch of onActivityResult and by
     * locationListener. loadNextPage reuses whichever map was built last and overwrites only
     * "offset", so a search tag stays in force while paging.
     */
    HashMap<String, String> requestParams;// web api参数
    PullToRefreshListView listView;
    Button toggleButton,filterButton;
    Dialog loadingDialog;
    /**
     * Sent as the "function" parameter of every request built in this class.
     */
    String function = "streaming";
    /**
     * Read only by locationListener: true until the first fix that finds cityId empty, which pins
     * cityId to "443".
     */
    boolean firstLoad = true;
    /**
     * Field initializers run in order while listPageLength is still 0, so postPageLength and
     * mapPageLength also start at 0. onCreate then sets 80, 80 and 100 before any request reads
     * them.
     */
    int listPageLength,listPageStart = 1;// 列表模式每页大小,起始页号
    int postPageLength = listPageLength;// 帖子每页大小
    int mapPageStart = 1,mapPageLength = listPageLength;// 地图模式起始页号, 每页大小
    private int pendingIndex = -1;
    /**
     * "-1" means no choice. locationListener leaves out a parameter whose id is "-1", but the
     * empty defaults are not "-1", so they are sent as empty values.
     */
    String sortTypeId = "",classifyId = "";// 排序,类别
    String subClassifyId = "",cityId = "";// 小类别，城市
    /**
     * Sent as "viewSamePostDId" by locationListener.
     */
    String currentCity = "",viewSamePostId = "N";// 当前城市,是否查看同路帖
    /**
     * The list handed to whichever adapter initListView creates.
     */
    private ArrayList<HpConMuseum> museums = new ArrayList<>();// 帖子数组
    String pageType = "1";// 2-旅行 4-美食
    /**
     * Set from the launching intent and replaced only by a non-empty "isAbroad" extra from the
     * city picker; the toggle and city handlers choose the map view for "0" and webView for "1".
     */
    String isAbroad = "";// 0-国内 1-国外
    MapView mapView = null;
    WebView webView = null;
  
    /**
     * Set to true at the start of the city-picker branch of onActivityResult and reset at its end,
     * so it is true only while that branch runs.
     */
    boolean cityChanged = false;
    String isGetCity = "Y", isGetClassify = "Y";
    private List<Integer> iconResIds = new ArrayList<>();
    private BaiduMap baiduMap = null;
    private List<Post> posts = new ArrayList<>();
    boolean infoWindowShown = false;
    /**
     * Holds the "longitude|latitude" string that locationListener writes to the LOCATION
     * preference and then reads back, for example "113.5|22.2".
     */
    String gpsLocation;// GPS定位
    ArrayList<Province> provinces = new ArrayList<>();
    ArrayList<Country> countries = new ArrayList<>();
    LocationClient locationClient;
    private BDLocationListener cityListener;
    MyLocationData myLocationData;
    /**
     * The first qualifying fix only sets this to true; fixes after that send the request.
     */
    boolean gpsReady = false;
    private List<LatLng> latLngs;
    /**
     * Set by both info-window callbacks and read when the map point callback runs.
     */
    private com.amap.api.maps2d.model.d selectedMarker;// amap
    private LatLng selectedLatLng;
    TextView cityText;
    double longitude,latitude;

    /**
     * "Y" selects postListAdapter and userId "-1"; "N" selects postListTwoAdapter and the friend's
     * id. Any other value creates no adapter, and the result handlers then update nothing.
     */
    String isMine;
    String friendId;// 查看的好友ID
    private String cachedText = "", pendingTag = "";
    /**
     * 顶部按钮
     */
    private Button leftButton, finishButton;
    private Button searchButton;

    /**
     * 顶部头信息
     */
    private RelativeLayout cityLayout;

  
    /**
     * 分类
     */
    private List<Classify> classifies = new ArrayList<>();
    private HashMap<String, ArrayList<SubClassify>> subClassifyMap = new HashMap<>();
    private List<SortType> sortTypes = new ArrayList<>();
    /**
     * Rows last picked in classifyDialog, recorded by dismissListener.
     */
    int layout1Id = -1, layout2Id = -1, layout3Id = -1;

    /**
     * 定位成功后按当前位置组装参数并获取帖子
     */
    BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stops the client first, so each start yields at most one handled fix.
            locationClient.stop();
            // A fix is ignored when it is null or when the loading dialog is gone, so only a fix
            // that arrives while loading is still shown triggers a request.
            if (location != null && loadingDialog != null && loadingDialog.isShowing()) {
                myLocationData = new MyLocationData.Builder().latitude(location.getLatitude())
                        .longitude(location.getLongitude()).accuracy(location.getRadius())
                        .direction(location.getDerect()).build();
                Log.d("经纬度", location.getLongitude() + "," + location.getLatitude());
                longitude = location.getLongitude();
                latitude = location.getLatitude();
                // Writing first and reading back means curCitygps carries exactly the
                // "longitude|latitude" just stored.
                writePreference("LOCATION", location.getLongitude() + "|" + location.getLatitude());
                token = readPreference("GROUP_TOKEN");
                account = readPreference("GROUP_ACCOUNT");
                gpsLocation = readPreference("LOCATION");
                String city = location.getCity();
                cityText.setText(city);
                requestParams = new HashMap<String, String>();
                requestParams.put("function", function);
                requestParams.put("token", token);
                requestParams.put("account", account);
                requestParams.put("pageType", pageType);
                // List mode sends listPageStart and resets postPageLength to listPageLength (80
                // after onCreate); map mode sends mapPageStart and mapPageLength (100).
                if (toggleButton.getTag().equals("list")) {
                    requestParams.put("postPageStart", "" + listPageStart);
                    postPageLength = listPageLength;
                    requestParams.put("postPageLength", "" + postPageLength);
                } else {
                    requestParams.put("postPageStart", "" + mapPageStart);
                    requestParams.put("postPageLength", "" + mapPageLength);
                }
                requestParams.put("isGetCity", isGetCity);
                // An explicit cityId wins. If it is empty on the first fix, "443" is stored and
                // sent, and later fixes keep sending it. curCitygps is used only when cityId is
                // empty after that first fix, for example when the city picker returns an empty
                // id.
                if (StringUtil.isEmpty(cityId)) {
                    if (firstLoad) {
                        cityId = "443";
                        requestParams.put("city", "443");
                        firstLoad = false;
                    } else {
                        requestParams.put("curCitygps", gpsLocation);
                    }
                } else {
                    requestParams.put("city", cityId);
                }
                requestParams.put("isGetClassify", isGetClassify);
                if (!sortTypeId.equals("-1")) {
                    requestParams.put("sorttypeId", sortTypeId);
                }
                if (!classifyId.equals("-1")) {
                    requestParams.put("calssifyId", classifyId);
                }
                if (!subClassifyId.equals("-1")) {
                    requestParams.put("calssifysubId", subClassifyId);
                }
                requestParams.put("viewSamePostDId", viewSamePostId);
                // Both "0" and "1" send returnGpsType "2"; any other value, including the empty
                // default, sends none.
                if (isAbroad.equals("0")) {
                    requestParams.put("returnGpsType", "2");
                } else if (isAbroad.equals("1")) {
                    requestParams.put("returnGpsType", "2");
                }
                if (!StringUtil.isEmpty(friendId)) {
                    requestParams.put("friend_id", friendId);
                }
                // Sends the request only if gpsReady was already true; otherwise this fix just
                // sets the flag.
                if (gpsReady) {
                    fetchStreaming(requestParams, true);
                    Log.d(getLocalClassName(), "GPS为空，获取完毕，调用接口");
                } else {
                    Log.d(getLocalClassName(), "GPS不为空，已经调用接口，无需再次调用");
                    gpsReady = true;
                }
            }
        }

        @Override
        public void onReceivePoi(BDLocation location) {}
    };

    /**
     * Wires the top-bar buttons, the city selector and the info-window view. Needs loadingDialog,
     * which onCreate creates later, before the toggle is clicked.
     */
    private void initViews() {
        leftButton = (Button) findViewById(R.id.left_button);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Closes every activity tracked by the application, not only this one.
            	XiaoTangCaiApplication.finishAllActivities(); // 关闭
                
            }
        });
        // The view with id search_button is bound to finishButton and only closes this screen;
        // search is opened by right1_button below.
        finishButton = (Button) findViewById(R.id.search_button);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("rawtypes")
			@Override
            public void onClick(View v) {
            	finish();
            }
        });
        searchButton = (Button) findViewById(R.id.right1_button);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomePageFootPrintActivity.this, SearchActivity.class);
                // Extras for SearchActivity: pageType "4" gives Type "food" and "2" gives
                // "travel"; user is "M" for one's own posts and "Q" for a friend's. Request code 2
                // is matched in onActivityResult.
                if(pageType.equals("4")){
                    intent.putExtra("Type", "food");
                    if(isMine.equals("Y")){
                        intent.putExtra("user", "M");
                    }else if(isMine.equals("N")){
                        intent.putExtra("user", "Q");
                    }

                }else if(pageType.equals("2")){
                    intent.putExtra("Type", "travel");
                    if(isMine.equals("Y")){
                        intent.putExtra("user", "M");
                    }else if(isMine.equals("N")){
                        intent.putExtra("user", "Q");
                    }
                }

                intent.putExtra("friendId",friendId);
                startActivityForResult(intent,2);

            }
        });
        toggleButton = (Button) findViewById(R.id.right2_button);
        toggleButton.setTag("list");
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog stays up until the reloadPosts result handler dismisses it.
                loadingDialog.show();
                // The tag is the mode flag: "list" here means the screen is switching to map mode.
                if (toggleButton.getTag().equals("list")) {
                    toggleButton.setTag("map");
                    toggleButton.setBackgroundResource(R.drawable.mapbox_bt);
                    if (filterButton != null)
                        filterButton.setVisibility(View.VISIBLE);
                    reloadPosts();
                    // The map type follows isAbroad: "0" shows the map view and "1" loads the
                    // local map page into webView. Other values show neither.
                    if (isAbroad.equals("0")) {
                        if (webView != null)
                            webView.setVisibility(View.GONE);
                        mapView.setVisibility(View.VISIBLE);
                    } else if (isAbroad.equals("1")) {
                        if (mapView != null)
                            mapView.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                        webView.loadUrl("file:///android_asset/map.html");
                    }
                } else {
                    // Returning to list mode hides both map views and the filter button and
                    // reloads from offset "0".
                    toggleButton.setTag("list");
                    toggleButton.setBackgroundResource(R.drawable.lesitbox_bt);
                    reloadPosts();
                    if (filterButton != null)
                        filterButton.setVisibility(View.INVISIBLE);
                	if(webView != null)
                    	webView.setVisibility(View.GONE);
                    if(mapView != null)
                    	mapView.setVisibility(View.GONE);
                }
            }
        });
        cityLayout = (RelativeLayout) findViewById(R.id.city_layout);
        cityText = (TextView) cityLayout.findViewById(R.id.city_name);
        cityText.setText("中国");
        // Opens CityActivity with request code 1, passing currentCity as recorded by cityListener;
        // onActivityResult handles the picked city.
        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	System.out.println("点击选择城市####"+currentCity);
            	Intent intent = new Intent();
            	intent.putExtra("curCity", currentCity);
            	intent.putExtra("pageType", pageType);
            	intent.putExtra("userId", friendId);
                System.out.println("pageType=="+pageType);
            	intent.setClass(HomePageFootPrintActivity.this, CityActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        // Inflated once here with its click listener; b() later replaces the field with freshly
        // inflated views.
        infoWindowView = LayoutInflater.from(this).inflate(
                R.layout.activity_baidu_map_infowindow, null);
        infoWindowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击地图infowindow后的操作
                mapView.removeView(infoWindowView);
                infoWindowShown = false;
                Intent intent = new Intent();
                intent.putExtra("POST_ID", (String) infoWindowView.getTag());
                intent.putExtra("isAccessHomePage", "Y");
                intent.putExtra("isCanViewSamePost", "Y");
                intent.putExtra("isHaveAd", "Y");
                intent.putExtra("mypost","");
                intent.setClass(HomePageFootPrintActivity.this, PostContentActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The result handler needs both listView and the adapter chosen by isMine. A result for offset
     * "0" replaces the adapter's data; other results are added to it.
     */
    private void fetchStreaming(final HashMap<String, String> map,final boolean showDialog) {
        // getStreaming runs in runInBackground; onResult then updates the adapter and the OFFSET
        // preference.
        BaseHttpAsyncTask<Void, Void, MuseumResult> tasks = new BaseHttpAsyncTask<Void, Void, MuseumResult>(this,false) {
            @Override
            protected MuseumResult runInBackground(Void... params) {
                return HttpRequestUtil.getInstance().getStreaming(map);
            }

            @Override
            protected void onTaskFinished() {
                if (listView.i())
                    listView.j();

          
            }

            @Override
            protected void onResult(MuseumResult result) {

                // A request from offset "0" replaces the adapter's data; other results are appended.
                if (isMine.equals("Y")) {
                    if ("0".equals(map.get("offset")))
                        postListAdapter.getData().clear();
                    postListAdapter.getData().addAll(result.getResult());
                    postListAdapter.notifyDataSetChanged();
                } else if (isMine.equals("N")) {
                    if ("0".equals(map.get("offset")))
                        postListTwoAdapter.getData().clear();
                    postListTwoAdapter.getData().addAll(result.getResult());
                    postListTwoAdapter.notifyDataSetChanged();
                }
                // Stores the last post's id as the next offset: a page with ids 31, 27, 19 stores
                // "19", so the next pull sends offset "19". An empty page stores "0".
                if(result.getResult().size()>0){
                    HpConMuseum hpConMuseum=result.getResult().get(result.getResult().size()-1);
                    writePreference(MyPreferences.OFFSET,hpConMuseum.getId());
                }else{
                    writePreference(MyPreferences.OFFSET,"0");
                }
                // Dismisses the dialog shown by onCreate or by the toggle button.
                loadingDialog.dismiss();
            }
        };
        tasks.execute();
    }

    /**
     * Must run after isMine is read, because it chooses the adapter. Its closing loadPosts call
     * builds the requestParams that loadNextPage later reuses.
     */
    private void initListView() {

        listView = (PullToRefreshListView) findViewById(R.id.my_list);
        listView.setOnRefreshListener(new com.handmark.pulltorefresh.library.i<ListView>() {
            @Override
            public void a(PullToRefreshBase<ListView> listviewr) {

                // Label with the current date and time in abbreviated form, shown as the
                // last-updated text.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                listviewr.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                loadNextPage();
            }

            @Override
            public void b(PullToRefreshBase<ListView> listviewr) {
                loadNextPage();
            }
        });
        if (isMine.equals("Y")) {
            postListAdapter = new HomePagePostListAdapter(museums, this, "Y", "Y", "N", "Y");
            listView.setAdapter(postListAdapter);
        } else if (isMine.equals("N")) {
            postListTwoAdapter = new HomePagePostListTwoAdapter(museums, this, "Y", "Y", "N", "Y");
            listView.setAdapter(postListTwoAdapter);
        }
        loadPosts(false);
    }

    /**
     * Append-only counterpart of fetchStreaming: it never clears the adapter, even when the offset
     * is "0".
     */
    private void loadMore(final HashMap<String, String> map,final boolean showDialog) {
        BaseHttpAsyncTask tasks = new BaseHttpAsyncTask<Void, Void, MuseumResult>(this,false) {
            @Override
            protected MuseumResult runInBackground(Void... params) {
                return HttpRequestUtil.getInstance().getStreaming(map);
            }

            @Override
            protected void onTaskFinished() {
                if (listView.i())
                    listView.j();

            
            }

            @Override
            protected void onResult(MuseumResult result) {
            	// 结果为空时直接加入适配器；否则去掉第一条后再加入适配器
            	if(result.getResult().size() == 0) {
            		if (isMine.equals("Y")) {
            			postListAdapter.getData().addAll(result.getResult());
                        postListAdapter.notifyDataSetChanged();
                    } else if (isMine.equals("N")) {
                        postListTwoAdapter.getData().addAll(result.getResult());
                        postListTwoAdapter.notifyDataSetChanged();
                    }
            	}
            	else {
            		if (isMine.equals("Y")) {
            			// The first item of each page is dropped. A page with ids 19, 15, 12
            			// appends 15 and 12 and stores "12". A one-item page appends nothing but
            			// still stores that item's id.
            			postListAdapter.getData().addAll(result.getResult().subList(1,result.getResult().size()));
                        postListAdapter.notifyDataSetChanged();
                    } else if (isMine.equals("N")) {
                        postListTwoAdapter.getData().addAll(result.getResult().subList(1,result.getResult().size()));
                        postListTwoAdapter.notifyDataSetChanged();
                    }
                    HpConMuseum hpConMuseum=result.getResult().get(result.getResult().size()-1);
                    writePreference(MyPreferences.OFFSET,hpConMuseum.getId());
            	}
                loadingDialog.dismiss();
            }
        };
        tasks.execute();
    }

    /**
     * Always sends offset "0", so fetchStreaming replaces the list. tags follows pageType ("2" or
     * "4"), and userId is "-1" for one's own posts or friendId for a friend's.
     */
    private void loadPosts(boolean showDialog) {
        token = this.readPreference("GROUP_TOKEN");
        account = this.readPreference("GROUP_ACCOUNT");
        requestParams = new HashMap<String, String>();
        requestParams.put("function", this.function);
        requestParams.put("token", token);
        requestParams.put("account", account);
        if (pageType.equals("2")) {
            requestParams.put("tags", "旅行");
        } else if (pageType.equals("4")) {
            requestParams.put("tags", "美食");
        }
        if (isMine.equals("Y")) {
            requestParams.put("userId", "-1");
        } else if (isMine.equals("N")) {
            requestParams.put("userId", friendId);

        }

        requestParams.put("offset", "0");
        fetchStreaming(requestParams,showDialog);
    }

    /**
     * Same request as loadPosts(false); the toggle, city and classify handlers call it when
     * reloading.
     */
    final void reloadPosts() {
        loadPosts(false);
    }

    /**
     * Requires requestParams to exist; it is first built by initListView during onCreate.
     */
    final void loadNextPage() {
        offset = this.readPreference(MyPreferences.OFFSET);
        requestParams.put("offset", offset);

        loadMore(requestParams,true);

    }

    /**
     * Appends 26 marker drawables in a fixed order. A second call would append them again.
     */
    private void initIconList() {
        iconResIds.add(R.drawable.icon_marka);
        iconResIds.add(R.drawable.icon_markb);
        iconResIds.add(R.drawable.icon_markc);
        iconResIds.add(R.drawable.icon_markd);
        iconResIds.add(R.drawable.icon_marke);
        iconResIds.add(R.drawable.icon_markf);
        iconResIds.add(R.drawable.icon_markg);
        iconResIds.add(R.drawable.icon_markh);
        iconResIds.add(R.drawable.icon_marki);
        iconResIds.add(R.drawable.icon_markj);
        iconResIds.add(R.drawable.icon_markk);
        iconResIds.add(R.drawable.icon_markl);
        iconResIds.add(R.drawable.icon_markm);
        iconResIds.add(R.drawable.icon_markn);
        iconResIds.add(R.drawable.icon_marko);
        iconResIds.add(R.drawable.icon_markp);
        iconResIds.add(R.drawable.icon_markr);
        iconResIds.add(R.drawable.icon_marks);
        iconResIds.add(R.drawable.icon_markt);
        iconResIds.add(R.drawable.icon_marku);
        iconResIds.add(R.drawable.icon_markv);
        iconResIds.add(R.drawable.icon_markw);
        iconResIds.add(R.drawable.icon_markx);
        iconResIds.add(R.drawable.icon_marky);
        iconResIds.add(R.drawable.icon_markz);
        iconResIds.add(R.drawable.icon_markz1);
    }

    /**
     * amap
     */
    @Override
    public View a(com.amap.api.maps2d.model.d arg0) {
        selectedMarker = arg0;
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.activity_baidu_map_infowindow,
                null);

        this.fillInfoWindow(arg0, view);
        Log.d(this.getLocalClassName(), "显示了infowindow");
        return view;
    }

    @Override
    public void a(LatLng arg0) {
        if (selectedMarker != null)
            selectedMarker.e();
    }

    /**
     * The string from arg0.c() is parsed as an index into latLngs and posts; "7" reads element 7
     * of both, so it must be a valid index for both lists. Names longer than five characters are
     * cut: "Shanghai" becomes "Shang...". The post id always goes onto infoWindowView's tag, even
     * when a different view is being filled.
     */
    public void fillInfoWindow(com.amap.api.maps2d.model.d arg0, View view) {
        int i = Integer.parseInt(arg0.c());
        LatLng latLng = this.latLngs.get(i);
        ImageView postImg = (ImageView) view.findViewById(R.id.infowindow_head);
        TextView postName = (TextView) view.findViewById(R.id.infowindow_username);
        TextView name = (TextView) view.findViewById(R.id.infowindow_postname);
        ImageLoader.displayImage(postImg, posts.get(i).getImageurl_90());
        if (posts.get(i).getPostName().length() > 5)
            postName.setText(posts.get(i).getPostName().substring(0, 5) + "...");
        else
            postName.setText(posts.get(i).getPostName());
        if (posts.get(i).getName().length() > 5)
            name.setText(posts.get(i).getName().substring(0, 5) + "...");
        else
            name.setText(posts.get(i).getName());
        infoWindowView.setTag(posts.get(i).getPostId());
        Log.d("弹出图层", "postName:" + posts.get(i).getPostName() + "  name:"
                + posts.get(i).getName());

    }

    @Override
    public View b(com.amap.api.maps2d.model.d arg0) {
        selectedMarker = arg0;
        infoWindowView = getLayoutInflater().inflate(
                R.layout.activity_baidu_map_infowindow, null);

        this.fillInfoWindow(arg0, infoWindowView);
        Log.d(this.getLocalClassName(), "显示了infocontents");
        return infoWindowView;
    }

    @Override
    public void c(com.amap.api.maps2d.model.d arg0) {
        int i = Integer.parseInt(arg0.c());
        String follow_count = posts.get(i).getFollow_count();
        Intent intent = new Intent();

        posts.get(i).getLongitude();
        if (follow_count != null && follow_count.equals("1")) {
            intent.putExtra("postId", posts.get(i).getPostId());
            intent.putExtra("pageTypeFlg", "1");
            intent.setClass(HomePageFootPrintActivity.this, CommentPostActivity.class);
            startActivity(intent);
        } else {
            intent.putExtra("POST_ID", posts.get(i).getPostId());
            intent.putExtra("isAccessHomePage", "Y");
            intent.putExtra("isCanViewSamePost", "Y");
            intent.putExtra("isHaveAd", "Y");
            intent.putExtra("mypost","");
            intent.setClass(HomePageFootPrintActivity.this, PostContentActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public boolean d(com.amap.api.maps2d.model.d arg0) {
        arg0.d();
        Log.d(this.getLocalClassName(), "点击了marker");
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // City picker result (request 1, result 1): takes the new cityId and name. isAbroad is
        // replaced only when the extra is non-empty, so a city without it keeps the previous map
        // type.
        if (requestCode == 1 && resultCode == 1) {
            cityChanged = true;
            cityId = data.getStringExtra("cityId");
            String cityName = data.getStringExtra("cityName");
            if (!StringUtil.isEmpty(data.getStringExtra("isAbroad"))) {
                this.isAbroad = data.getStringExtra("isAbroad");
                Log.d("isAbroad",isAbroad);
            }
            cityText.setText(cityName);
            Log.d("ljkl", "sdfsd" + cityId);
            // cityChanged is always true here. Map mode switches the visible map to match isAbroad
            // and reloads; list mode reloads from offset "0".
            if (toggleButton.getTag().equals("map") && cityChanged) {
                if (isAbroad.equals("0")) {
                    if (webView != null)
                        webView.setVisibility(View.GONE);
                    mapView.setVisibility(View.VISIBLE);
                } else if (isAbroad.equals("1")) {
                    if (mapView != null)
                        mapView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    webView.loadUrl("file:///android_asset/map.html");
                }
                reloadPosts();
            }else if(toggleButton.getTag().equals("list") && cityChanged){
            	loadPosts(false);
            }
            cityChanged = false;
        }
        //搜索页面返回调用刷新接口
        if (requestCode == 2 && resultCode ==1){
            loadPosts(false);
        }
        //搜索页面返回调用刷新接口  传回一个搜索标签
        if (requestCode == 2 && resultCode ==13){
            String tag = data.getStringExtra(("tag"));
            if (isMine.equals("Y")) {
                postListAdapter.getData().clear();
                listView.setAdapter(postListAdapter);
            } else if (isMine.equals("N")) {
                postListTwoAdapter.getData().clear();
            }
            token = this.readPreference("GROUP_TOKEN");
            account = this.readPreference("GROUP_ACCOUNT");
            requestParams = new HashMap<String, String>();
            requestParams.put("function", this.function);
            requestParams.put("token", token);
            requestParams.put("account", account);
            if (pageType.equals("2")) {
                requestParams.put("tags",  "旅行" + "," + tag );
            } else if (pageType.equals("4")) {
                requestParams.put("tags",  "美食"   + "," + tag   );
            }
            if (isMine.equals("Y")) {
                requestParams.put("userId", "-1");
            } else if (isMine.equals("N")) {
                requestParams.put("userId", friendId);

            }

            requestParams.put("offset", "0");
            fetchStreaming(requestParams,false);
        
        }

    }

    /**
     * Extras are read before initViews and initListView, which branch on isMine and pageType.
     * initListView starts the first request before loadingDialog exists; the dialog is built and
     * shown last, and the first result dismisses it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_homepage_my_flow);
        Intent intent = this.getIntent();
        this.isAbroad = intent.getStringExtra("isAbroad");
        this.pageType = intent.getStringExtra("pageType");
        friendId=intent.getStringExtra("friendId");
        isMine = intent.getStringExtra("my");
        
        // Sets the page sizes that the field initializers left at 0.
        listPageLength = 80;
        postPageLength = listPageLength;
        mapPageLength = 100;
        mapView = (MapView) findViewById(R.id.map_view);
        mapView.a(savedInstanceState);
        webView = (WebView) findViewById(R.id.web_map);
        mapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapView.removeView(infoWindowView);
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes a JSInterface holding this activity to the page's scripts under the name
        // "native".
        webView.addJavascriptInterface(new JSInterface(this), "native");
        initIconList();
        initViews();
        initListView();
        // 获取当前城市
        cityListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                currentCity = location.getCity();
            }

            @Override
            public void onReceivePoi(BDLocation arg0) {}
        };
        locationClient = new LocationClient(this.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setAddrType("all");
        option.setCoorType("bd09ll");
        // Scan span of 1,800,000 ms, that is 30 minutes between location requests.
        option.setScanSpan(1800000);
        option.disableCache(false);
        option.setProdName("com.example.android_mapapp");// 产品线名称
        option.setPriority(1);
        option.setPoiNumber(3);
        locationClient.setLocOption(option);
        // cityListener is the listener registered with the client in onCreate.
        locationClient.registerLocationListener(cityListener);
        locationClient.start();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.activity_loading_dialog, null);
        ImageView loading = (ImageView) layout.findViewById(R.id.loading);
        loading.setBackgroundResource(R.drawable.loading_animate_list);
        AnimationDrawable animation = (AnimationDrawable) loading.getBackground();
        animation.start();
        builder.setView(layout);
        loadingDialog = builder.create();
        // Not cancelable, so it stays up until a result handler dismisses it.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    @Override
    protected void onDestroy() {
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
        classifyDialog = null;
        infoWindowView = null;
        if (iconResIds != null)
            iconResIds.clear();
        iconResIds = null;
        classifies.clear();
        classifies = null;
        subClassifyMap.clear();
        subClassifyMap = null;
        sortTypes.clear();
        sortTypes = null;

        posts.clear();
        posts = null;
        provinces.clear();
        provinces = null;
        countries.clear();
        countries = null;

        cityLayout = null;
        cityText = null;
        filterButton = null;
        selectedLatLng = null;
        if (requestParams != null)
            requestParams.clear();
        requestParams = null;
        classifyDialog = null;
        listView = null;
        searchButton = null;
        toggleButton = null;
        filterButton = null;
        if (museums != null)
            museums.clear();
        museums = null;
        postListAdapter = null;
        if (latLngs != null)
            latLngs.clear();
        latLngs = null;
        loadingDialog = null;
        // 关闭获取GPS服务
        if (locationClient != null) {
            // Stops the client and unregisters cityListener before dropping the reference.
            locationClient.stop();
            locationClient.unRegisterLocationListener(cityListener);
        }
        locationClient = null;
        super.onDestroy();
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.b();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null)
            mapView.a();
    }

    /**
     * 对话框取消的监听
     */
    ClassifyDialog.DialogDismissListerner dismissListener = new ClassifyDialog.DialogDismissListerner() {

        @Override
        public void onDismiss() {
            // 记录被选中的条目
            Log.d("1--layout", classifyDialog.getLayout1Id() + "");
            layout1Id = classifyDialog.getLayout1Id();
            if (!classifyDialog.getisTwoItem()) {
                Log.d("2--layout", classifyDialog.getLayout2Id() + "");
                layout2Id = classifyDialog.getLayout2Id();
            }
            Log.d("3--layout", classifyDialog.getLayout3Id() + "");
            layout3Id = classifyDialog.getLayout3Id();
            // Ids become strings, so -1 becomes "-1", the "no choice" value that locationListener
            // leaves out of its request.
            classifyId = classifyDialog.getLayout1Id() + "";
            sortTypeId = classifyDialog.getLayout3Id() + "";
            subClassifyId = classifyDialog.getLayout2Id() + "";
            // 检索帖子
            if (toggleButton.getTag().equals("map")) {
                reloadPosts();
            } else if (toggleButton.getTag().equals("list")) {
                loadPosts(false);
            }
        }
    };

    /**
     * javascript和java类通信
     */
    public static final class JSInterface
    {

        final HomePageFootPrintActivity activity;

        public JSInterface(HomePageFootPrintActivity activity)
        {
            this.activity = activity;
        }
    }
  
}
