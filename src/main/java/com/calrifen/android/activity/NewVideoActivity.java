/*
 * Plays the video from the video_url extra in a VideoView with standard media controls, starting
 * playback and hiding the loading view once the video is prepared.
 */
package com.calrifen.android.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

import com.calrifen.android.R;
import com.calrifen.android.widget.LoadingView;

public class NewVideoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_new_video);
		final VideoView videoView = (VideoView)findViewById(R.id.video_part);
		final LoadingView loadingView = (LoadingView)findViewById(R.id.loading_view);
		// Uri.parse throws on null, so callers must always supply video_url.
		Uri uri = Uri.parse(getIntent().getStringExtra("video_url"));
		MediaController mediaController = new MediaController(this);
		videoView.setMediaController(mediaController);
		videoView.setVideoURI(uri);
		videoView.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				videoView.start();
				loadingView.setVisibility(View.GONE);
			}
		});
	}

}
