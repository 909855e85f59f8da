/*
 * Supplies bitmaps to a DragGridView and carries out the two callbacks it makes during a drag:
 * moveItem reorders the backing list, and setHideItem marks one position to render invisible so
 * the floating copy appears to hold its place. Each getView call inflates a new row and ignores
 * convertView, so an invisible view is never reused for another position.
 */
package com.calrifen.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calrifen.android.R;

import java.util.Collections;
import java.util.List;

public class DragAdapter extends BaseAdapter implements DragGridBaseAdapter {
    private List<Bitmap> items;
    private LayoutInflater inflater;
    private int hiddenPosition = AdapterView.INVALID_POSITION;

    public DragAdapter(Context context, List<Bitmap> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void moveItem(int startPosition, int endPosition) {
        // Adjacent swaps shift every item between the two positions by one; moving 0 to 2 in [A,
        // B, C, D] gives [B, A, C, D] then [B, C, A, D], so A is already at index 2 when the set
        // below writes it there.
        Bitmap item = items.get(startPosition);
        if (startPosition < endPosition) {
            for (int i=startPosition; i < endPosition; i++) {
                Collections.swap(items, i, i+1);
            }
        } else if (startPosition > endPosition) {
            for (int i=startPosition; i > endPosition; i--) {
                Collections.swap(items, i, i-1);
            }
        }
        items.set(endPosition, item);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever it moves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.grid_item, null);
        ImageView item_image = (ImageView) view.findViewById(R.id.item_image);
        item_image.setImageBitmap(items.get(position));
        if (position == hiddenPosition) {
            view.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    @Override
    public void setHideItem(int hidePosition) {
        this.hiddenPosition = hidePosition;
        // Redraws the grid so the new hidden position takes effect; -1 matches no position, so
        // passing it shows every item again.
        notifyDataSetChanged();
    }
}
