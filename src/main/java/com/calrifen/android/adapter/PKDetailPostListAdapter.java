/*
 * Shows PKDetailPost entries two per row, each cell with a name, an image, a ticket count, a vote
 * button, and leader and winner badges, and sends votes to the server. getView maps row r to
 * entries 2r and 2r+1 through a recycled PKDetailPostViewHolder. Each vote button calls
 * voteForPost with the entry's flat list index. voteForPost posts token, account, masterPostId and
 * the entry id through HttpRequestUtil on a BaseHttpAsyncTask, and on a "true" result raises that
 * entry's count locally and redraws. masterPostId should be set before any vote; winner holds the
 * winning entry's flat index as a string.
 */
package com.calrifen.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrifen.android.R;
import com.calrifen.android.activity.MyBaseActivity;
import com.calrifen.android.activity.PostContentActivity;
import com.calrifen.android.async.BaseHttpAsyncTask;
import com.calrifen.android.model.PKDetailPost;
import com.calrifen.android.msg.BaseResult;
import com.calrifen.android.util.HttpRequestUtil;
import com.calrifen.android.util.StringUtil;
import com.calrifen.android.util.ToastUtil;
import com.calrifen.android.util.imageloader.BitmapHelp;

import java.util.ArrayList;
import java.util.HashMap;

public class PKDetailPostListAdapter extends BaseAdapter {

    ArrayList<PKDetailPost> posts;
    MyBaseActivity activity;
    HashMap<String, String> params;

    /**
     * Computed once in the constructor and only written to the log in getView; getCount recomputes
     * from the live list instead.
     */
    private int rowCount;

    /**
     * Sent as parentpostId with every vote; null until setMasterPostId is called.
     */
    private String masterPostId;

    /**
     * Flat index of the winning entry as a decimal string, compared with 2r and 2r+1 in getView;
     * when StringUtil.isEmpty reports it empty, no winner badge is shown.
     */
    private String winner;

    /**
     * Static, so all instances share it: each constructor call replaces it and passes
     * Bitmap.Config.RGB_565 to its a method again.
     */
    public static com.e.a.a_2 bitmapUtils;

    String canViewSamePost;
    String canAccessHomePage;
    String haveAd;

    public PKDetailPostListAdapter(ArrayList<PKDetailPost> posts, MyBaseActivity activity, String canViewSamePost, String canAccessHomePage, String haveAd) {
        // A null list leaves posts null, so getCount returns 0 until setData supplies one.
        if (posts != null) {
            this.posts = posts;
            rowCount = this.posts.size() / 2 + this.posts.size() % 2;
        }
        this.activity = activity;
        this.canAccessHomePage = canAccessHomePage;
        this.canViewSamePost = canViewSamePost;
        this.haveAd = haveAd;
        bitmapUtils = BitmapHelp.getBitmapUtils(activity);
        bitmapUtils.a(Bitmap.Config.RGB_565);
    }


    @Override
    public int getCount() {
        return posts != null ? posts.size() / 2 + posts.size() % 2 : 0;
    }

