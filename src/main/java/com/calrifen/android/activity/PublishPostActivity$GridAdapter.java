/*
 * Feeds the post screen's photo grid and loads newly chosen photos in the background. loadImages
 * starts a worker thread that walks Bimp.paths from Bimp.loadedCount. For each photo it reads the
 * EXIF tags into the activity's fields, decodes a preview and a thumbnail, saves the preview under
 * FilesUtils.saveDir, copies the non-empty tags onto that saved copy and appends its path to
 * activity.processedPaths. Thumbnails reach Bimp.bitmaps through the handler on the thread that
 * built the adapter, and a message with what 1 asks the activity's photoAdapter to redraw. getView
 * then shows one cell per thumbnail plus a trailing add cell.
 */
package com.calrifen.android.activity;

import static android.media.ExifInterface.TAG_DATETIME;
import static android.media.ExifInterface.TAG_EXPOSURE_TIME;
import static android.media.ExifInterface.TAG_FLASH;
import static android.media.ExifInterface.TAG_F_NUMBER;
import static android.media.ExifInterface.TAG_GPS_DATESTAMP;
import static android.media.ExifInterface.TAG_GPS_LATITUDE;
import static android.media.ExifInterface.TAG_GPS_LATITUDE_REF;
import static android.media.ExifInterface.TAG_GPS_LONGITUDE;
import static android.media.ExifInterface.TAG_GPS_LONGITUDE_REF;
import static android.media.ExifInterface.TAG_GPS_TIMESTAMP;
import static android.media.ExifInterface.TAG_IMAGE_LENGTH;
import static android.media.ExifInterface.TAG_IMAGE_WIDTH;
import static android.media.ExifInterface.TAG_ISO_SPEED_RATINGS;
import static android.media.ExifInterface.TAG_MAKE;
import static android.media.ExifInterface.TAG_MODEL;
import static android.media.ExifInterface.TAG_WHITE_BALANCE;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calrifen.android.R;
import com.calrifen.android.multiphoto.Bimp;
import com.calrifen.android.multiphoto.FilesUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class PublishPostActivity$GridAdapter extends BaseAdapter {
	private boolean shaped;
	final PublishPostActivity activity;
	/**
	 * Created without a Looper argument, so it runs on the thread that constructs the adapter;
	 * what 1 is the only message handled, and it means redraw the grid.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(
				android.os.Message message) {
			switch (message.what) {
			case 1:
				activity.photoAdapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(message);
		}
	};

	public PublishPostActivity$GridAdapter(PublishPostActivity paramContext, 
			Context context) {
		super();
		activity = paramContext;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Because loading resumes from Bimp.loadedCount, a refresh only processes paths added since
	 * the last run.
	 */
	public void refresh() {
		loadImages();
	}

	private int selectedPosition = -1;
	public void loadImages() {
		new Thread(new Runnable() {

			@SuppressWarnings("deprecation")
			@Override
			public void run() {

			// Bimp.loadedCount is the cursor into Bimp.paths; each pass handles the path at that
			// index, and the loop ends when the cursor reaches the list size.
			while (Bimp.loadedCount != Bimp.paths.size()) {
				// Remembers the cursor so the catch block can tell whether this pass already
				// advanced it.
				int index = Bimp.loadedCount;
				try {
					
						
						// These activity fields are scratch space for the current photo; they are
						// overwritten on each pass, from this worker thread.
						activity.currentPhotoPath = (String) Bimp.paths.get(Bimp.loadedCount);
						ExifInterface exif1 = new ExifInterface(
						activity.currentPhotoPath);
				activity.gpsLatitude = exif1.getAttribute(TAG_GPS_LATITUDE);
				activity.gpsLongitude = exif1.getAttribute(TAG_GPS_LONGITUDE);
				activity.dateTime = exif1.getAttribute(TAG_DATETIME);
				activity.fNumber = exif1.getAttribute(TAG_F_NUMBER);
				activity.make = exif1.getAttribute(TAG_MAKE);
				activity.cameraModel = exif1.getAttribute(TAG_MODEL);
				activity.flash = exif1.getAttribute(TAG_FLASH);
				activity.exposureTime = exif1.getAttribute(TAG_EXPOSURE_TIME);
				activity.isoSpeed = exif1.getAttribute(TAG_ISO_SPEED_RATINGS);
				activity.imageLength = exif1.getAttribute(TAG_IMAGE_LENGTH);
				activity.imageWidth = exif1.getAttribute(TAG_IMAGE_WIDTH);
				activity.whiteBalance = exif1.getAttribute(TAG_WHITE_BALANCE);
				activity.gpsDateStamp = exif1.getAttribute(TAG_GPS_DATESTAMP);
				activity.gpsTimeStamp = exif1.getAttribute(TAG_GPS_TIMESTAMP);
				activity.gpsLongitudeRef = exif1
						.getAttribute(TAG_GPS_LONGITUDE_REF);
				activity.gpsLatitudeRef = exif1.getAttribute(TAG_GPS_LATITUDE_REF);
				activity.previewBitmap = Bimp.loadBitmap(activity.currentPhotoPath);
				activity.thumbBitmap = Bimp.compressAgain(activity.currentPhotoPath);
				
				// Copied to a local because the posted runnable may run after the next pass has
				// replaced activity.thumbBitmap.
				final Bitmap thumb = activity.thumbBitmap;
				// Bimp.bitmaps is changed only on the handler's thread; this post is queued before
				// the refresh message below, so the grid sees the new thumbnail when it redraws.
				handler.post(new Runnable() {
					@Override
					public void run() {
						Bimp.bitmaps.add(thumb);
					}
				});
				
				
				// Takes the file name between the last slash and the last dot; for example
				// /sdcard/DCIM/a1.jpg gives a1.
				String newStr = activity.currentPhotoPath.substring(
						activity.currentPhotoPath.lastIndexOf("/") + 1,
						activity.currentPhotoPath.lastIndexOf("."));
				FilesUtils.saveBitmap(activity.previewBitmap, "" + newStr);
				
				Log.d("newStr", "" + newStr);
				
				// Advanced before the refresh message, so the path counts as done even if
				// rewriting the copy's tags fails below.
				Bimp.loadedCount++;
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);

				// Rebuilt from the same name passed to saveBitmap, with FilesUtils.saveDir in
				// front and .jpg after.
				activity.savedPhotoPath = FilesUtils.saveDir + newStr + ".jpg";
				ExifInterface exif = new ExifInterface(activity.savedPhotoPath);
				// Only tags that were present and non-empty in the source are written, so a
				// missing source tag stays unset on the copy.
				if ((activity.fNumber != null) && (!activity.fNumber.equals(""))) {
					exif.setAttribute(TAG_F_NUMBER, activity.fNumber);
				}
				if ((activity.dateTime != null) && (!activity.dateTime.equals(""))) {
					exif.setAttribute(TAG_DATETIME, activity.dateTime);
				}
				if ((activity.gpsLatitude != null) && (!activity.gpsLatitude.equals(""))) {
					exif.setAttribute(TAG_GPS_LATITUDE, activity.gpsLatitude);
				}
				if ((activity.gpsLongitude != null) && (!activity.gpsLongitude.equals(""))) {
					exif.setAttribute(TAG_GPS_LONGITUDE, activity.gpsLongitude);
				}
				if ((activity.make != null) && (!activity.make.equals(""))) {
					exif.setAttribute(TAG_MAKE, activity.make);
				}
				if ((activity.cameraModel != null) && (!activity.cameraModel.equals(""))) {
					exif.setAttribute(TAG_MODEL, activity.cameraModel);
				}
				if ((activity.exposureTime != null) && (!activity.exposureTime.equals(""))) {
					exif.setAttribute(TAG_EXPOSURE_TIME, activity.exposureTime);
				}
				if ((activity.whiteBalance != null) && (!activity.whiteBalance.equals(""))) {
					exif.setAttribute(TAG_WHITE_BALANCE, activity.whiteBalance);
				}
				if ((activity.isoSpeed != null) && (!activity.isoSpeed.equals(""))) {
					exif.setAttribute(TAG_ISO_SPEED_RATINGS, activity.isoSpeed);
				}
				
				if ((activity.gpsDateStamp != null) && (!activity.gpsDateStamp.equals(""))) {
					exif.setAttribute(TAG_GPS_DATESTAMP, activity.gpsDateStamp);
				}
				if ((activity.flash != null) && (!activity.flash.equals(""))) {
					exif.setAttribute(TAG_FLASH, activity.flash);
				}
				if ((activity.gpsTimeStamp != null) && (!activity.gpsTimeStamp.equals(""))) {
					exif.setAttribute(TAG_GPS_TIMESTAMP, activity.gpsTimeStamp);
				}
				if ((activity.gpsLongitudeRef != null) && (!activity.gpsLongitudeRef.equals(""))) {
					exif.setAttribute(TAG_GPS_LONGITUDE_REF, activity.gpsLongitudeRef);
				}
				if ((activity.gpsLatitudeRef != null) && (!activity.gpsLatitudeRef.equals(""))) {
					exif.setAttribute(TAG_GPS_LATITUDE_REF, activity.gpsLatitudeRef);
				}
				exif.saveAttributes();
				// Indices here line up with Bimp.bitmaps; uploadPhotos reads processedPaths.get(j)
				// for each thumbnail index j.
				activity.processedPaths.add(activity.savedPhotoPath);
			} catch (IOException e) {
				e.printStackTrace();
				// Advances only if the failure came before the increment above, so an unreadable
				// path is skipped instead of retried forever, and no later path is skipped.
				if (Bimp.loadedCount == index) {
					Bimp.loadedCount++;
				}
			}
		}
	
			// Sent once more after the loop so the grid redraws even when there was nothing new to
			// load.
			Message message = new Message();
			message.what = 1;

			handler.sendMessage(message);
		
		}
	}).start();

	}
		

	private ArrayList<HashMap<String, Bitmap>> data;

	/** Gets the data array. */
	public ArrayList<HashMap<String, Bitmap>> getData() {
		return data;
	}

	private LayoutInflater inflater;
	@Override
	public int getCount() {
		// One extra cell for the add button after the thumbnails; with 3 photos the grid has 4
		// cells.
		return Bimp.bitmaps.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return Bimp.bitmaps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Gets the selected position. */
	public int getSelectedPosition() {
		return selectedPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PublishPostActivity$GridAdapter$ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gvitem_picture_pulish,
					parent, false);
			holder = new PublishPostActivity$GridAdapter$ViewHolder(this);
			holder.image = (ImageView) convertView
					.findViewById(2131427764);
			convertView.setTag(holder);
		} else {
			holder = (PublishPostActivity$GridAdapter$ViewHolder) convertView.getTag();
		}
		// Reset because a recycled view may have been hidden by the add-cell branch.
		holder.image.setVisibility(View.VISIBLE);
		// The cell at index Bimp.bitmaps.size() is the add cell. It starts with the launcher icon,
		// is hidden once that index equals maxPhotoCount, and for indices from 1 to maxPhotoCount
		// minus 1 shows the focused add icon. With maxPhotoCount 10 and 3 photos, position 3 shows
		// the add icon; with 10 photos it is gone.
		if (position == Bimp.bitmaps.size()) {
			holder.image.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.ic_launcher));
			if (position == activity.maxPhotoCount) {
				holder.image.setVisibility(View.GONE);
			}
      if((position >0)&&(position < activity.maxPhotoCount))
      	holder.image.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.icon_addpic_focused));
		} else {

			holder.image.setImageBitmap(Bimp.bitmaps.get(position));
		}
		return convertView;
	}

	/** Sets the data array. */
	public void setData(ArrayList<HashMap<String, Bitmap>> data) {
		this.data = data;
	}

	/** Sets the selected position. */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	/** Sets the shape. */
	public void setShape(boolean shaped) {
		this.shaped = shaped;
	}
}
