/*
 * Lists the phone's photo folders and passes the chosen folder's photos to the hosting activity.
 * When the view is created, loadFolders queries the media store for image paths and bucket names,
 * newest first, and groups them into the ordered folders map. The list shows one "name(count)"
 * label per folder. A tap looks up that folder's list by position and hands it to the activity
 * through OnPageLodingClickListener.
 */
package com.calrifen.android.album;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calrifen.android.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册目录：按文件夹列出手机中的照片，点击一个文件夹进入其照片
 */
public class PhotoFolderFragment extends Fragment {

	public interface OnPageLodingClickListener {
		void onFolderSelected(List<PhotoInfo> list);
	}

	/**
	 * Set in onAttach, so taps can only be delivered after the fragment is attached.
	 */
	private OnPageLodingClickListener listener;
	/**
	 * LinkedHashMap keeps folders in the order they are first seen. Because the query is sorted
	 * newest first, the folder holding the newest photo comes first.
	 */
	private final Map<String, List<PhotoInfo>> folders = new LinkedHashMap<String, List<PhotoInfo>>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the hosting activity does not implement
		// OnPageLodingClickListener.
		listener = (OnPageLodingClickListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = (ListView) inflater.inflate(R.layout.fragment_photo_folder, container, false);
		// The media store query runs on the calling thread each time the view is created.
		loadFolders();
		// Snapshot of the key order, so a list position maps back to the same folder key that
		// built its label.
		final List<String> names = new ArrayList<String>(folders.keySet());
		List<String> labels = new ArrayList<String>();
		for (String name : names) {
			// For example, a folder "Camera" holding 3 photos is shown as "Camera(3)".
			labels.add(name + "(" + folders.get(name).size() + ")");
		}
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, labels));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onFolderSelected(folders.get(names.get(position)));
			}
		});
		return listView;
	}

	// newest photos first, grouped by their folder
	private void loadFolders() {
		// Cleared first so that recreating the view does not add the same photos a second time.
		folders.clear();
		Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// query can return null, for example when the provider is unavailable; the map then stays
		// empty and the list shows nothing.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			String folder = cursor.getString(1);
			// Creates a list the first time a bucket name appears. A null bucket name is kept as
			// its own null key, which a LinkedHashMap permits.
			if (!folders.containsKey(folder)) {
				folders.put(folder, new ArrayList<PhotoInfo>());
			}
			folders.get(folder).add(new PhotoInfo(path));
		}
		cursor.close();
	}
}