    public ArrayList<PKDetailPost> getData() {
        return posts;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row's left entry, index 2r.
        return posts.get(position * 2);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public String getMasterPostId() {
        return masterPostId;
    }

    public void setMasterPostId(String masterPostId) {
        this.masterPostId = masterPostId;
    }

    /**
     * position is a flat index into posts, not a row: the left button passes 2r and the right
     * 2r+1, so the entry whose count changes is the one that was tapped. Token and account are
     * read from the activity's stored preferences.
     */
    final void voteForPost(final String postDetailId, final int position) {

        final String token = activity.readPreference("GROUP_TOKEN");
        final String account = activity.readPreference("GROUP_ACCOUNT");

        final HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("account", account);
        params.put("parentpostId", masterPostId);
        params.put("postDetailId", postDetailId);


        // The request runs in runInBackground, and onResult receives the BaseResult it returns.
        new BaseHttpAsyncTask<Void, Void, BaseResult>(activity, true) {

            @Override
            protected BaseResult runInBackground(Void... voids) {

                return HttpRequestUtil.getInstance().vote(params);
            }

            @Override
            protected void onResult(BaseResult result) {
                // Success means the exact string "true"; any other value takes the failure branch,
                // which shows the server's reason if present and a fixed fallback message
                // otherwise.
                if (result.getResult().equals("true")) {


                    //投票成功
                    posts.get(position).setTicketNum(""+(Integer.parseInt(posts.get(position).getTicketNum())+1));
                    // The line above parses the stored count and adds one, so "12" becomes "13";
                    // the count must hold a decimal integer or parseInt throws.
                    // notifyDataSetChanged then rebinds the rows so the new number shows.
                    notifyDataSetChanged();

                    // A non-empty reason from the server replaces the default success text.
                    if( StringUtil.isEmpty(result.getReason())){
                        ToastUtil.showToast(activity, "投票成功");
                    }else{
                        ToastUtil.showToast(activity, result.getReason());
                    }

                } else {
                    if( StringUtil.isEmpty(result.getReason())){
                        ToastUtil.showToast(activity, "数据请求失败");
                    }else{
                        ToastUtil.showToast(activity, result.getReason());
                    }

                }
            }
        }.execute();

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.d("getview", position + "   " + rowCount);
        PKDetailPostViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.pkdetail_post_item, null);
            holder = new PKDetailPostViewHolder(this);
            holder.leftImage = (ImageView) convertView.findViewById(R.id.map_post_item_leftimage);
            holder.rightImage = (ImageView) convertView.findViewById(R.id.map_post_item_rightimage);

            // Cell images are sized from the display width: each is half the width less 10 pixels,
            // at 4:3. On a 1080-pixel-wide screen that is 530 wide and 530*3/4 = 397 high, with
            // integer division.
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            int imageWidth = (size.x / 2) - 10;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imageWidth, imageWidth * 3 / 4);
            lp.leftMargin = 2;
            holder.leftImage.setLayoutParams(lp);
            RelativeLayout.LayoutParams rightLp = new RelativeLayout.LayoutParams(imageWidth, imageWidth * 3 / 4);
            rightLp.rightMargin = 2;
            holder.rightImage.setLayoutParams(rightLp);
            // FIT_XY stretches each picture to fill the fixed 4:3 box, ignoring its own aspect
            // ratio.
            holder.leftImage.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.rightImage.setScaleType(ImageView.ScaleType.FIT_XY);

            holder.leftName = (TextView) convertView.findViewById(R.id.map_post_item_left_title);
            holder.rightName = (TextView) convertView.findViewById(R.id.map_post_item_right_title);
            holder.leftMasterBadge = (TextView) convertView.findViewById(R.id.pkdetail_post_item_left_leader);
            holder.rightMasterBadge = (TextView) convertView.findViewById(R.id.pkdetail_post_item_right_leader);
            holder.leftTicketNum = (TextView) convertView.findViewById(R.id.pkdetail_post_item_left_ticketnum);
            holder.rightTicketNum = (TextView) convertView.findViewById(R.id.pkdetail_post_item_right_ticketnum);
            holder.leftVoteButton = (TextView) convertView.findViewById(R.id.pkdetail_post_item_left_vote);
            holder.rightVoteButton = (TextView) convertView.findViewById(R.id.pkdetail_post_item_right_vote);
            holder.leftVoteIcon = (ImageView) convertView.findViewById(R.id.pkdetail_post_item_leftimage_voteicon);
            holder.rightVoteIcon = (ImageView) convertView.findViewById(R.id.pkdetail_post_item_rightimage_voteicon);
            holder.leftWinnerBadge = (ImageView) convertView.findViewById(R.id.pkdetail_post_item_leftimage_winner);
            holder.rightWinnerBadge = (ImageView) convertView.findViewById(R.id.pkdetail_post_item_rightimage_winner);

