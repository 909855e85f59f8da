package com.calrifen.android.util.cameratools;

import android.content.Context;
import android.util.Log;

import com.calrifen.android.util.LogUtil;
import com.calrifen.android.util.ToastUtil;

public class DebugTools {

	public static void showLog(String tag, String msg) {
		if (LogUtil.DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void showToast(Context context, String msg) {
		ToastUtil.showToast(context, msg);
	}
}
