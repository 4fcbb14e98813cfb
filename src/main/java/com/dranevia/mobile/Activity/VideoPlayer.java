/*
 * Fills the screen with a VideoView and plays the URL from the Video_url extra.
 */
package com.dranevia.mobile.Activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

/**
 * Plays a trailer file from a server: a VideoView plays the Video_url extra.
 */
public class VideoPlayer extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("Video_url")));
        // start() may be called at once; playback begins when the view has prepared the stream.
        videoView.start();
    }
}
