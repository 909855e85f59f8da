package com.calrifen.android.util.cameratools;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.calrifen.android.util.LogUtil;

public class DebugTools {

	public static void showLog(String tag, String msg) {
		if (LogUtil.DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
