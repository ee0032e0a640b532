/*
 * Pools GLFrameLayout video containers like GLViewBundle, but renders with an EGL context the
 * caller supplies and places no cap on how many views it builds. Views move between an in-use list
 * and a free list. Each acquire sets up a circle or plain renderer to match the request, and each
 * release detaches the view from its parent by default and resets it for reuse.
 */
package com.brideria.app.ui;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.brideria.app.ui.views.GLFrameLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.webrtc.EglBase;

public class NewGLViewBundle {
    private EglBase.Context mEglBaseContext;
    private ArrayList<GLFrameLayout> mInUsePlayerTextureViews;
    private LinkedList<GLFrameLayout> mVideoPlayerTextureViews;
    private AppCompatActivity mAppCompatActivity;


    public NewGLViewBundle(AppCompatActivity appCompatActivity, EglBase.Context eglbaseContext) {
        mAppCompatActivity = appCompatActivity;
        mEglBaseContext = eglbaseContext;
        mInUsePlayerTextureViews = new ArrayList<>();
        mVideoPlayerTextureViews = new LinkedList<>();
    }

    public GLFrameLayout getVideoPlayerTextureViewParent(boolean group) {
        // This form makes the view fill its parent.
        return getVideoPlayerTextureViewParent(group, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * With no free view it builds one, or returns null if there is no activity; a pooled view is
     * resized and its renderer set up again, so a view last used for a group can be handed out for
     * a single stream. The dimension is applied to both width and height.
     */
    public GLFrameLayout getVideoPlayerTextureViewParent(boolean group, int dimension) {
        GLFrameLayout glFrameLayout = null;

        if (mVideoPlayerTextureViews.size() == 0) {
            if (mAppCompatActivity != null) {
                glFrameLayout = createGLParentLayout(mAppCompatActivity, dimension);
                if (group) {
                    glFrameLayout.initCircleRenderer(mEglBaseContext);
                } else {
                    glFrameLayout.initRenderer(mEglBaseContext);
                }
                addView(glFrameLayout);
            }
        } else {
            glFrameLayout = mVideoPlayerTextureViews.pop();
            setGlFrameLayoutDimen(glFrameLayout, dimension);
            if (group) {
                glFrameLayout.initCircleRenderer(mEglBaseContext);
            } else {
                glFrameLayout.initRenderer(mEglBaseContext);
            }
            addView(glFrameLayout);
        }

        return glFrameLayout;
    }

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

    public void releaseVideoView(GLFrameLayout glFrameLayout) {
        releaseVideoView(glFrameLayout, true);
    }

    /**
     * Pass false when the caller detaches the view itself; unlike GLViewBundle, the view's
     * visibility is left unchanged. A null view is ignored.
     */
    public void releaseVideoView(GLFrameLayout glFrameLayout, boolean removeFromParent) {
        if (glFrameLayout != null) {
            if (removeFromParent) {
                removeParent(glFrameLayout);
            }
            glFrameLayout.setStreamId("");
            glFrameLayout.getGLTextureView().clearImage();
            glFrameLayout.removeCircleDrawableWithPadding();
            mInUsePlayerTextureViews.remove(glFrameLayout);
            mVideoPlayerTextureViews.add(glFrameLayout);
        }
    }

    public void releaseAllVideoInUse() {
        // Iterates a copy because each release removes the view from mInUsePlayerTextureViews;
        // looping over that list by index would shift later views down and skip some, so with
        // three in use only two would be released.
        List<GLFrameLayout> inUseViews = new ArrayList<>(mInUsePlayerTextureViews);
        for (int i = 0; i < inUseViews.size(); i++) {
            releaseVideoView(inUseViews.get(i));
        }
        inUseViews.clear();
    }


    /**
     * Does nothing when the view has no parent, so it can be called on a view that is already
     * detached.
     */
    public void removeParent(GLFrameLayout glFrameLayout) {
        ViewParent viewParent = glFrameLayout.getParent();
        if (viewParent != null && viewParent instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) viewParent;
            parent.removeView(glFrameLayout);
        }
    }


}
