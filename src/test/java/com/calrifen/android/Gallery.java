package com.calrifen.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** The device's media store: the photo gallery for the pickers (photos a test puts there), and the scanner. */
public class Gallery extends ContentProvider {

	private static final List<String> photos = new ArrayList<String>();

	/** Registers the gallery with the device, empty. */
	static void install() {
		photos.clear();
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		Robolectric.buildContentProvider(Gallery.class).create(info);
	}

	/** Saves a photo file as the camera would and lists it in the gallery, newest first. */
	static String add(String name, byte[] data) throws Exception {
		File file = AppTest.write(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name), data);
		photos.add(0, file.getAbsolutePath());
		return file.getAbsolutePath();
	}

	/** The content Uri of a photo in the gallery, as a picker hands it back. */
	static Uri uri(String path) {
		return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(photos.size() - photos.indexOf(path)));
	}

	private static String path(Uri uri) {
		return photos.get(photos.size() - Integer.parseInt(uri.getLastPathSegment()));
	}

	@Override
	public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
		return android.os.ParcelFileDescriptor.open(new File(path(uri)), android.os.ParcelFileDescriptor.MODE_READ_ONLY);
	}

	/** The media scanner's answer for a file the platform hands to the camera: known at its own uri. */
	@Override
	public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
		android.os.Bundle scanned = new android.os.Bundle();
		scanned.putParcelable(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
		return scanned;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(projection);
		boolean one = !uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		for (int i = 0; i < photos.size(); i++) {
			if (one && !photos.get(i).equals(path(uri))) {
				continue;
			}
			Object[] row = new Object[projection.length];
			for (int c = 0; c < projection.length; c++) {
				if (projection[c].equals(MediaStore.Images.Media._ID)) {
					row[c] = photos.size() - i;
				} else if (projection[c].equals(MediaStore.Images.Media.DATA)) {
					row[c] = photos.get(i);
				} else if (projection[c].equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)) {
					row[c] = "Camera";
				}
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "image/*";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