            convertView.setTag(holder);


        } else {
            holder = (PKDetailPostViewHolder) convertView.getTag();
        }
        // A position past the row count skips binding and returns the view unchanged.
        if (position < getCount()) {

            holder.leftName.setText(posts.get(position * 2).getName());
            bitmapUtils.a(holder.leftImage, posts.get(position * 2).getImageurl_300());
            // The left cell launches with request code 1 and the right with 2, so the returned
            // result tells which side was opened.
            holder.leftImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent();
                    i.setClass(activity, PostContentActivity.class);
                    i.putExtra("POST_ID", posts.get(position * 2).getPostId());
                    i.putExtra("longitude", posts.get(position * 2).getLongitude());
                    i.putExtra("latitude", posts.get(position * 2).getLatitude());
                    i.putExtra("isHaveAd", haveAd);
                    i.putExtra("isCanAccessHomePage", canAccessHomePage);
                    i.putExtra("isCanViewSamePost", canViewSamePost);
                    activity.startActivityForResult(i, 1);

                }
            });

            // getIsMaster must not return null here; only the exact "Y" shows the leader badge,
            // and the else branch hides a badge left over from a recycled row.
            if (posts.get(position * 2).getIsMaster().equals("Y")) {
                holder.leftMasterBadge.setVisibility(View.VISIBLE);
            } else {
                holder.leftMasterBadge.setVisibility(View.INVISIBLE);
            }


            holder.leftTicketNum.setText(posts.get(position * 2).getTicketNum());

            // Passes the flat index 2r, so voteForPost raises this left entry's count.
            holder.leftVoteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    voteForPost(posts.get(position * 2).getPostId(), position * 2);
                }
            });

            // Hidden first, then shown only when winner equals this index as a string; for
            // example, winner "2" marks the left cell of row 1. The reset matters because the view
            // may have been recycled from the winning row.
            holder.leftWinnerBadge.setVisibility(View.INVISIBLE);
            if (!StringUtil.isEmpty(winner)) {
                if (winner.equals(position * 2 + "")) {
                    holder.leftWinnerBadge.setVisibility(View.VISIBLE);
                }
            }

            Log.d("dataSize", posts.size() + "");

            // Every right-cell view is set back to VISIBLE in this branch, because an earlier
            // binding's else branch may have hidden it.
            if (posts.size() > position * 2 + 1) {
                holder.rightImage.setVisibility(View.VISIBLE);
                // Clears the old picture from a recycled view before a is called with the new URL.
                holder.rightImage.setImageDrawable(null);
                holder.rightName.setVisibility(View.VISIBLE);
                holder.rightName.setText(posts.get(position * 2 + 1).getName());
                bitmapUtils.a(holder.rightImage, posts.get(position * 2 + 1).getImageurl_300());
                holder.rightImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent();

                        i.setClass(activity, PostContentActivity.class);
                        i.putExtra("POST_ID", posts.get(position * 2 + 1).getPostId());
                        i.putExtra("longitude", posts.get(position * 2 + 1).getLongitude());
                        i.putExtra("latitude", posts.get(position * 2 + 1).getLatitude());
                        i.putExtra("isHaveAd", haveAd);
                        i.putExtra("isCanAccessHomePage", canAccessHomePage);
                        i.putExtra("isCanViewSamePost", canViewSamePost);
                        activity.startActivityForResult(i, 2);

                    }
                });

                holder.rightTicketNum.setText(posts.get(position * 2 + 1).getTicketNum());
                holder.rightTicketNum.setVisibility(View.VISIBLE);

                holder.rightVoteButton.setVisibility(View.VISIBLE);
                holder.rightVoteIcon.setVisibility(View.VISIBLE);

                if (posts.get(position * 2 + 1).getIsMaster().equals("Y")) {
                    holder.rightMasterBadge.setVisibility(View.VISIBLE);
                } else {
                    holder.rightMasterBadge.setVisibility(View.INVISIBLE);
                }


                holder.rightVoteButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        voteForPost(posts.get(position * 2 + 1).getPostId(), position * 2 + 1);
                    }
                });

                // Same rule as the left cell with index 2r+1; for example, winner "3" marks the
                // right cell of row 1.
                holder.rightWinnerBadge.setVisibility(View.INVISIBLE);
                if (!StringUtil.isEmpty(winner)) {
                    if (winner.equals((position * 2 + 1) + "")) {
                        holder.rightWinnerBadge.setVisibility(View.VISIBLE);
                    }
                }


            } else {
                // All seven right-cell views are hidden with INVISIBLE, which keeps their space so
                // the left cell keeps its position.
                holder.rightImage.setVisibility(View.INVISIBLE);
                holder.rightName.setVisibility(View.INVISIBLE);

                holder.rightTicketNum.setVisibility(View.INVISIBLE);
                holder.rightVoteButton.setVisibility(View.INVISIBLE);
                holder.rightMasterBadge.setVisibility(View.INVISIBLE);
                holder.rightVoteIcon.setVisibility(View.INVISIBLE);

                holder.rightWinnerBadge.setVisibility(View.INVISIBLE);

            }

        }
        return convertView;
    }


    /**
     * Swaps the list only: rowCount is not recomputed, and the view updates only after
     * notifyDataSetChanged.
     */
    public void setData(ArrayList<PKDetailPost> posts) {
        this.posts = posts;
    }

    public String getWinner() {
        return winner;
    }

    public void setWinner(String winner) {
        this.winner = winner;
    }


}
