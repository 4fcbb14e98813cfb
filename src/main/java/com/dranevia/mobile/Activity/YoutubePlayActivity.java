/*
 * Reuses WebVideo's player and only builds the URL, as the YouTube embed address of the id extra.
 */
package com.dranevia.mobile.Activity;

/**
 * Plays a YouTube trailer: the WebView shows the embed page of the video id in the id extra.
 */
public class YoutubePlayActivity extends WebVideo {

    @Override
    protected String videoUrl() {
        return "https://www.youtube.com/embed/" + getIntent().getStringExtra("id");
    }
}
