/* Stand-in for wkvideoplayer (com.android.tedcoder): a video given as its list of addresses (one per quality). */
package com.android.tedcoder.wkvideoplayer.model;

import java.util.ArrayList;

public class Video {

    private ArrayList<VideoUrl> videoUrl;

    public ArrayList<VideoUrl> getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(ArrayList<VideoUrl> videoUrl) {
        this.videoUrl = videoUrl;
    }
}
