/*
 * Overlays a video player with a cover image, a title and one button that drives the player it is
 * given. VideoPlayer.setController hands the player in through setVideoPlayer, and each later
 * state change reaches onPlayStateChanged, which shows or hides the cover and relabels the button;
 * the click handler picks pause, restart or start from the player's current state.
 */
package com.cylazo.superoffer.videoplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylazo.superoffer.R;

/**
 * Lies over the video: the cover image until it plays, a title, and one play / pause button.
 */
public class TxVideoPlayerController extends FrameLayout {

    private final ImageView mImage;
    private final TextView titleText;
    private final TextView playButton;
    private VideoPlayer videoPlayer;

    public TxVideoPlayerController(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.offer_layout_video_controller, this, true);
        mImage = findViewById(R.id.video_controller_image);
        titleText = findViewById(R.id.video_controller_title);
        playButton = findViewById(R.id.video_controller_play);
        // Needs setVideoPlayer to have run first, since the click reads videoPlayer.getState().
        playButton.setOnClickListener(v -> {
            switch (videoPlayer.getState()) {
                case VideoPlayer.STATE_PLAYING:
                    videoPlayer.pause();
                    break;
                case VideoPlayer.STATE_PAUSED:
                case VideoPlayer.STATE_COMPLETED:
                    videoPlayer.restart();
                    break;
                // A click while preparing does nothing, so the opening video is not released and
                // opened again by start.
                case VideoPlayer.STATE_PREPARING:
                    break;
                // IDLE, ERROR and any other state open the video from the beginning.
                default:
                    videoPlayer.start();
                    break;
            }
        });
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * The cover, shown until the video plays and again when it ends.
     */
    public ImageView getmImage() {
        return mImage;
    }

    void setVideoPlayer(VideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    void onPlayStateChanged(int state) {
        mImage.setVisibility(state == VideoPlayer.STATE_IDLE || state == VideoPlayer.STATE_COMPLETED ? View.VISIBLE : View.GONE);
        playButton.setText(state == VideoPlayer.STATE_PLAYING ? R.string.offer_video_pause : R.string.offer_video_play);
    }
}
