/*
 * Fills the screen with a VideoView built in code, attaches the standard playback controls, and
 * starts playing the path from the intent at once.
 */
package com.aldaza.bangwoba.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video file or URL given in the extra videoPath, titled by videoTitle.
 */
public class VideoPlayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("videoTitle");
        // An absent or empty title keeps the activity's default title.
        if (title != null && !title.equals("")) {
            setTitle(title);
        }
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("videoPath"));
        videoView.start();
    }
}
