/*
 * Binds a settings row holder's icon and name fields to views found by id in the row layout, and
 * nulls them again in unbind. The binding holds the holder only until unbind, which can succeed
 * once.
 */
package com.brideria.app.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brideria.app.R;
import com.brideria.app.ui.views.ShroomTextView;

public class SettingsAdapter$SettingsItemViewHolder_ViewBinding<T extends SettingsAdapter.SettingsItemViewHolder> implements Unbinder {
    protected T target;

    public SettingsAdapter$SettingsItemViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.mImageView = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mImageView'", ImageView.class);
        target.mOptionName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mOptionName'", ShroomTextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails here because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mImageView = null;
        target.mOptionName = null;

        this.target = null;
    }
}
