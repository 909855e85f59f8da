/*
 * Shows the bitmaps in pics as image cells, built like the edit adapter but with the context given
 * up front. Each entry is a map whose bitmap sits under the key equal to the entry's position as a
 * string, so position 0 reads key "0"; getItem and getView use the same lookup. pics must be
 * non-null from construction or setData, because getCount calls size on it directly.
 */
package com.calrifen.android.publish.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calrifen.android.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PublishPicAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HashMap<String, Bitmap>> pics;

    public PublishPicAdapter(ArrayList<HashMap<String, Bitmap>> pics, Context context) {
        this.pics = pics;
        this.context = context;
    }

    @Override
    public int getCount() {
        return pics.size();
    }

    @Override
    public Object getItem(int position) {
        return pics.get(position).get(position + "");
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // The holder stored in the tag lets a recycled cell skip findViewById; a null root
            // means the inflated view gets default layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_selected_pic, null);
            holder = new Holder();
            holder.image = (ImageView) convertView.findViewById(R.id.pic_1);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.image.setImageBitmap(pics.get(position).get(position + ""));
        return convertView;
    }

    public class Holder {
        public ImageView image;
    }

    public void setData(ArrayList<HashMap<String, Bitmap>> pics) {
        this.pics = pics;
    }

    public ArrayList<HashMap<String, Bitmap>> getData() {
        return pics;
    }
}
