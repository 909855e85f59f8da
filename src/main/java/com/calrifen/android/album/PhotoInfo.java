/*
 * Holds one album photo: its absolute path, fixed when the object is made, and a choose flag that
 * the photo grid toggles. It is Serializable so it can travel in a Bundle inside
 * PhotoSerializable.
 */
package com.calrifen.android.album;

import java.io.Serializable;

/**
 * 相册中的一张照片：绝对路径及是否选中
 */
public class PhotoInfo implements Serializable {

	private final String path_absolute;
	private boolean choose;

	public PhotoInfo(String path_absolute) {
		this.path_absolute = path_absolute;
	}

	public String getPath_absolute() {
		return path_absolute;
	}

	public boolean isChoose() {
		return choose;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}
}
