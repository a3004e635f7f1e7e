/* Stand-in for wkvideoplayer (com.android.tedcoder): a frame holding an android.widget.VideoView that plays the chosen address of a Video, with a control bar. */
package com.android.tedcoder.wkvideoplayer.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.android.tedcoder.wkvideoplayer.model.Video;

import java.util.ArrayList;

public class SuperVideoPlayer extends FrameLayout {

    public interface VideoPlayCallbackImpl {
        void onCloseVideo();

        void onSwitchPageType();

        void onPlayFinish();
    }

    private static final long AUTO_HIDE_MS = 3000;

    private final VideoView videoView;
    private final MediaController controller;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoPlayCallbackImpl callback;
    private boolean autoHideController;

    private final Runnable hideController = new Runnable() {
        @Override
        public void run() {
            controller.setVisibility(View.GONE);
        }
    };

    public SuperVideoPlayer(Context context) {
        this(context, null);
    }

    public SuperVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        controller = new MediaController(context, new MediaController.ControlListener() {
            @Override
            public void onCloseClick() {
                if (callback != null) {
                    callback.onCloseVideo();
                }
            }

            @Override
            public void onPageTypeClick() {
                if (callback != null) {
                    callback.onSwitchPageType();
                }
            }
        });
        addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                showController(false);
                if (callback != null) {
                    callback.onPlayFinish();
                }
            }
        });
        // A tap on the picture brings the control bar back.
        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showController(videoView.isPlaying());
            }
        });
    }

    public void setVideoPlayCallback(VideoPlayCallbackImpl callback) {
        this.callback = callback;
    }

    /** When true, the control bar hides itself a few seconds after it was shown during play. */
    public void setAutoHideController(boolean autoHide) {
        autoHideController = autoHide;
        showController(videoView.isPlaying());
    }

    public void setPageType(MediaController.PageType pageType) {
        controller.setPageType(pageType);
    }

    /** Plays address selectFormat of video selectVideo, starting at seekTime ms. */
    public void loadMultipleVideo(ArrayList<Video> videos, int selectVideo, int selectFormat, int seekTime) {
        String url = videos.get(selectVideo).getVideoUrl().get(selectFormat).getFormatUrl();
        videoView.setVideoURI(Uri.parse(url));
        if (seekTime > 0) {
            videoView.seekTo(seekTime);
        }
        videoView.start();
        showController(true);
    }

    public void close() {
        handler.removeCallbacks(hideController);
        videoView.stopPlayback();
    }

    private void showController(boolean playing) {
        controller.setVisibility(View.VISIBLE);
        handler.removeCallbacks(hideController);
        if (autoHideController && playing) {
            handler.postDelayed(hideController, AUTO_HIDE_MS);
        }
    }
}
