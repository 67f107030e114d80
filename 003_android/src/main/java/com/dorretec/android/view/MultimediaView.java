/*
 * Activity that builds a black full-screen frame holding a centered VideoView and plays the URL
 * from the starting intent with standard media controls.
 */
package com.dorretec.android.view;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the ad's video (extra "mediaURL", click type "1") full screen; closes when it ends or on back.
 */
public class MultimediaView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout layout = new FrameLayout(this);
		layout.setBackgroundColor(Color.BLACK);
		VideoView video = new VideoView(this);
		// The width fills the frame and the height wraps, so CENTER gravity places the video in
		// the vertical middle with black above and below.
		layout.addView(video, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(layout);

		video.setMediaController(new MediaController(this));
		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Finishing on completion returns to the caller without a tap.
				finish();
			}
		});
		// Uri.parse throws on a null string, so the starting intent must carry mediaURL.
		video.setVideoURI(Uri.parse(getIntent().getStringExtra("mediaURL")));
		video.start();
	}
}
