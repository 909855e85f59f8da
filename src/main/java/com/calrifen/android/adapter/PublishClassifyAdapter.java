/*
 * Shows one PubType name per row from a list held by reference, so changes to that list appear
 * once the adapter is notified; getItem returns the PubType itself.
 */
package com.calrifen.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrifen.android.model.PubType;

import java.util.ArrayList;

/**
 * 发布类别列表：每行一个类别名
 */
public class PublishClassifyAdapter extends BaseAdapter {

	private final ArrayList<PubType> types;
	private final Context context;

	public PublishClassifyAdapter(ArrayList<PubType> types, Context context) {
		this.types = types;
		this.context = context;
	}

	@Override
	public int getCount() {
		return types.size();
	}

	@Override
	public Object getItem(int position) {
		return types.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The framework's simple_list_item_1 is a single TextView, so the row itself is cast
			// and given the name.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(types.get(position).getName());
		return convertView;
	}
}
