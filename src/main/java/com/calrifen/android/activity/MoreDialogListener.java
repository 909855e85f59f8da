/*
 * Every click, from whichever button it comes, only dismisses the activity's moreDialog, and does
 * nothing while that dialog is null.
 */
package com.calrifen.android.activity;

import android.view.View;

/**
 * 更多对话框的三个按钮：关闭对话框
 */
public class MoreDialogListener implements View.OnClickListener {

	private final ScPostContentActivity activity;

	public MoreDialogListener(ScPostContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.moreDialog != null) {
			activity.moreDialog.dismiss();
		}
	}
}
