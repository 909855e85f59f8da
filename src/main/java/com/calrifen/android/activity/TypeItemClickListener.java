package com.calrifen.android.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

/**
 * 点击标签格子：把该标签加入标签输入框
 */
public class TypeItemClickListener implements OnItemClickListener {

	private final PublishPostActivity activity;

	public TypeItemClickListener(PublishPostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String tag = activity.tagList.get(position);
		activity.tagEditText.addTag(tag);
		// followed by a space, so the next tag starts as a separate word
		activity.tagEditText.setText(activity.tagEditText.getText() + tag + " ");
	}
}
