/* Stand-in for the Qupai recorder screen. It records nothing: when created it returns RESULT_OK
 * with the Bundle extra "qupai.edit.result" = {path, duration (ms), thumbnail[1]} taken from the
 * JVM system properties "qupai.video", "qupai.thumbnail" and optional "qupai.duration" (else the
 * file's own duration), then finishes. Without an existing qupai.video file: RESULT_CANCELED. */
package com.duanqu.qupai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.util.Log;

import java.io.File;

public class RecordActivity extends Activity {
	public static final String RESULT_KEY = "qupai.edit.result";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String video = System.getProperty("qupai.video");
		if (video == null || !new File(video).isFile()) {
			Log.w("Qupai", "no recorded video (system property qupai.video): " + video);
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		String thumbnail = System.getProperty("qupai.thumbnail", "");
		Bundle result = new Bundle();
		result.putString("path", video);
		result.putLong("duration", durationOf(video));
		result.putStringArray("thumbnail", new String[] {thumbnail});
		Intent data = new Intent();
		data.putExtra(RESULT_KEY, result);
		setResult(RESULT_OK, data);
		finish();
	}

	// qupai.duration if set, else the file's metadata, else 0
	private static long durationOf(String video) {
		String prop = System.getProperty("qupai.duration");
		if (prop != null) {
			try {
				return Long.parseLong(prop.trim());
			} catch (NumberFormatException e) {
				Log.w("Qupai", "bad qupai.duration: " + prop);
			}
		}
		MediaMetadataRetriever r = new MediaMetadataRetriever();
		try {
			r.setDataSource(video);
			String d = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			return d == null ? 0 : Long.parseLong(d);
		} catch (Exception e) {
			return 0;
		} finally {
			try {
				r.release();
			} catch (Exception e) {
				// ignore
			}
		}
	}

	/** The recorder's own working folder (the stand-in keeps nothing there). */
	public static File draftDir(Context context) {
		return new File(context.getCacheDir(), "qupai_draft");
	}
}
