/*
 * Shows posts two per row in a list view: row n holds post 2n on the left and post 2n+1 on the
 * right. getCount turns the post count into rows, and getView fills a reused row layout through a
 * holder kept in the view's tag. Tapping either image starts PostContentActivity with that post's
 * id and the four flag strings given to the constructor. The data list is shared by getCount,
 * getView and the click listeners, and setData swaps it; the listeners read it again when tapped,
 * not when bound.
 */
package com.calrifen.android.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrifen.android.R;
import com.calrifen.android.activity.MyBaseActivity;
import com.calrifen.android.activity.PostContentActivity;
import com.calrifen.android.model.HpConMuseum;
import com.calrifen.android.util.imageloader.BitmapHelp;

import java.util.ArrayList;

public class PostListAdapter extends BaseAdapter {
	private com.e.a.a_2 bitmapUtils;
	/**
	 * Flat list of posts. It stays null when the constructor receives null, and getCount then
	 * reports zero rows.
	 */
	ArrayList<HpConMuseum> data;
	MyBaseActivity activity;
	private String label = "";
	/**
	 * The four flag strings are forwarded unchanged as extras on every launch; only showWhereToGo
	 * is also tested here, against the exact string "Y".
	 */
	String showWhereToGo;
	String canViewSamePost;
	String canAccessHomePage;
	String haveAd;
	public PostListAdapter(ArrayList<HpConMuseum> data, MyBaseActivity activity,String canViewSamePost,String canAccessHomePage,String haveAd,String showWhereToGo) {
		if(data != null){
			this.data = data;
		}
		this.activity = activity;
		this.canAccessHomePage = canAccessHomePage;
		this.canViewSamePost = canViewSamePost;
		this.haveAd = haveAd;
		// bitmapUtils comes from BitmapHelp for this activity and is handed Bitmap.Config.RGB_565
		// through its a method once, before any row is bound.
		bitmapUtils = BitmapHelp.getBitmapUtils(activity);
		this.showWhereToGo = showWhereToGo;
		bitmapUtils.a(Bitmap.Config.RGB_565);
	}

	// Each row shows two posts side by side
	@Override
	public int getCount() {
		if(this.data == null)
			return 0;
		// Rows round up: 5 posts give 5/2 + 5%2 = 2 + 1 = 3 rows, and the last row has only a left
		// post.
		return this.data.size() / 2 + this.data.size() % 2 ;
	}

	/**
	 * Returns the left post of the row, so row 2 gives data.get(4).
	 */
	@Override
	public Object getItem(int position) {

		return this.data.get(position*2);
	}
	public ArrayList<HpConMuseum> getData(){
		return this.data;
	}
	/**
	 * The row index itself serves as the id.
	 */
	@Override
	public long getItemId(int position) {

		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Lets the anonymous listeners reach the adapter's fields when a tap happens.
		final PostListAdapter adapter = this;
		PostListViewHolder holder = null;
		// A new row is inflated only when there is none to recycle; the holder caches the four
		// child views so that recycled rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.calrifen_post_item, null);
			holder = new PostListViewHolder(this);
			holder.leftImage = (ImageView) convertView
					.findViewById(R.id.hp_item_left_image);
			holder.rightImage = (ImageView) convertView
					.findViewById(R.id.hp_item_right_image);
			holder.leftTitle = (TextView) convertView
					.findViewById(R.id.hp_item_left_text);
			holder.rightTitle = (TextView) convertView
					.findViewById(R.id.hp_item_right_text);
			convertView.setTag(holder);
		} else {
			holder = (PostListViewHolder) convertView.getTag();
		}
		// Guards against positions past the last row.
		if (position < this.getCount()) {
				holder.leftTitle.setText(this.data.get(position*2).getTitle());
		
			bitmapUtils.a(holder.leftImage
					, this.data.get(position*2).getImage());
			holder.leftImage.setOnClickListener(new OnClickListener() {
				
				// position is captured, but the post is looked up in adapter.data at tap time, so
				// after setData a tap opens whatever post now sits at that index.
				public void onClick(View arg0) {
					Intent intent = new Intent();
					String lng =  adapter.data.get(position*2).getLng();
					System.out.println("lng=="+lng+",ishow=="+adapter.showWhereToGo);
					intent.putExtra("isShowTheWhereToGo", adapter.showWhereToGo);
					// Coordinates are sent only when showWhereToGo is exactly "Y" and the
					// longitude is neither null nor empty; the latitude is not checked.
					if(adapter.showWhereToGo.equals("Y") && lng != null && !lng.equals("")){
						intent.putExtra("longitude", lng);
						intent.putExtra("latitude", adapter.data.get(position*2).getLat());
					}
					intent.setClass(adapter.activity, PostContentActivity.class);
					intent.putExtra("POST_ID",adapter.data.get(position*2).getId());
					intent.putExtra("mypost", "");
					intent.putExtra("isHaveAd", adapter.haveAd);
					intent.putExtra("isCanAccessHomePage", adapter.canAccessHomePage);
					intent.putExtra("isCanViewSamePost", adapter.canViewSamePost);
					
					
					adapter.activity.startActivity(intent);
				}
			});
			Log.d("dataSize", this.data.size()+"");
			// The right slot is filled only if index 2n+1 is inside the list; with 5 posts, row 2
			// would need index 5, which fails, so that slot is hidden.
			if(this.data.size() > position*2+1){
				// Visibility is reset because a recycled row may have been hidden earlier for an
				// odd-sized list.
				holder.rightImage.setVisibility(View.VISIBLE);
				holder.rightTitle.setVisibility(View.VISIBLE);

				holder.rightTitle.setText(this.data.get(position*2+1).getTitle());
			
				bitmapUtils.a(holder.rightImage
						, this.data.get(position*2+1).getImage());
				holder.rightImage.setOnClickListener(new OnClickListener() {
					
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.putExtra("isShowTheWhereToGo", adapter.showWhereToGo);
						String lng =  adapter.data.get(position*2+1).getLng();
						intent.putExtra("isShowTheWhereToGo", adapter.showWhereToGo);
						System.out.println("lng=="+lng+",ishow=="+adapter.showWhereToGo);
						if(adapter.showWhereToGo.equals("Y") && lng != null && !lng.equals("")){
							intent.putExtra("longitude", lng);
							intent.putExtra("latitude", adapter.data.get(position*2+1).getLat());
						}
						intent.setClass(adapter.activity, PostContentActivity.class);
						intent.putExtra("POST_ID",adapter.data.get(position*2+1).getId());
						intent.putExtra("mypost", "");
						intent.putExtra("isHaveAd", adapter.haveAd);
						intent.putExtra("isCanAccessHomePage", adapter.canAccessHomePage);
						intent.putExtra("isCanViewSamePost", adapter.canViewSamePost);
						adapter.activity.startActivity(intent);
					}
				});
			}
			else{
				// INVISIBLE, unlike GONE, keeps the empty slot's space in the row layout.
				holder.rightImage.setVisibility(View.INVISIBLE);
				holder.rightTitle.setVisibility(View.INVISIBLE);
			}
		}

		return convertView;
	}
	/**
	 * Only swaps the list reference; this method does not notify the list view.
	 */
	public void setData(ArrayList<HpConMuseum> mData) {
		this.data = mData;
	}
}
