/*
 * Supplies bitmaps to a list or grid view, one item per map in pics, where each map holds its
 * bitmap under the key equal to its own position as a string. getView inflates or reuses a cell
 * and sets that bitmap. When paths holds a non-empty string at the same index, it also passes that
 * path and the image view through e_2. setData must be called before the adapter serves its first
 * item, since getCount reads pics without a null check.
 */
package com.calrifen.android.publish.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.a.a.e_2;
import com.calrifen.android.R;
import com.calrifen.android.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class EditPicAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HashMap<String, Bitmap>> pics;
    private ArrayList<String> paths = new ArrayList<String>();

    @Override
    public int getCount() {
        return pics.size();
    }

    @Override
    public Object getItem(int position) {
        // For position 2 the lookup is pics.get(2).get("2"), so a map keyed any other way yields
        // null here and an empty image in getView.
        return pics.get(position).get(position + "");
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // The context is taken from the parent on every call, so the adapter needs no constructor
        // argument; inflating and e_2 both use it.
        context = parent.getContext();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_selected_pic, null);
            holder = new Holder();
            holder.image = (ImageView) convertView.findViewById(R.id.pic_1);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.image.setImageBitmap(pics.get(position).get(position + ""));
        // The size check keeps an index past the end of paths from throwing, and a blank entry
        // leaves the bitmap set just above as the only image.
        if (paths.size() > position) {
            if (!StringUtil.isEmpty(paths.get(position))) {
                e_2.c(context).a(paths.get(position)).a(holder.image);
            }
        }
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
