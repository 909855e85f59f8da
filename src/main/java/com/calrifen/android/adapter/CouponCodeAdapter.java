/*
 * Binds CouponCode objects to rows showing card number, price, title and address. getView inflates
 * layout_yhm_item once per recycled row and caches the four TextViews in a CouponViewHolder kept
 * as the row's tag. All four texts are set on every call, so no value from an earlier coupon stays
 * on a reused row. setData swaps the list reference, which the caller and the adapter then share.
 */
package com.calrifen.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrifen.android.R;
import com.calrifen.android.model.CouponCode;

import java.util.ArrayList;

public class CouponCodeAdapter extends BaseAdapter {

	private ArrayList<CouponCode> coupons;
	private Context context;

	/**
	 * 构造函数
	 * 
	 * @param data
	 *            表的数据模型
	 */
	public CouponCodeAdapter(ArrayList<CouponCode> data, Context context) {
		super();
		if (data != null) {
			coupons = data;
		}
		this.context = context;
	}

	@Override
	public int getCount() {
		return coupons.size();
	}

	public ArrayList<CouponCode> getData() {
		return coupons;
	}

	@Override
	public Object getItem(int position) {
		return coupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CouponViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_yhm_item, null);
			viewHolder = new CouponViewHolder();
			viewHolder.infoText = (TextView) convertView
					.findViewById(R.id.info_textview);
			viewHolder.priceText = (TextView) convertView
					.findViewById(R.id.info_text_price);
			viewHolder.fromText = (TextView) convertView
					.findViewById(R.id.from_textview);
			viewHolder.addressText = (TextView) convertView
					.findViewById(R.id.address_content);
			convertView.setTag(viewHolder);
		} else {
			// Reused rows already hold their holder as the tag, so the lookups above run only once
			// per inflated row.
			viewHolder = (CouponViewHolder) convertView.getTag();
		}

		viewHolder.infoText.setText(coupons.get(position).getCardno());
		// The price is shown with a 元 suffix appended to whatever getPrice returns, so a price of
		// 20 becomes "20元".
		viewHolder.priceText.setText(coupons.get(position).getPrice()+"元");
		viewHolder.fromText.setText(coupons.get(position).getTitle());
		viewHolder.addressText.setText(coupons.get(position).getAddress());
		return convertView;
	}

	class CouponViewHolder {
		private TextView addressText;
		private TextView fromText;
		private TextView infoText;
		private TextView priceText;
	}

	/**
	 * 刷新数据方法
	 */
	public void setData(ArrayList<CouponCode> data) {
		// Only the reference changes; rows redraw once notifyDataSetChanged is called.
		coupons = data;
	}

}
