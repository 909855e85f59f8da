/*
 * Draws a route on an AMap 2D map from parallel string lists passed in the Intent and lets the
 * user open each point's post. onCreate reads the lat, lng and id lists and the current position
 * from preferences. initMap then builds the map once: listeners, markers, one polyline and a
 * camera fit to every point. Each marker is given its list index as a string, which b(...) and
 * c(...) parse back to index the Intent's image, title, user and id lists. Every lifecycle event
 * and the saved state are handed on to the MapView.
 */
package com.calrifen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.e_2;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.a_2;
import com.amap.api.maps2d.d;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.maps2d.model.b_2;
import com.calrifen.android.R;
import com.calrifen.android.util.GpsCorrect;

import java.util.ArrayList;

public class LineMapActivity extends MyBaseActivity implements a_2.b_2, a_2.j, a_2.d {

    /**
     * Stored as strings from preferences; setUpMap parses them with Double.parseDouble, so they
     * must hold numbers by the time the map is built.
     */
    String currentLat,currentLng;
	
	/**
	 * These initial lists are replaced in onCreate by the Intent's lists. lats, lngs and ids are
	 * read at the same index, so all three must be the same length.
	 */
	ArrayList<String> lats=new ArrayList<String>();
	ArrayList<String> lngs=new ArrayList<String>();
	ArrayList<String> ids=new ArrayList<String>();
	
    /**
     * 地图对象类
     */
    private MapView mapView;
    
    /**
     * AMap类是地图对象
     */
    private a_2 aMap;
    
