package com.cylazo.superoffer.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cylazo.superoffer.api.RequestSender;

import java.util.Map;

/**
 * Plays one video URL with Android's MediaPlayer on a TextureView, under its controller. In the
 * small window the picture moves to the bottom corner of the screen while this view keeps its
 * place in the layout.
 */
public class VideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {

    /**
     * The controller switches on these values, so a new state needs a case there too.
     */
    static final int STATE_IDLE = 0;
    static final int STATE_PREPARING = 1;
    static final int STATE_PLAYING = 2;
    static final int STATE_PAUSED = 3;
    static final int STATE_COMPLETED = 4;
    static final int STATE_ERROR = 5;

    /** The college whose video this is. */
    public String collegeId;
    public String collegeName;

    private final FrameLayout container;
    private TxVideoPlayerController controller;
    private TextureView textureView;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private MediaPlayer mediaPlayer;
    private String url;
    private Map<String, String> headers;
    private int state = STATE_IDLE;
    private boolean tinyWindow;

    /**
     * The container holds the picture and controller, so both move together into the small window.
     */
    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new FrameLayout(context);
        container.setBackgroundColor(Color.BLACK);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Android's MediaPlayer plays every type here.
     */
    public void setPlayerType(int playerType) {
    }

    /**
     * The video to play next; headers may be null.
     */
    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public void setController(TxVideoPlayerController controller) {
        // Only one controller lies over the video at a time.
        if (this.controller != null) {
            container.removeView(this.controller);
        }
        this.controller = controller;
        controller.setVideoPlayer(this);
        // The new controller shows the current state at once instead of waiting for the next
        // change.
        controller.onPlayStateChanged(state);
        container.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    int getState() {
        return state;
    }

    /**
     * Opens the video; it plays once prepared. Any other playing video is released first.
     */
    void start() {
        // The manager releases another player; release then frees this one's own earlier player,
        // so only one MediaPlayer is ever open.
        VideoPlayerManager.instance().setCurrentVideoPlayer(this);
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            mp.start();
            setState(STATE_PLAYING);
        });
        mediaPlayer.setOnCompletionListener(mp -> setState(STATE_COMPLETED));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            setState(STATE_ERROR);
            // Returning true marks the error handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(this);
        // Index 0 puts the picture beneath the controller.
        container.addView(textureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // The data source is set and prepared only once the surface exists, in
        // onSurfaceTextureAvailable.
        setState(STATE_PREPARING);
    }

    void pause() {
        // Callable only after start, when the controller is in PLAYING, PAUSED or COMPLETED;
        // mediaPlayer is null before.
        mediaPlayer.pause();
        setState(STATE_PAUSED);
    }

    void restart() {
        mediaPlayer.start();
        setState(STATE_PLAYING);
    }

    /**
     * Stops and frees the player; the cover shows again.
     */
    void release() {
        // The container goes back into this view first, so the views below are removed from the
        // right parent.
        exitTinyWindow();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (textureView != null) {
            // Removing the view calls onSurfaceTextureDestroyed, which keeps the first texture, so
            // it is released explicitly below.
            container.removeView(textureView);
            textureView = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        setState(STATE_IDLE);
    }

    private void setState(int state) {
        this.state = state;
        if (controller != null) {
            controller.onPlayStateChanged(state);
        }
    }

    public boolean isTinyWindow() {
        return tinyWindow;
    }

    /**
     * Moves an opened video into a small window at the bottom right of the screen.
     */
    public void enterTinyWindow() {
        // Only an opened video moves, and never twice.
        if (tinyWindow || mediaPlayer == null) {
            return;
        }
        ViewGroup content = ((Activity) getContext()).findViewById(android.R.id.content);
        // Three fifths of the screen width at 16:9: a 1080 px wide screen gives 648 × 364.
        int width = getResources().getDisplayMetrics().widthPixels * 3 / 5;
        LayoutParams params = new LayoutParams(width, width * 9 / 16, Gravity.BOTTOM | Gravity.END);
        // This view stays in the layout, empty, so the page keeps its space.
        removeView(container);
        content.addView(container, params);
        tinyWindow = true;
    }

    public void exitTinyWindow() {
        if (!tinyWindow) {
            return;
        }
        ((ViewGroup) container.getParent()).removeView(container);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tinyWindow = false;
    }

    /**
     * The first surface opens the video. Moving in or out of the small window gives the
     * TextureView a new one, which is swapped for the first so the picture goes on.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        if (surfaceTexture != null) {
            textureView.setSurfaceTexture(surfaceTexture);
            return;
        }
        surfaceTexture = texture;
        surface = new Surface(texture);
        try {
            // headers may be null; only the mapped URL is handed to the player.
            mediaPlayer.setDataSource(getContext(), Uri.parse(RequestSender.instance.mapUrl(url)), headers);
            mediaPlayer.setSurface(surface);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // The player stays allocated; release frees it later.
            setState(STATE_ERROR);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    /**
     * The first surface is kept while the view moves; release frees it.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // True lets the TextureView free any other texture; false keeps the first one for reuse
        // after a move.
        return texture != surfaceTexture;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
