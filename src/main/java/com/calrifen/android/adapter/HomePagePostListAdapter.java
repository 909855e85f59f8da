/*
 * Feeds a list view with rows that each pair two HpConMuseum posts, left and right, showing each
 * post's title and image and opening PostContentActivity when either image is tapped. The
 * constructor stores the post list, the calling activity and four flag strings. getCount turns the
 * number of posts into a number of rows, and getView maps row n to posts 2n and 2n+1, reusing
 * recycled row views through a holder kept in the view's tag. Every launch copies the four flags
 * unchanged into intent extras and sets "mypost" to "mp". The image helper is a static field, so
 * all instances share the one fetched by the most recent constructor.
 */
package com.calrifen.android.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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

public class HomePagePostListAdapter extends BaseAdapter {
	MyBaseActivity activity;
	ArrayList<HpConMuseum> items;
	private int rowCount;
	private String placeholder="";
	String canViewSamePost;
	String accessHomePage;
	String haveAd;
	String showWhereToGo;
    /**
     * Static, so it is shared by every instance of this adapter and overwritten each time one is
     * constructed.
     */
    public static com.e.a.a_2 bitmapUtils;
	/**
	 * A null list leaves items null, which getCount reports as zero rows. The four flag strings
	 * are not checked and go straight into the launch intents.
	 */
	public HomePagePostListAdapter(ArrayList<HpConMuseum> items,MyBaseActivity activity,String canViewSamePost,String accessHomePage,String haveAd,String showWhereToGo) {
		super();
		if(items!=null){
			this.items = items;
			this.rowCount = (this.items.size() / 2) + (this.items.size() % 2);
		}
		this.activity = activity;
		HomePagePostListAdapter.bitmapUtils = BitmapHelp.getBitmapUtils(activity);
        bitmapUtils.a(Bitmap.Config.RGB_565);
        this.accessHomePage=accessHomePage;
        this.canViewSamePost=canViewSamePost;
        this.haveAd=haveAd;
        this.showWhereToGo=showWhereToGo;
	}
	// each row shows two posts side by side
	@Override
	public int getCount() {
		if(items!=null){
			// Rows are the post count divided by two, rounded up. With 5 posts, 5/2 + 5%2 = 2 + 1
			// = 3 rows, and the last row has only a left post.
			return (items.size()/2)+(items.size()%2);
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Gives the row's left post at index 2*position, so row 1 returns post 2. The right post
		// of a row is not returned here.
		return items.get(2*position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HomePagePostListViewHolder holder;
		Log.d("getview",position+"   "+rowCount);
		// A new row is inflated and its four child views are looked up once, then cached in a
		// holder stored as the view's tag, so recycled rows skip the lookups.
		if(convertView==null){
			convertView=LayoutInflater.from(activity).inflate(R.layout.grid_item_for_postlist_two, null);
			holder=new HomePagePostListViewHolder(this);
			holder.leftImageView=(ImageView) convertView.findViewById(R.id.grid_item_for_postlist_two_leftimageLeft);
			holder.rightImageView=(ImageView) convertView.findViewById(R.id.grid_item_for_postlist_two_leftimageRight);
			holder.leftTextView=(TextView) convertView.findViewById(R.id.grid_item_for_postlist_two_lefttextLeft);
			holder.rightTextView=(TextView) convertView.findViewById(R.id.grid_item_for_postlist_two_lefttextRight);
			convertView.setTag(holder);
		}else{
			holder=(HomePagePostListViewHolder) convertView.getTag();
		}
		// A position at or past the row count skips all binding, and the row is returned showing
		// whatever it last displayed.
		if(position<getCount()){
			
			holder.leftTextView.setText(items.get(2*position).getTitle());
			bitmapUtils.a(holder.leftImageView, items.get(2*position).getImage());
			// The listener captures the row position and reads the post id from items only when
			// tapped, so a list swapped in later by setData decides which post opens.
			holder.leftImageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.putExtra("isShowTheWhereToGo", showWhereToGo);
                    intent.putExtra("mypost", "mp");
					intent.setClass(activity, PostContentActivity.class);
					intent.putExtra("POST_ID", items.get(2*position).getId());
					intent.putExtra("isHaveAd", haveAd);
					intent.putExtra("isCanAccessHomePage", accessHomePage);
					intent.putExtra("isCanViewSamePost", canViewSamePost);
					activity.startActivity(intent);
				}
			});
			Log.d("dataSize", items.size()+"");
			// A right post exists only when index 2n+1 is in range. With 5 posts, row 2 gets post
			// 4 on the left, and 5 > 5 is false, so the right side is hidden.
			if(items.size()>2*position+1){
				// Visibility is set again here because a recycled row may have had its right side
				// hidden by an earlier binding to the last row of an odd-sized list.
				holder.rightImageView.setVisibility(View.VISIBLE);
				holder.rightTextView.setVisibility(View.VISIBLE);
				holder.rightTextView.setText(items.get(2*position+1).getTitle());
				bitmapUtils.a(holder.rightImageView, items.get(2*position+1).getImage());
				holder.rightImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent();
						intent.putExtra("isShowTheWhereToGo", showWhereToGo);
						intent.setClass(activity, PostContentActivity.class);
						intent.putExtra("POST_ID", items.get(2*position+1).getId());
						intent.putExtra("isHaveAd", haveAd);
						intent.putExtra("isCanAccessHomePage", accessHomePage);
						intent.putExtra("isCanViewSamePost", canViewSamePost);
						intent.putExtra("mypost", "mp");
						activity.startActivity(intent);
					}
				});
			}else{
				// INVISIBLE rather than GONE keeps the right half taking up its space in the row
				// layout.
				holder.rightImageView.setVisibility(View.INVISIBLE);
				holder.rightTextView.setVisibility(View.INVISIBLE);
			}			
		}
		return convertView;
	}

	/**
	 * Returns the adapter's own list reference, so changes made through it show up in later
	 * getView calls.
	 */
	public ArrayList<HpConMuseum> getData(){
		return items;
	}
	/**
	 * Only swaps the reference, and a null makes getCount return zero. The list view redraws only
	 * after notifyDataSetChanged is called on this adapter.
	 */
	public void setData(ArrayList<HpConMuseum> data){
		items=data;
	}
}
