/*
 * Binds a list of HpConMuseum items to rows of a given layout, each showing the item's image,
 * loaded from its URL, and its title. A ViewHolder kept in the row's tag avoids repeated view
 * lookups when the list recycles rows. Tapping a row's linear container opens
 * ScPostContentActivity for that item, passing its id and, when present, its coordinates.
 */
package com.calrifen.android.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.h.c.r;
import com.calrifen.android.R;
import com.calrifen.android.activity.ScPostContentActivity;
import com.calrifen.android.model.HpConMuseum;
import com.calrifen.android.util.DynamicHeightImageView;

import java.util.List;

//继承自ArrayAdapter
public class DataAdapter extends ArrayAdapter<HpConMuseum> {
    List<HpConMuseum> items;
    Activity activity;
    int itemLayoutRes;//item布局资源

    protected DataAdapter (Activity activity, int itemLayoutRes, List<HpConMuseum> items) {
        super(activity, itemLayoutRes, items);
        this.activity = activity;
        this.itemLayoutRes = itemLayoutRes;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder v = null;
        // A fresh row is inflated with parent given but not attached, so its layout params come
        // from the parent; recycled rows reuse the holder stored in their tag.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(itemLayoutRes, parent, false);
            v = new ViewHolder();
            v.imageView = (DynamicHeightImageView) convertView.findViewById(R.id.image);
            v.titleView = (TextView) convertView.findViewById(R.id.title);
            v.linearLayout = (LinearLayout) convertView.findViewById(R.id.linear);
            convertView.setTag(v);
        } else {
            v = (ViewHolder) convertView.getTag();
        }
        final HpConMuseum museum = items.get(position);
        String url = museum.getImage();
        r.a(getContext())
                .a(url).a(v.imageView);
        // Set on every bind, so recycled rows get the same ratio as new ones.
        v.imageView.setHeightRatio(1.0);
        v.titleView.setText(museum.getTitle());

        // The listener is replaced on each bind so a recycled row opens the museum at its current
        // position, not the one it first showed.
        v.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, ScPostContentActivity.class);
                String lng = museum.getLng();
                // Coordinates are added only when the longitude is non-null and non-empty;
                // latitude is then passed as it is, without its own check.
                if(lng != null && !lng.equals("")){
                    intent.putExtra("longitude", lng);
                    intent.putExtra("latitude", museum.getLat());
                }
                intent.putExtra("POST_ID", museum.getId());
                // mypost is always sent as an empty string.
                intent.putExtra("mypost", "");
                activity.startActivity(intent);

            }
        });



        return convertView;
    }

    static class ViewHolder {
        DynamicHeightImageView imageView;
        TextView titleView;
        LinearLayout linearLayout;
    }
}
