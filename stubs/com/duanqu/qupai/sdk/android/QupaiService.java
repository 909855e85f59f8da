/* Stand-in for the Qupai short-video recorder service: keeps the record settings and music list,
 * and showRecordPage opens the stand-in recorder com.duanqu.qupai.RecordActivity for a result
 * (it returns the video named by the JVM system property "qupai.video"). */
package com.duanqu.qupai.sdk.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.duanqu.qupai.RecordActivity;
import com.duanqu.qupai.engine.session.ProjectOptions;
import com.duanqu.qupai.engine.session.UISettings;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

public class QupaiService {
	private final Context context;
	private VideoSessionCreateInfo createInfo;
	private ProjectOptions projectOptions;
	private UISettings uiSettings;
	// Music by index: {name, path}
	private final Map<Integer, String[]> music = new TreeMap<Integer, String[]>();
	private boolean hasVideoInUserList;

	public QupaiService(Context context) {
		this.context = context;
	}

	public void initRecord(VideoSessionCreateInfo info, ProjectOptions options, UISettings settings) {
		createInfo = info;
		projectOptions = options;
		uiSettings = settings;
	}

	public void addMusic(int index, String name, String path) {
		music.put(index, new String[] {name, path});
	}

	// Online music is not offered by the stand-in
	public void hasMroeMusic(Object moreMusicActivity) {
	}

	public void showRecordPage(Activity activity, int requestCode, Boolean hasVideo) {
		hasVideoInUserList = hasVideo != null && hasVideo;
		activity.startActivityForResult(new Intent(activity, RecordActivity.class), requestCode);
	}

	/** Deletes the recorder's own draft folder, if any; the returned video is left alone. */
	public void deleteDraft(Context c, Intent data) {
		delete(RecordActivity.draftDir(c));
	}

	private static void delete(File f) {
		if (f == null || !f.exists()) {
			return;
		}
		File[] children = f.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		f.delete();
	}
}
