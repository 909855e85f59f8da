/*
 * Stand-in for the image picker's state singleton (obfuscated com.pizidea.imagepicker.a_2,
 * ≈AndroidImagePicker): select mode, select limit, show-camera flag, the images of the grid,
 * the selected images, the pick listener (one: a new registration replaces it) and the listener
 * lists (crop done, item selected, photo taken) with their notify calls.
 */
package com.pizidea.imagepicker;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
	/** ≈OnImageCropCompleteListener. */
	public interface a_3 {
		void a(Bitmap bitmap, float ratio);
	}

	/** ≈OnImagePickCompleteListener. */
	public interface b_2 {
		void a(List<com.pizidea.imagepicker.a.a_2> items);
	}

	/** ≈OnImageSelectedListener. */
	public interface c_2 {
		void a(int position, com.pizidea.imagepicker.a.a_2 item, int selectedItemsCount, int maxSelectImageCount);
	}

	/** ≈OnPictureTakeCompleteListener. */
	public interface d {
		void a(String picturePath);
	}

	/** Select modes: 0 single (a tap picks), 1 multiple. */
	public static final int MODE_SINGLE = 0;
	public static final int MODE_MULTI = 1;

	private static a_2 instance;

	private int selectMode = MODE_MULTI;
	private int selectLimit = 9;
	private boolean showCamera = true;
	private final List<com.pizidea.imagepicker.a.a_2> images = new ArrayList<com.pizidea.imagepicker.a.a_2>();
	private final List<com.pizidea.imagepicker.a.a_2> selected = new ArrayList<com.pizidea.imagepicker.a.a_2>();

	private final List<a_3> cropListeners = new ArrayList<a_3>();
	private b_2 pickListener;
	private final List<c_2> selectListeners = new ArrayList<c_2>();
	private final List<d> photoListeners = new ArrayList<d>();

	/** ≈getInstance. */
	public static synchronized a_2 a() {
		if (instance == null) {
			instance = new a_2();
		}
		return instance;
	}

	// ---- settings ----

	/** ≈setShouldShowCamera: the grid starts with a camera cell. */
	public void a(boolean show) {
		showCamera = show;
	}

	/** ≈isShouldShowCamera (the grid's positions then run one ahead of g()). */
	public boolean d() {
		return showCamera;
	}

	/** ≈setSelectMode, as the pickers' callers set it before opening the grid. */
	public void b(int mode) {
		selectMode = mode;
	}

	/** ≈setSelectMode. */
	public void c(int mode) {
		selectMode = mode;
	}

	/** ≈getSelectMode. */
	public int c() {
		return selectMode;
	}

	/** ≈setSelectLimit. */
	public void a(int limit) {
		selectLimit = limit;
	}

	/** ≈getSelectLimit. */
	public int b() {
		return selectLimit;
	}

	// ---- images and selection ----

	/** ≈getImageItemsOfCurrentImageSet: the images the grid lists, in grid order. */
	public List<com.pizidea.imagepicker.a.a_2> g() {
		return images;
	}

	/** Sets the images the grid lists (done by the grid fragment). */
	public void setImageItems(List<com.pizidea.imagepicker.a.a_2> items) {
		images.clear();
		if (items != null) {
			images.addAll(items);
		}
	}

	/** ≈getSelectImageCount. */
	public int h() {
		return selected.size();
	}

	/** ≈getSelectedImages. */
	public List<com.pizidea.imagepicker.a.a_2> i() {
		return new ArrayList<com.pizidea.imagepicker.a.a_2>(selected);
	}

	public boolean isSelected(com.pizidea.imagepicker.a.a_2 item) {
		return selected.contains(item);
	}

	/**
	 * ≈addSelectedImageItem: selects item (in multiple mode up to the limit) and tells the
	 * item-selected listeners. In single mode this completes the pick: the pick listeners get
	 * the selection.
	 */
	public void a(int position, com.pizidea.imagepicker.a.a_2 item) {
		if (item == null || selected.contains(item)) {
			return;
		}
		if (selectMode != MODE_SINGLE && selectLimit > 0 && selected.size() >= selectLimit) {
			return;
		}
		selected.add(item);
		notifySelected(position, item);
		if (selectMode == MODE_SINGLE) {
			a(i());
		}
	}

	/** ≈deleteSelectedImageItem. */
	public void removeSelected(int position, com.pizidea.imagepicker.a.a_2 item) {
		if (selected.remove(item)) {
			notifySelected(position, item);
		}
	}

	/** ≈clearSelectedImages. */
	public void j() {
		selected.clear();
	}

	private void notifySelected(int position, com.pizidea.imagepicker.a.a_2 item) {
		for (c_2 l : new ArrayList<c_2>(selectListeners)) {
			l.a(position, item, selected.size(), selectLimit);
		}
	}

	// ---- notify ----

	/** ≈notifyOnImagePickComplete. */
	public void a(List<com.pizidea.imagepicker.a.a_2> items) {
		List<com.pizidea.imagepicker.a.a_2> copy = new ArrayList<com.pizidea.imagepicker.a.a_2>();
		if (items != null) {
			copy.addAll(items);
		}
		if (pickListener != null) {
			pickListener.a(copy);
		}
	}

	/** ≈notifyImageCropComplete. */
	public void a(Bitmap bitmap, int ratio) {
		for (a_3 l : new ArrayList<a_3>(cropListeners)) {
			l.a(bitmap, ratio);
		}
	}

	/** ≈notifyPictureTaken (done by the grid fragment's camera cell). */
	public void notifyPhotoTaken(String path) {
		for (d l : new ArrayList<d>(photoListeners)) {
			l.a(path);
		}
	}

	// ---- listeners ----

	public void a(a_3 l) {
		add(cropListeners, l);
	}

	public void b(a_3 l) {
		cropListeners.remove(l);
	}

	public void a(b_2 l) {
		pickListener = l;
	}

	public void b(b_2 l) {
		if (pickListener == l) {
			pickListener = null;
		}
	}

	public void a(c_2 l) {
		add(selectListeners, l);
	}

	public void b(c_2 l) {
		selectListeners.remove(l);
	}

	public void a(d l) {
		add(photoListeners, l);
	}

	public void b(d l) {
		photoListeners.remove(l);
	}

	private static <T> void add(List<T> list, T l) {
		if (l != null && !list.contains(l)) {
			list.add(l);
		}
	}
}
