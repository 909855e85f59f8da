/*
 * Wraps a photo list so it can go into a Bundle as a single Serializable; the list stays null
 * until setList is called.
 */
package com.calrifen.android.album;

import java.io.Serializable;
import java.util.List;

/**
 * 在Bundle中传递一个相册的照片列表
 */
public class PhotoSerializable implements Serializable {

	private List<PhotoInfo> list;

	public List<PhotoInfo> getList() {
		return list;
	}

	public void setList(List<PhotoInfo> list) {
		this.list = list;
	}
}