    /**
     * Holds the marker whose popup b(...) built last; the map-click listener calls d() on it and
     * does nothing while it is still null.
     */
    private b_2 selectedMarker;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_line_map);
		mapView = (MapView) findViewById(R.id.line_map);
		mapView.a(savedInstanceState);
		
		lats=getIntent().getStringArrayListExtra("lat");
		lngs=getIntent().getStringArrayListExtra("lng");
		ids=getIntent().getStringArrayListExtra("id");
		
		((TextView)findViewById(R.id.linemap_title)).setText(getIntent().getStringExtra("line_name"));
		
		((Button)findViewById(R.id.btn_return)).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});
		
		currentLat=readPreference("lat");
		currentLng=readPreference("lng");
		
		initMap();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mapView.b();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mapView.a();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.c();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.b(outState);
	}
	
	private void initMap() {
		// The null check keeps setUpMap from adding listeners and overlays a second time.
		if(aMap==null){
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	private void setUpMap() {
		
		aMap.a((a_2.b_2) this);
        aMap.a((a_2.j) this);
        aMap.a((a_2.d) this);
        
        PolylineOptions line = new PolylineOptions();
        LatLngBounds.a_2 b = new LatLngBounds.a_2();
        
		// The same current position is tested for every point, so the WGS-to-GCJ conversion
		// applies to the whole route or to none of it, whatever each point's own coordinates are.
		for(int i=0;i<lats.size();i++){
			LatLng latLng = new LatLng(Double.parseDouble(lats.get(i)), Double.parseDouble(lngs.get(i)));

    		//当前位置是中国，启用矫正算法
    		if (GpsCorrect.outOfChina(Double.parseDouble(currentLat), Double.parseDouble(currentLng))) {
    			Log.e("当前位置","在国外");
            } else {
            	Log.e("当前位置","在国内");
    			latLng = GpsCorrect.transformFromWGSToGCJ(latLng); 
             }

            // Index 0 gets the start icon and the last index gets the end icon, both with a(0.5f,
            // 1.0f); middle points use a(0.5f, 0.5f). With three points this gives 0 start, 1
            // middle and 2 end. With one point only the start marker is placed, because i==0 is
            // tested first.
            if(i==0){
            	b_2 startMarker=aMap.a(new MarkerOptions().a(true).a(0.5f, 1.0f)
					      .a(new LatLng(latLng.b, latLng.c))
					      .a(com.amap.api.maps2d.model.a_2.a(R.drawable.s_start)));
            	// The index is stored on the marker as a string; fillInfoWindow and c(...) turn
            	// marker.b() back into an int with Integer.parseInt.
            	startMarker.a(""+i);
            	startMarker.c();
            }
            else if(i==lats.size()-1)
            	aMap.a(new MarkerOptions().a(true).a(0.5f, 1.0f)
          			      .a(new LatLng(latLng.b, latLng.c))
          			      .a(com.amap.api.maps2d.model.a_2.a(R.drawable.s_end)))
          			      .a(""+i);
            else
			    aMap.a(new MarkerOptions().a(true).a(0.5f, 0.5f)
				      .a(new LatLng(latLng.b, latLng.c))
				      .a(com.amap.api.maps2d.model.a_2.a(R.drawable.map_others_marker)))
				      .a(""+i);
        	
        	line.a(new LatLng(latLng.b, latLng.c));// 往线上添加点
        	line.a(0xff00ff00);// 设置线的颜色
        	// Every converted point also widens the bounds builder, so the camera fit below,
        	// padded by 120, covers the whole route.
        	b.a(new LatLng(latLng.b, latLng.c));
		}

    	aMap.a(line);
    	
    	LatLngBounds bounds = b.a();
        aMap.a(d.a(bounds, 120));
        
        aMap.a(new a_2.e() {

			@Override
			public void a(LatLng latLng) {
				if(selectedMarker!=null) 
					selectedMarker.d();
			}
        });
	}

	@Override
	public View a(b_2 marker) {
		return null;
	}

	/**
	 * The marker is recorded before the popup is built, so the map-click listener acts on it. A
	 * new popup view is inflated on each call and filled by fillInfoWindow.
	 */
	@Override
	public View b(b_2 h) {
		selectedMarker=h;

		View infoWindow=getLayoutInflater().inflate(R.layout.layout_map_popup_item, null);
		fillInfoWindow(h,infoWindow);

		Log.d(getLocalClassName(), "显示了infocontents");
		return infoWindow;
	}

	/**
	 * Reads image, title and user at the marker's index from the Intent lists; each list needs an
	 * entry there, or get throws IndexOutOfBoundsException.
	 */
	private void fillInfoWindow(b_2 marker, View infoWindow){	
		int index=Integer.parseInt(marker.b());
		System.out.println("index==" + index);
		ImageView img=(ImageView)infoWindow.findViewById(R.id.map_peoint_imageview);
		TextView title=(TextView)infoWindow.findViewById(R.id.map_peoint_textview);
		TextView msg=(TextView)infoWindow.findViewById(R.id.map_peoint_msg);
		e_2.a(this)
				.a(getIntent().getStringArrayListExtra("image").get(index))
				.a(com.a.a.d.b.b_2.ALL).a(img);
		title.setText(getIntent().getStringArrayListExtra("title").get(index));
		msg.setText(getIntent().getStringArrayListExtra("user").get(index));
		
		Log.e(">>>>>>", getIntent().getStringArrayListExtra("image").get(index));
		Log.e(">>>>>>", getIntent().getStringArrayListExtra("title").get(index));
	}

	/**
	 * Sends the id and the raw Intent coordinates at the marker's index, not the converted ones.
	 * Only middle markers switch to the read icon: with five points, indices 1 to 3 change while 0
	 * and 4 keep their start and end icons.
	 */
	@Override
	public void c(b_2 marker) {
		int index=Integer.parseInt(marker.b());
		
		Intent intent=new Intent(LineMapActivity.this,GalleryUrlActivity.class);
		intent.putExtra("postId", ids.get(index));
		intent.putExtra("longitude", lngs.get(index));
		intent.putExtra("latitude", lats.get(index));
		startActivity(intent);
		if(index!=0 && index!=ids.size()-1){
			marker.a(0.5f, 1.0f);
			marker.a(com.amap.api.maps2d.model.a_2.a(R.drawable.read));
		}
	}

	@Override
	public boolean d(b_2 marker) {
		marker.c();
		Log.d(getLocalClassName(), "点击了marker");
		return true;
	}
}
