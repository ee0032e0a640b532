/*
 * Looks up the icon, name and switch views of a settings switch row by id, stores them in the
 * holder's fields, and nulls all three on unbind.
 */
package com.brideria.app.ui.adapter;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brideria.app.R;
import com.brideria.app.ui.views.ShroomTextView;

public class SettingsAdapter$SettingsSwitchViewHolder_ViewBinding<T extends SettingsAdapter.SettingsSwitchViewHolder> implements Unbinder {
    protected T target;

    public SettingsAdapter$SettingsSwitchViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is absent from the row or the view has another
        // class; the quoted field name goes into that error.
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mImageView'", ImageView.class);
        target.mOptionName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mOptionName'", ShroomTextView.class);
        target.mSwitch = Utils.findRequiredViewAsType(source, R.id.switch_com, "field 'mSwitch'", SwitchCompat.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Rejects a second unbind once target has been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mImageView = null;
        target.mOptionName = null;
        target.mSwitch = null;

        this.target = null;
    }
}
