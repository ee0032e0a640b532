/*
 * Binds a stream list holder's video frame, GL frame layout, thumbnail and loader fields to views
 * by id, and nulls all four on unbind. The constructor does every lookup at once, so the holder's
 * fields are usable as soon as ButterKnife.bind returns.
 */
package com.brideria.app.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brideria.app.R;
import com.brideria.app.ui.views.GLFrameLayout;
import com.tuyenmonkey.mkloader.MKLoader;

public class StreamListAdapter$StreamViewHolder_ViewBinding<T extends StreamListAdapter.StreamViewHolder> implements Unbinder {
    protected T target;

    public StreamListAdapter$StreamViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails if the id is missing from the inflated layout or the view has another
        // class.
        target.mVideoLayout = Utils.findRequiredViewAsType(source, R.id.videoFrame, "field 'mVideoLayout'", FrameLayout.class);
        target.mGLFrameLayout = Utils.findRequiredViewAsType(source, R.id.glFrameLayout, "field 'mGLFrameLayout'", GLFrameLayout.class);
        target.mThumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'mThumbnail'", ImageView.class);
        target.mLoader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'mLoader'", MKLoader.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind is rejected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mVideoLayout = null;
        target.mGLFrameLayout = null;
        target.mThumbnail = null;
        target.mLoader = null;

        this.target = null;
    }
}
