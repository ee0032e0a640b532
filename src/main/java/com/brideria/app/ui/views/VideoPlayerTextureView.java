/*
 * Plays a video asset onto a GL texture view through one VideoRenderer that draws in a circle
 * shape. getRenderer creates the renderer on its first call and returns the same one afterwards,
 * and setMediaPlayer passes a player on only once it exists. A player is built either by the
 * Runnable from getQueueEvent or by setStreamUrl, which first stops the renderer's current player.
 */
package com.brideria.app.ui.views;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.brideria.app.glcore.BaseGLRender;
import com.brideria.app.glcore.VideoRenderer;

import java.io.FileDescriptor;
import java.io.IOException;

public class VideoPlayerTextureView extends BaseGLTextureView {
    private String mStreamUrl;
    /**
     * Kept for callers only; playback never reads it.
     */
    private String mStreamId;

    private VideoRenderer mRenderer;

    public VideoPlayerTextureView(Context context) {
        this(context, null);
    }

    public VideoPlayerTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The path is set after super returns, so nothing run inside the super constructor sees it.
     */
    public VideoPlayerTextureView(Context context, AttributeSet attrs, String streamUrl) {
        super(context, attrs);

        mStreamUrl = streamUrl;
    }

    /**
     * Left empty; the shape is fixed instead by the renderer created in getRenderer.
     */
    @Override
    protected void initTextureViewWithShape(Context context, AttributeSet attrs) {
    }

    @Override
    public Runnable getQueueEvent() {
        // Each call returns a new Runnable, and each run builds and hands over a new MediaPlayer.
        return new Runnable() {
            @Override
            public void run() {
                initMediaPlayer();
            }
        };
    }

    /**
     * mStreamUrl is an asset path opened with AssetManager.openFd, not a network address. A null
     * or empty path does nothing. On IOException the trace is printed and the player is released,
     * not handed on.
     */
    public void initMediaPlayer() {
        if (!TextUtils.isEmpty(mStreamUrl)) {
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                AssetFileDescriptor afd = getContext().getAssets().openFd(mStreamUrl);

                FileDescriptor fileDescriptor = afd.getFileDescriptor();
                long startOffset = afd.getStartOffset();
                long length = afd.getLength();
                mediaPlayer.setDataSource(fileDescriptor, startOffset, length);
                // The player keeps its own copy of the descriptor.
                afd.close();

                setMediaPlayer(mediaPlayer);
            } catch (IOException e) {
                e.printStackTrace();
                mediaPlayer.release();
            }
        }
    }

    public void setStreamUrl(String streamUrl) {
        mStreamUrl = streamUrl;

        // With no renderer yet there is no player to stop, and the new player below is not passed
        // on either.
        if (mRenderer != null) {
            mRenderer.stopMediaPlayer();
        }

        initMediaPlayer();
    }

    public String getStreamUrl() {
        return mStreamUrl;
    }

    public void setStreamId(String streamId) {
        mStreamId = streamId;
    }

    public String getStreamId() {
        return mStreamId;
    }

    /**
     * Without a renderer the player is not handed anywhere and is not released here.
     */
    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        if (mRenderer != null) {
            mRenderer.setMediaPlayer(mediaPlayer);
        }
    }

    @Override
    public VideoRenderer getRenderer(Context context) {
        // Created lazily and kept, so later setMediaPlayer and stopMediaPlayer calls reach this
        // same renderer.
        if (mRenderer == null) {
            mRenderer = new VideoRenderer(this, BaseGLRender.SHAPE_CIRCLE);
        }
        return mRenderer;
    }
}
