/*
 * Inflates the pass card layout into this FrameLayout and exposes a profile photo, a take-photo
 * control and an auto-fitting username field. Clicks on the take-photo control and each username
 * text change are forwarded to a PassCardViewInteractor set by the host, and both are dropped
 * while none is set. The host drives the view back through its setters: a non-null bitmap shows
 * the photo and reveals the username row, and onUsernameValid toggles the check image. The views
 * bound in init must exist before any setter runs, which is why binding happens inside the
 * constructor chain.
 */
package com.brideria.app.ui.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.makeramen.roundedimageview.RoundedImageView;
import com.brideria.app.R;
import com.brideria.app.util.KeyboardVisibilityUtil;

import me.grantland.widget.AutofitHelper;

public class PassCardView extends FrameLayout implements TextWatcher {

    private View mRootView;

    @BindView(R.id.pass_card_profilepic)
    RoundedImageView mProfilePhoto;
    @BindView(R.id.pass_card_take_photo)
    View mTakePhoto;
    @BindView(R.id.pass_card_user_name_Edit_text)
    ShroomEditText mUsernameEditText;
    @BindView(R.id.pass_card_username_layout)
    RelativeLayout mUsernameLayout;
    @BindView(R.id.pass_card_user_name_update)
    ImageView mUserNameValidCheck;
    private PassCardViewInteractor mPassCardViewInteractor;

    public PassCardView(final Context context) {
        this(context, null);
    }

    public PassCardView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PassCardView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Passing this as the inflate root attaches the layout to this view, so ButterKnife can bind
     * the fields from its children; AutofitHelper and the watcher need the bound edit text, so
     * they must come after binding.
     */
    private void init(final Context context) {
        mRootView = LayoutInflater.from(context).inflate(
                R.layout.pass_card, this);

        ButterKnife.bind(this, mRootView);

        AutofitHelper.create(mUsernameEditText);
        // With this view as watcher, onTextChanged fires on each edit, including text set from
        // code, and each change reaches the interactor.
        mUsernameEditText.addTextChangedListener(this);
    }

    @OnClick(R.id.pass_card_take_photo)
    public void onTakePhoto() {
        if (mPassCardViewInteractor != null) {
            mPassCardViewInteractor.onTakeProfilePicture();
        }
    }

    /**
     * A null bitmap only hides the username row; the previously shown photo stays in the image
     * view.
     */
    public void setProfilePhoto(final Bitmap bitmap) {
        if (bitmap != null) {
            mProfilePhoto.setImageBitmap(bitmap);
            mUsernameLayout.setVisibility(VISIBLE);
        } else {
            mUsernameLayout.setVisibility(GONE);
        }
    }

    public void hideKeyboard(Activity activity) {
        KeyboardVisibilityUtil.hideKeyboard(activity, mUsernameEditText);
    }

    public void setUsernameLayoutVisibility(final int visibility) {
        mUsernameLayout.setVisibility(visibility);
    }

    public void setUserNameEnabled(final boolean isEnabled) {
        mUsernameEditText.setEnabled(isEnabled);
    }

    public String getUsername() {
        return mUsernameEditText.getText().toString();
    }

    /**
     * Validity is shown only through the enabled state of the check image, so how it looks depends
     * on that image's drawable.
     */
    public void onUsernameValid(boolean isValid) {
        mUserNameValidCheck.setEnabled(isValid);
    }

    public void setPassCardViewInteractor(
            final PassCardViewInteractor passCardViewInteractor) {
        mPassCardViewInteractor = passCardViewInteractor;
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start,
                                  final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start,
                              final int before, final int count) {
        // Text changes made before an interactor is set are not replayed later.
        if (mPassCardViewInteractor != null) {
            mPassCardViewInteractor.onUserNameUpdated(s.toString());
        }
    }

    @Override
    public void afterTextChanged(final Editable s) {

    }

    /**
     * Callbacks from the card to its host; both run on the UI thread from click and text events.
     */
    public interface PassCardViewInteractor {

        public void onTakeProfilePicture();

        public void onUserNameUpdated(String userName);
    }
}
