/*
 * Pools square GLFrameLayout video containers for the home screen so they can be reused instead of
 * rebuilt. Views move between a free list and an in-use list: getVideoPlayerTextureViewParent
 * takes from the free list or builds a new view, and releaseVideoView resets a view and puts it
 * back. Every renderer is set up against one EglBase created in the constructor, which release
 * frees.
 */
package com.brideria.app.ui;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brideria.app.HomeActivity;
import com.brideria.app.R;
import com.brideria.app.ui.views.GLFrameLayout;

import java.util.ArrayList;
import java.util.LinkedList;

import org.webrtc.EglBase;

public class GLViewBundle {
    private EglBase mEglBase;
    private ArrayList<GLFrameLayout> mInUsePlayerTextureViews;
    private LinkedList<GLFrameLayout> mVideoPlayerTextureViews;
    private HomeUi mHomeUi;

    private int mDefaultElevation;
    private int mAudienceParentDimen;
    private int mGroupParentDimen;

    /**
     * Sizes are read from resources only while the activity is still reachable; otherwise they
     * stay zero, and only the audience size can be set later through setAudienceParentDimen.
     */
    public GLViewBundle(HomeUi homeUi) {
        mHomeUi = homeUi;
        mInUsePlayerTextureViews = new ArrayList<>();
        mVideoPlayerTextureViews = new LinkedList<>();

        HomeActivity homeActivity = mHomeUi.getHomeActivity();

        if (homeActivity != null) {
            mDefaultElevation = homeActivity.getResources().getDimensionPixelSize(R.dimen.elevation_default);
            mAudienceParentDimen = homeActivity.getResources().getDimensionPixelSize(R.dimen.audience_parent_dimen);
            mGroupParentDimen = homeActivity.getResources().getDimensionPixelSize(R.dimen.preview_parent_dimen);
        }

        mEglBase = EglBase.create();
    }

    public GLFrameLayout getGLCameraParent() {
        return null;
    }

    /**
     * Counts free and in-use views together, so at most seven are ever built; with seven built and
     * none free it returns null, as it does when the activity is gone. A pooled view keeps the
     * circle renderer set at creation and is only resized and made visible again, undoing the GONE
     * state set by releaseVideoView.
     */
    public GLFrameLayout getVideoPlayerTextureViewParent(boolean group) {
        GLFrameLayout glFrameLayout = null;
        int currentPlayersCount = mVideoPlayerTextureViews.size() + mInUsePlayerTextureViews.size();

        if (mVideoPlayerTextureViews.size() == 0) {
            if (currentPlayersCount < 7) {
                HomeActivity homeActivity = mHomeUi.getHomeActivity();
                if (homeActivity != null) {
                    int dimension = getDimension(group);
                    glFrameLayout = createGLParentLayout(homeActivity, dimension);

                    glFrameLayout.initCircleRenderer(mEglBase.getEglBaseContext());
                    addView(glFrameLayout);
                }
            }
        } else {
            glFrameLayout = mVideoPlayerTextureViews.pop();
            setGlFrameLayoutDimen(glFrameLayout, getDimension(group));
            addView(glFrameLayout);
            glFrameLayout.setVisibility(View.VISIBLE);
            ViewCompat.setAlpha(glFrameLayout, 1f);
        }
        return glFrameLayout;
    }

    /**
     * Only width is compared because the views are kept square; both sides are set, and
     * setLayoutParams, which requests a new layout, is called only when the size changes.
     */
    private void setGlFrameLayoutDimen(GLFrameLayout glFrameLayout, int dimension) {
        ViewGroup.LayoutParams layoutParams = glFrameLayout.getLayoutParams();

        if (layoutParams.width != dimension) {
            layoutParams.height = dimension;
            layoutParams.width = dimension;

            glFrameLayout.setLayoutParams(layoutParams);
        }
    }

    private void addView(GLFrameLayout glFrameLayout) {
        mInUsePlayerTextureViews.add(glFrameLayout);
    }

    public static GLFrameLayout createGLParentLayout(Context context, int dimension) {
        GLFrameLayout glFrameLayout = new GLFrameLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dimension, dimension);
        glFrameLayout.setLayoutParams(layoutParams);
        return glFrameLayout;
    }

    /**
     * Affects only views handed out or recycled after the call; views already in use keep their
     * size.
     */
    public void setAudienceParentDimen(int dimension) {
        mAudienceParentDimen = dimension;
    }

    /**
     * Clearing the stream id and the image before pooling keeps a reused view from showing the
     * previous stream's last frame.
     */
    public void releaseVideoView(GLFrameLayout glFrameLayout) {
        glFrameLayout.setStreamId("");
        glFrameLayout.getGLTextureView().clearImage();
        mInUsePlayerTextureViews.remove(glFrameLayout);
        mVideoPlayerTextureViews.add(glFrameLayout);

        glFrameLayout.setVisibility(View.GONE);
    }

    public EglBase.Context getEglBaseContext() {
        return mEglBase.getEglBaseContext();
    }

    /**
     * Releases the EGL context the bundle's renderers share; the bundle is not used afterwards.
     */
    public void release() {
        mEglBase.release();
    }

    private int getDimension(boolean group) {
        return group ? mGroupParentDimen : mAudienceParentDimen;
    }
}
