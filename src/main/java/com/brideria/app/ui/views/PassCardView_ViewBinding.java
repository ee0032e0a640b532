/*
 * Binds the PassCardView fields to views found by id under the given source and wires the
 * take-photo view's click to onTakePhoto through a DebouncingOnClickListener. Each lookup is
 * required, so a missing id throws during construction. unbind nulls every bound field, detaches
 * the click listener and drops the target, and a second unbind throws.
 */
package com.brideria.app.ui.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.brideria.app.R;

/**
 * Butterknife binding class.
 */
public class PassCardView_ViewBinding<T extends PassCardView> implements Unbinder {

    protected T target;

    /**
     * Kept separately so unbind can still detach the click listener after target.mTakePhoto has
     * been nulled.
     */
    private View view2131689786;

    public PassCardView_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mUsernameEditText = Utils.findRequiredViewAsType(source, R.id.pass_card_user_name_Edit_text, "field 'mUsernameEditText'", ShroomEditText.class);
        target.mUsernameLayout = Utils.findRequiredViewAsType(source, R.id.pass_card_username_layout, "field 'mUsernameLayout'", RelativeLayout.class);
        // One lookup serves both the field and the click method, so the error message names both.
        view = Utils.findRequiredView(source, R.id.pass_card_take_photo, "field 'mTakePhoto' and method 'onTakePhoto'");
        target.mTakePhoto = view;
        view2131689786 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTakePhoto();
            }
        });
        target.mProfilePhoto = Utils.findRequiredViewAsType(source, R.id.pass_card_profilepic, "field 'mProfilePhoto'", RoundedImageView.class);
        target.mUserNameValidCheck = Utils.findRequiredViewAsType(source, R.id.pass_card_user_name_update, "field 'mUserNameValidCheck'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Bindings can be cleared only once; after that target is null and this throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mUsernameEditText = null;
        target.mUsernameLayout = null;
        target.mTakePhoto = null;
        target.mProfilePhoto = null;
        target.mUserNameValidCheck = null;

        // Detaching the listener stops the anonymous class from holding the target after
        // unbinding.
        view2131689786.setOnClickListener(null);
        view2131689786 = null;

        this.target = null;
    }
}
