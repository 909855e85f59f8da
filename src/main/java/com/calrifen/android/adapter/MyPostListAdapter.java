/*
 * Shows HpConMuseum posts two per row, left and right, and opens PostContentActivity for a post
 * when its image is tapped. setData supplies the list, getCount turns its size into a row count,
 * and getView maps row r to posts 2r and 2r+1. getView fills a recycled row view through a
 * MyPostListViewHolder kept in the view's tag. The four String fields are read when a cell is
 * tapped, not when it is drawn, and are copied into each launch Intent as they stand then.
 */
package com.calrifen.android.adapter;

import android.content.Intent;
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

public class MyPostListAdapter extends BaseAdapter {

    MyBaseActivity activity;
    ArrayList<HpConMuseum> posts;
    private com.e.a.a_2 bitmapUtils;

    /**
     * Package-private values forwarded unchanged as Intent extras; no method in this class assigns
     * them, so they stay null unless other code in the package sets them.
     */
    String whereToGo;
    String haveAd;
    String canAccessHomePage;
    String canViewSamePost;

    public MyPostListAdapter(MyBaseActivity activity) {
        this.activity = activity;
        bitmapUtils = BitmapHelp.getBitmapUtils(activity);
    }

    @Override
    public int getCount() {
        // Rows of two, rounding up: 5 posts give 5/2 + 5%2 = 2 + 1 = 3 rows, the last with only a
        // left cell. A null list gives 0 rows.
        return posts!=null?posts.size()/2+posts.size()%2:0;
    }

    public ArrayList<HpConMuseum> getData()
    {
        return posts;
    }
    @Override
    public Object getItem(int position) {
        return posts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyPostListViewHolder holder;
        if(convertView==null)
        {
            // Inflated without a parent; the new holder caches the four child views and is stored
            // as the tag, so a recycled row reuses them without another findViewById.
            convertView= LayoutInflater.from(activity).inflate(R.layout.map_post_item,null);
            holder= new MyPostListViewHolder(this);
            holder.leftImage=(ImageView)convertView.findViewById(R.id.map_post_item_leftimage);
            holder.rightImage=(ImageView)convertView.findViewById(R.id.map_post_item_rightimage);
            holder.leftTitle=(TextView)convertView.findViewById(R.id.map_post_item_left_title);
            holder.rightTitle=(TextView)convertView.findViewById(R.id.map_post_item_right_title);
            convertView.setTag(holder);


        }else {
            holder=(MyPostListViewHolder) convertView.getTag();
        }
        // A position at or past the current row count skips the binding, and the view is returned
        // as it was.
        if(position<getCount())
        {

            holder.leftTitle.setText(posts.get(position * 2).getTitle());
            bitmapUtils.a(holder.leftImage, posts.get(position * 2).getImage());
            // The listener reads posts at tap time, so it sees a list swapped in by setData; row
            // r's left cell opens post 2r.
            holder.leftImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent();
                    i.putExtra("isShowTheWhereToGo", whereToGo);
                    i.setClass(activity, PostContentActivity.class);
                    i.putExtra("POST_ID", posts.get(position * 2).getId());
                    i.putExtra("mypost", "mp");
                    i.putExtra("isHaveAd", haveAd);
                    i.putExtra("isCanAccessHomePage", canAccessHomePage);
                    i.putExtra("isCanViewSamePost", canViewSamePost);
                    activity.startActivity(i);
                }
            });

            Log.d("dataSize",posts.size()+"");

            // The right cell exists only when the list has index 2r+1; with 5 posts, row 2 would
            // need index 5, which is missing, so the else branch runs.
            if(posts.size()>position*2+1 ){
                // Reset to VISIBLE because a recycled row may have had its right cell hidden by
                // the else branch.
                holder.rightImage.setVisibility(View.VISIBLE);
                holder.rightTitle.setVisibility(View.VISIBLE);
                holder.rightTitle.setText(posts.get(position * 2 + 1).getTitle());
                bitmapUtils.a(holder.rightImage, posts.get(position * 2 + 1).getImage());
                holder.rightImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent();
                        i.putExtra("isShowTheWhereToGo", whereToGo);
                        i.setClass(activity, PostContentActivity.class);
                        i.putExtra("POST_ID", posts.get(position * 2 + 1).getId());
                        i.putExtra("mypost", "mp");
                        i.putExtra("isHaveAd", haveAd);
                        i.putExtra("isCanAccessHomePage", canAccessHomePage);
                        i.putExtra("isCanViewSamePost", canViewSamePost);
                        activity.startActivity(i);
                    }
                });

            }else{
                // INVISIBLE rather than GONE keeps the empty cell's space, so the lone left cell
                // stays in its column.
                holder.rightImage.setVisibility(View.INVISIBLE);
                holder.rightTitle.setVisibility(View.INVISIBLE);
            }

        }
        return convertView;
    }


    /**
     * Only swaps the reference; the list view redraws only after notifyDataSetChanged is called.
     */
    public void setData(ArrayList<HpConMuseum> posts)
    {
        this.posts=posts;
    }



}
