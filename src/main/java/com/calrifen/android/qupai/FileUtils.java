/*
 * Builds the recording directory path under external storage; the directory itself is not created
 * here.
 */
package com.calrifen.android.qupai;

import android.os.Environment;

public class FileUtils {

	/**
	 * 视频录制素材的存储目录
	 */
	public static String getStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/xiaotangcai/qupai";
	}
}
