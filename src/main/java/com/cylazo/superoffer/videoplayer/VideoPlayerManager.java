package com.cylazo.superoffer.videoplayer;

/**
 * Holds the one player that is playing, so a new one stops it and a screen can release it.
 */
public class VideoPlayerManager {

    private static final VideoPlayerManager instance = new VideoPlayerManager();

    private VideoPlayer currentVideoPlayer;

    public static VideoPlayerManager instance() {
        return instance;
    }

    void setCurrentVideoPlayer(VideoPlayer videoPlayer) {
        // Asking again for the same player releases nothing here; VideoPlayer.start frees its own
        // player.
        if (currentVideoPlayer != videoPlayer) {
            releaseVideoPlayer();
            currentVideoPlayer = videoPlayer;
        }
    }

    public void releaseVideoPlayer() {
        if (currentVideoPlayer != null) {
            currentVideoPlayer.release();
            // Cleared, so a second call does nothing.
            currentVideoPlayer = null;
        }
    }

    /**
     * Back first puts a small-window player back in its place; true when it did.
     */
    public boolean onBackPressed() {
        // Any other back returns false, so the caller handles it as usual.
        if (currentVideoPlayer != null && currentVideoPlayer.isTinyWindow()) {
            currentVideoPlayer.exitTinyWindow();
            return true;
        }
        return false;
    }
}
