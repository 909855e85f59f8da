/*
 * Writes and deletes image files in one directory under external storage. saveBitmap creates the
 * directory when needed and writes JPEGs into it, and deleteDir or clearCache empty it.
 */
package com.calrifen.android.multiphoto;

import android.graphics.Bitmap;
import android.os.Environment;

import com.calrifen.android.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片临时文件：压缩、裁剪后的图片存放在同一个目录
 */
public class FilesUtils {

	/** 应用的图片根目录（不带末尾的"/"） */
	public static String BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xiaotangcai/formats";

	/**
	 * The directory saveBitmap writes to, with its trailing "/". Callers know it by five names.
	 */
	public static String SAVE_PATH = BASE_PATH + "/";
	/**
	 * Each alias copies the string when the class initializes, so assigning SAVE_PATH later leaves
	 * these four unchanged.
	 */
	public static String saveDir = SAVE_PATH;
	public static String savePath = SAVE_PATH;
	public static String dirPath = SAVE_PATH;
	public static String cacheDirPath = SAVE_PATH;

	/**
	 * 保存为 SAVE_PATH + picName + ".jpg"
	 */
	public static void saveBitmap(Bitmap bm, String picName) {
		try {
			File dir = new File(SAVE_PATH);
			// mkdirs returns false without throwing when the directory already exists, so the
			// result is not checked.
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(dir, picName + ".jpg"));
			// Quality is 90 out of 100; a null picName gives the file name "null.jpg".
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			LogUtil.e("saveBitmap: " + e.getMessage());
		}
	}

	/**
	 * 清空临时目录
	 */
	public static void deleteDir() {
		// listFiles gives null when the directory does not exist. Only direct entries are deleted,
		// and File.delete leaves a non-empty subdirectory in place.
		File[] files = new File(SAVE_PATH).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	public static void deleteFile(String path) {
		if (path != null) {
			new File(path).delete();
		}
	}

	public static void clearCache() {
		deleteDir();
	}
}
