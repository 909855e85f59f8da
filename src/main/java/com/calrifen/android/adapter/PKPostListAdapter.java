/*
 * Shows Post items two per row, each cell an image and a name, and opens PKDetailActivity for the
 * tapped post. getCount yields half the list size rounded up, and getView binds row r to posts 2r
 * and 2r+1 through a recycled PKPostViewHolder. One isOver flag, set by setShowShit, applies to
 * the whole list: it decides whether the over badges show in every bound cell and is sent to the
 * detail screen as "Y" or "N".
 */
package com.calrifen.android.adapter;

import android.annotation.SuppressLint;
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
import com.calrifen.android.activity.PKDetailActivity;
import com.calrifen.android.model.Post;
import com.calrifen.android.util.cameratools.DebugTools;
import com.calrifen.android.util.imageloader.BitmapHelp;

import java.util.ArrayList;

public class PKPostListAdapter extends BaseAdapter {

    ArrayList<Post> posts;
    MyBaseActivity activity;
    /**
     * Set once in the constructor and only written to the log in getView.
     */
    private int rowCount;
    /**
     * Static, so shared by every instance; each constructor call replaces it.
     */
    public static com.e.a.a_2 bitmapUtils;

    String canViewSamePost;
    String canAccessHomePage;
    String haveAd;


    /**
     * A single flag for the whole list, not per post; it is read on each bind and each tap.
     */
    boolean isOver = false;

    public PKPostListAdapter(ArrayList<Post> posts, MyBaseActivity activity, String canViewSamePost, String canAccessHomePage, String haveAd) {
        if (posts != null) {
            this.posts = posts;
            rowCount = this.posts.size() / 2 + this.posts.size() % 2;
        }
        this.activity = activity;
        this.canAccessHomePage = canAccessHomePage;
        this.canViewSamePost = canViewSamePost;
        this.haveAd = haveAd;
        bitmapUtils = BitmapHelp.getBitmapUtils(activity);

    }


    @Override
    public int getCount() {
        // Rows of two, rounding up: 3 posts give 3/2 + 3%2 = 1 + 1 = 2 rows; a null list gives 0.
        return posts != null ? posts.size() / 2 + posts.size() % 2 : 0;
    }

    public ArrayList<Post> getData() {
        return posts;
    }

    @Override
    public Object getItem(int position) {
        return posts.get(position * 2);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.d("getview", position + "   " + rowCount);

        PKPostViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.pk_post_item, null);
            holder = new PKPostViewHolder(this);
            holder.leftImage = (ImageView) convertView.findViewById(R.id.map_post_item_leftimage);
            holder.rightImage = (ImageView) convertView.findViewById(R.id.map_post_item_rightimage);

            holder.leftOverBadge = (ImageView) convertView.findViewById(R.id.pkdetail_post_item_leftimage_winner);
            holder.rightOverBadge = (ImageView) convertView.findViewById(R.id.pkdetail_post_item_rightimage_winner);


            holder.leftName = (TextView) convertView.findViewById(R.id.map_post_item_left_title);
            holder.rightName = (TextView) convertView.findViewById(R.id.map_post_item_right_title);
            convertView.setTag(holder);


        } else {
            holder = (PKPostViewHolder) convertView.getTag();
        }

        // Set before the position guard, so the left badge follows isOver even when the row is not
        // bound.
        holder.leftOverBadge.setVisibility(isOver ? View.VISIBLE : View.INVISIBLE);

        if (position < getCount()) {

            holder.leftName.setText(posts.get(position * 2).getPostName());
            bitmapUtils.a(holder.leftImage, posts.get(position * 2).getImage());
            // Both cells launch with request code 1, and the home-page value travels under the key
            // isAccessHomePage.
            holder.leftImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent();
                    i.setClass(activity, PKDetailActivity.class);
                    i.putExtra("POST_ID", posts.get(position * 2).getPostId());
                    i.putExtra("longitude", posts.get(position * 2).getLongitude());
                    i.putExtra("latitude", posts.get(position * 2).getLatitude());
                    i.putExtra("isHaveAd", haveAd);
                    i.putExtra("isAccessHomePage", canAccessHomePage);
                    i.putExtra("isCanViewSamePost", canViewSamePost);
                    // The boolean is sent as the string "Y" or "N" rather than as a boolean extra.
                    if (isOver) {
                        i.putExtra("isOver", "Y");
                    } else {
                        i.putExtra("isOver", "N");
                    }
                    activity.startActivityForResult(i, 1);
                }
            });

            DebugTools.showLog("dataSize", posts.size() + "");

            // The right cell exists only when index 2r+1 is in the list; with 3 posts, row 1 has
            // just a left cell.
            if (posts.size() > position * 2 + 1) {
                holder.rightImage.setVisibility(View.VISIBLE);
                holder.rightName.setVisibility(View.VISIBLE);
                // The right badge follows the same flag, reset on each bind because the row may be
                // recycled.
                holder.rightOverBadge.setVisibility(isOver ? View.VISIBLE : View.INVISIBLE);

                holder.rightName.setText(posts.get(position * 2 + 1).getPostName());
                bitmapUtils.a(holder.rightImage, posts.get(position * 2 + 1).getImage());
                holder.rightImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent();
                        i.setClass(activity, PKDetailActivity.class);
                        i.putExtra("POST_ID", posts.get(position * 2 + 1).getPostId());
                        i.putExtra("longitude", posts.get(position * 2 + 1).getLongitude());
                        i.putExtra("latitude", posts.get(position * 2 + 1).getLatitude());
                        i.putExtra("isHaveAd", haveAd);
                        i.putExtra("isAccessHomePage", canAccessHomePage);
                        i.putExtra("isCanViewSamePost", canViewSamePost);
                        if (isOver) {
                            i.putExtra("isOver", "Y");
                        } else {
                            i.putExtra("isOver", "N");
                        }

                        activity.startActivityForResult(i, 1);
                    }
                });

            } else {
                // INVISIBLE keeps the empty cell's space, so the left cell stays in its column.
                holder.rightImage.setVisibility(View.INVISIBLE);
                holder.rightName.setVisibility(View.INVISIBLE);
                holder.rightOverBadge.setVisibility(View.INVISIBLE);
            }

        }
        return convertView;
    }


    /**
     * Only swaps the reference; call notifyDataSetChanged for the rows to redraw.
     */
    public void setData(ArrayList<Post> posts) {
        this.posts = posts;
    }

    /**
     * Sets isOver; cells already on screen change only when they are next bound, for example after
     * notifyDataSetChanged.
     */
    public void setShowShit(boolean isShowShit) {
        this.isOver = isShowShit;
    }
}
