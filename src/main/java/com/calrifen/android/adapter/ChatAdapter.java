/*
 * Binds a list of ChatRecord objects to chat rows, where each row's layout holds both a left
 * bubble and a right bubble. getView inflates a row once and caches its six child views in a
 * ChatViewHolder stored as the view's tag. On every bind it picks one side from the record's show
 * value, hides the other, queues the avatar image through the ImageLoader and sets the message
 * text. setData swaps the list reference in place, so the caller and the adapter share the same
 * list.
 */
package com.calrifen.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrifen.android.R;
import com.calrifen.android.model.ChatRecord;
import com.calrifen.android.util.CircularImageView;
import com.calrifen.android.util.imageloader.ImageLoader;

import java.util.ArrayList;

public class ChatAdapter extends BaseAdapter {

	/**
	 * The backing list is used directly, not copied; getData and setData hand out and take this
	 * same reference, so the caller's edits show on the next refresh.
	 */
	private ArrayList<ChatRecord> records;
	private ImageLoader imageLoader;
	private Context context;

	/**
	 * 构造函数
	 * 
	 * @param recordlist
	 *            表的数据模型
	 */
	public ChatAdapter(ArrayList<ChatRecord> recordlist, Context context) {
		super();
		if (recordlist != null) {
			records = recordlist;
		}
		this.context = context;
		// Image loading goes through the ImageLoader obtained once here; each bind only adds a
		// task pairing a URL with its target icon.
		imageLoader = ImageLoader.getInstance(context);
	}

	@Override
	public int getCount() {
		return records.size();
	}

	public ArrayList<ChatRecord> getData() {
		return records;
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift when records are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChatViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_chat_item, null);
			viewHolder = new ChatViewHolder();
			viewHolder.hyChatLayout = (RelativeLayout) convertView
					.findViewById(R.id.hy_chat_layout);
			viewHolder.hyChatIcon = (CircularImageView) convertView
					.findViewById(R.id.hy_chat_icon);
			viewHolder.hyChatRecord = (TextView) convertView
					.findViewById(R.id.hy_chat_record);
			viewHolder.myChatLayout = (RelativeLayout) convertView
					.findViewById(R.id.my_chat_layout);
			viewHolder.myChatIcon = (CircularImageView) convertView
					.findViewById(R.id.my_chat_icon);
			viewHolder.myChatRecord = (TextView) convertView
					.findViewById(R.id.my_chat_record);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row already carries its holder as its tag, so the findViewById lookups
			// above run only once per inflated row.
			viewHolder = (ChatViewHolder) convertView.getTag();
		}

		// "left" shows the hy side and "right" shows the my side; the unused side is set GONE
		// rather than INVISIBLE so it takes no space in the row.
		if (records.get(position).getShow().equals("left")) {
			viewHolder.myChatLayout.setVisibility(View.GONE);
			viewHolder.hyChatLayout.setVisibility(View.VISIBLE);
			imageLoader.addTask(records.get(position).getImageUrl(),
					viewHolder.hyChatIcon);
			viewHolder.hyChatRecord.setText(records.get(position)
					.getStrRecord());
		} else if (records.get(position).getShow().equals("right")) {
			viewHolder.myChatLayout.setVisibility(View.VISIBLE);
			viewHolder.hyChatLayout.setVisibility(View.GONE);
			imageLoader.addTask(records.get(position).getImageUrl(),
					viewHolder.myChatIcon);
			viewHolder.myChatRecord.setText(records.get(position)
					.getStrRecord());
		}

		return convertView;
	}

	class ChatViewHolder {
		private CircularImageView hyChatIcon;
		private RelativeLayout hyChatLayout;
		private TextView hyChatRecord;
		private CircularImageView myChatIcon;
		private RelativeLayout myChatLayout;
		private TextView myChatRecord;
	}

	/**
	 * 刷新数据方法
	 */
	public void setData(ArrayList<ChatRecord> data) {
		// Only the reference changes; rows redraw once the adapter's notifyDataSetChanged is
		// called.
		records = data;
	}
}
