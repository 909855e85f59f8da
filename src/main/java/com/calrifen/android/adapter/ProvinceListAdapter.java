/*
 * Lists province names with one TextView per row, and each name view is also tagged with that
 * province's city list. There is no constructor, so provinces stays null and the list shows empty
 * until setProvinceList supplies data.
 */
package com.calrifen.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrifen.android.R;
import com.calrifen.android.model.Province;

import java.util.ArrayList;

public class ProvinceListAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private ArrayList<Province> provinces;

	@Override
	public int getCount() {
		// A null list counts as empty, so the list can be attached before data arrives.
		return provinces != null ? provinces.size() : 0;

	}

	@Override
	public Object getItem(int arg0) {
		return provinces.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	public ArrayList<Province> getProvinceList() {
		return provinces;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {

		ViewHolder holder;
		if (arg1 == null) {
			holder = new ViewHolder();

			// 列表的 inflater 未设置时从父视图取得
			if (inflater == null) {
				inflater = LayoutInflater.from(arg2.getContext());
			}
			arg1 = inflater.inflate(R.layout.item_listview_citylist, null);
			holder.cityNameView = (TextView) arg1.findViewById(R.id.city);
			arg1.setTag(holder);
		} else {
			holder = (ViewHolder) arg1.getTag();
		}
		holder.cityNameView.setText(provinces.get(arg0).getProvinceName());
		// The city list rides on the name view as its tag, so code holding that view can reach the
		// province's cities directly.
		holder.cityNameView.setTag(provinces.get(arg0).getCityList());
		return arg1;
	}

	public final class ViewHolder {
		public TextView cityNameView = null;
	}

	public void setProvinceList(ArrayList<Province> provinceList) {
		provinces = provinceList;
	}
}
