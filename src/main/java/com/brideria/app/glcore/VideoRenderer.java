/*
 * Connects a MediaPlayer to the GL view's SurfaceTexture through a Surface and ties playback to
 * two events: the player's asynchronous prepare and the surface's life. The texture callbacks from
 * BaseGLRender create and drop the Surface. Playback starts only when mPrepared is true and a
 * Surface exists, whichever of the two happens second. A replaced player is always released before
 * the new one is stored.
 */
package com.brideria.app.glcore;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;

import com.brideria.app.ui.views.BaseGLTextureView;

/**
 * Plays a MediaPlayer into the view's texture. The player is prepared as soon as it is handed
 * over, starts when prepared and loops, so a short clip keeps playing like a live stream. It is
 * paused while the view has no surface and goes on when a new texture is made.
 */
public class VideoRenderer extends BaseGLRender implements MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener {
    private MediaPlayer mMediaPlayer;
    /**
     * This is true from onPrepared for the current player until that player is released. It guards
     * the stop, start and isPlaying calls.
     */
    private boolean mPrepared;
    /**
     * Wraps the view's current SurfaceTexture and is null while the view has none.
     */
    private Surface mSurface;

    public VideoRenderer(BaseGLTextureView view, int previewShape) {
        super(view, previewShape);
    }

    /**
     * Releases the previous player, if any, and prepares this one. The data source must be set.
     */
    public synchronized void setMediaPlayer(MediaPlayer mediaPlayer) {
        // Releasing first means a late onPrepared from the old player no longer matches
        // mMediaPlayer and is ignored.
        stopMediaPlayer();
        mMediaPlayer = mediaPlayer;
        mPrepared = false;
        mediaPlayer.setLooping(true);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        // If no texture exists yet, onSurfaceTextureCreated attaches the surface later.
        if (mSurface != null) {
            mediaPlayer.setSurface(mSurface);
        }
        mediaPlayer.prepareAsync();
    }

    /**
     * Stops and releases the current player.
     */
    public synchronized void stopMediaPlayer() {
        if (mMediaPlayer != null) {
            if (mPrepared) {
                // stop is called only on a prepared player, and an unprepared one is released
                // directly.
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
            mPrepared = false;
        }
    }

    @Override
    public synchronized void onPrepared(MediaPlayer mediaPlayer) {
        // Ignores a callback from a player that setMediaPlayer has already replaced.
        if (mediaPlayer != mMediaPlayer) {
            return;
        }
        mPrepared = true;
        // Without a surface, start is left to onSurfaceTextureCreated.
        if (mSurface != null) {
            mediaPlayer.start();
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        // Hands the decoded video's pixel size to the base renderer.
        setContentSize(width, height);
    }

    @Override
    protected void onSurfaceTextureCreated(SurfaceTexture surfaceTexture) {
        // Releases any Surface from an earlier texture before wrapping the new one.
        releaseSurface();
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
            if (mPrepared && !mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
            }
        }
    }

    @Override
    protected void onSurfaceTextureDestroyed() {
        if (mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        // The player is paused before its Surface is released.
        releaseSurface();
    }

    private void releaseSurface() {
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }
}
