/*
 * Shows one album's photos in a grid and toggles their selection on tap. The photo list arrives in
 * the fragment arguments as a PhotoSerializable under "list". A tap flips the photo's choose flag
 * and adds or removes its path in the shared Bimp.selectedPaths, refuses new picks once 12 paths
 * are held, redraws the grid and reports the list to the hosting activity. Each grid cell reads
 * its check mark from PhotoInfo.isChoose.
 */
package com.calrifen.android.album;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.a.a.e_2;
import com.calrifen.android.R;
import com.calrifen.android.multiphoto.Bimp;

import java.util.List;

/**
 * 一个相册的照片：点击勾选或取消，选中的路径记入Bimp.selectedPaths
 */
public class PhotoFragment extends Fragment {

	public interface OnPhotoSelectClickListener {
		void onPhotoSelected(List<PhotoInfo> list);
	}

	private OnPhotoSelectClickListener listener;
	private List<PhotoInfo> photos;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the activity does not implement OnPhotoSelectClickListener.
		listener = (OnPhotoSelectClickListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The arguments must hold a PhotoSerializable under "list"; otherwise this throws.
		photos = ((PhotoSerializable) getArguments().getSerializable("list")).getList();
		GridView gridView = (GridView) inflater.inflate(R.layout.fragment_photo_grid, container, false);
		final PhotoAdapter adapter = new PhotoAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PhotoInfo photo = photos.get(position);
				// The choose flag and Bimp.selectedPaths must change together, or the grid's check
				// marks and the selected paths fall out of step.
				if (photo.isChoose()) {
					photo.setChoose(false);
					Bimp.selectedPaths.remove(photo.getPath_absolute());
				} else if (Bimp.selectedPaths.size() >= 12) {
					Toast.makeText(getActivity(), "最多选择12张图片", Toast.LENGTH_SHORT).show();
					// Returning here skips the redraw and the listener call, because nothing
					// changed.
					return;
				} else {
					photo.setChoose(true);
					Bimp.selectedPaths.add(photo.getPath_absolute());
				}
				adapter.notifyDataSetChanged();
				// The listener always receives the whole album list, not only the photo that was
				// tapped.
				listener.onPhotoSelected(photos);
			}
		});
		return gridView;
	}

	class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.photo_grid_item, parent, false);
			}
			e_2.c(getActivity()).a(photos.get(position).getPath_absolute()).a(200, 200)
					.a((ImageView) convertView.findViewById(R.id.photo_img));
			((CheckBox) convertView.findViewById(R.id.photo_check)).setChecked(photos.get(position).isChoose());
			return convertView;
		}
	}
}
