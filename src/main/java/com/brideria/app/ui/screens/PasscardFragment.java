/*
 * Runs the signup step, where a user picks a username and profile photo on a pass card and then
 * creates an account. Once a typed username has at least three characters, it triggers an
 * availability check, and the reply enables or disables the continue button. Pressing continue
 * sends a signup request; a successful reply stores the login token and tells the hosting activity
 * that signup is done. Taking a photo goes through a camera permission request and then the
 * activity. An existing saved picture is decoded in the background and shown whenever the view is
 * created or the screen returns from the back stack.
 */
package com.brideria.app.ui.screens;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.brideria.app.MushroomApplication;
import com.brideria.app.R;
import com.brideria.app.auth.SessionRecorder;
import com.brideria.app.common.base.PendingAction;
import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.domain.model.Login;
import com.brideria.app.domain.thread.DecodeBitmapTask;
import com.brideria.app.net.BaseTransaction;
import com.brideria.app.net.RetrofitRequest;
import com.brideria.app.net.transaction.CheckUsernameTransaction;
import com.brideria.app.net.transaction.SignupTransaction;
import com.brideria.app.ui.interactors.MainActivityInteractor;
import com.brideria.app.ui.views.PassCardView;
import com.brideria.app.ui.views.ShroomButton;
import com.brideria.app.util.FileUtils;
import com.brideria.app.util.TokenUtil;

import javax.inject.Inject;

public class PasscardFragment extends BaseFragment
        implements DecodeBitmapTask.OnDecodeBitmapTaskListener, PassCardView.PassCardViewInteractor {

    public static PasscardFragment newInstance(Bundle args) {
        PasscardFragment fragment = new PasscardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.pass_card_view) PassCardView mPassCardView;
    @BindView(R.id.continue_btn) ShroomButton mContinueBtn;

    @Inject EventTracker mEventTracker;
    @Inject RetrofitRequest mRetrofitRequest;

    /**
     * Stays null when the host activity does not implement MainActivityInteractor. Every use
     * checks for null, so in that case camera start and signup completion do nothing.
     */
    private MainActivityInteractor mMainActivityInteractor;

    @Override
    protected void onActivityAttached(Activity activity) {
        if (activity instanceof MainActivityInteractor) {
            mMainActivityInteractor = (MainActivityInteractor) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the injected fields; this must run here, before onViewCreated, which already uses
        // mEventTracker.
        MushroomApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = null;
        if (enter) {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_slide_left);
        } else {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_slide_left);
        }
        // Both enter and exit animations use a fixed 500 ms duration, whatever the animation
        // resources declare.
        animation.setDuration(500);
        return animation;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_passcard;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The card view calls back here for username changes and photo requests, so this must be
        // set before the user can interact.
        mPassCardView.setPassCardViewInteractor(this);
        checkExistingProfilePicture();
        trackScreenView();
    }

    private void trackScreenView() {
        ArrayMap<String, String> eventAttributes = new ArrayMap<>();
        eventAttributes.put("string1", "signup");
        eventAttributes.put("string2", "onboarding");
        mEventTracker.track("screen_view", eventAttributes);
    }

    private void trackPermission(String permission, String permissionState) {
        ArrayMap<String, String> eventAttributes = new ArrayMap<>();
        eventAttributes.put("string1", permission);
        eventAttributes.put("string2", permissionState);
        mEventTracker.track("permission", eventAttributes);
    }

    @Override
    public void onReturningFromBackStack() {
        super.onReturningFromBackStack();
        checkExistingProfilePicture();
        trackScreenView();
    }

    @OnClick(R.id.continue_btn)
    public void onContinueClicked() {
        // The button stays disabled until the signup reply arrives, so repeated taps cannot send
        // several signup requests; handleSignupTransaction turns it back on.
        mContinueBtn.setEnabled(false);
        scheduleSignupTransaction(mPassCardView.getUsername());
    }

    @Override
    public void onTakeProfilePicture() {

        // Camera
        if (!isPermissionGranted(Manifest.permission.CAMERA)) {
            // The first action runs if camera permission is granted and the second if it is
            // refused. Each records the outcome as a permission event.
            requestPermission(new PendingAction() {
                @Override
                protected void executePendingAction() {
                    trackPermission("camera", "yes");
                    onCameraPermissionGranted();
                }
            }, new PendingAction() {
                @Override
                protected void executePendingAction() {
                    trackPermission("camera", "no");
                }
            }, Manifest.permission.CAMERA);
        } else {
            onCameraPermissionGranted();
        }
    }

    private void onCameraPermissionGranted() {

        // Start camera
        if (mMainActivityInteractor != null) {
            // Closes the keyboard before the activity takes over to capture the photo.
            mPassCardView.hideKeyboard(getActivity());
            mMainActivityInteractor.onTakeProfilePicture();
        }
    }

    @Override
    public void onUserNameUpdated(String username) {
        // Names shorter than three characters are rejected locally with no request. For example,
        // "ab" disables continue at once, while "abc" sends a HEAD check and waits for its reply.
        // A null username would throw here.
        if (username.length() >= 3) {
            mRetrofitRequest.scheduleHeadRequest(new CheckUsernameTransaction(username));
        } else {
            onUserNameValid(false);
        }
    }

    /**
     * Keeps the continue button and the card's own validity display in step with each other.
     */
    public void onUserNameValid(boolean valid) {
        mContinueBtn.setEnabled(valid);
        mPassCardView.onUsernameValid(valid);
    }

    @Override
    public void onBitmapDecoded(Bitmap bitmap) {
        // The view may already be unbound when the background decode finishes, and a null bitmap
        // leaves the card unchanged. The username section is shown only after a photo has been
        // set.
        if (mPassCardView != null && bitmap != null) {
            mPassCardView.setProfilePhoto(bitmap);
            mPassCardView.setUsernameLayoutVisibility(View.VISIBLE);
        }
    }

    // TRANSACTIONS

    @Override
    protected void onTransactionReceived(BaseTransaction transaction) {
        // Any other transaction type is ignored.
        if (transaction instanceof CheckUsernameTransaction) {
            handleCheckUsernameTransaction((CheckUsernameTransaction) transaction);
        } else if (transaction instanceof SignupTransaction) {
            handleSignupTransaction((SignupTransaction) transaction);
        }
    }

    @Override
    protected boolean isSubscribeAbleToTransaction() {
        // Returning true lets this fragment receive transaction replies through
        // onTransactionReceived.
        return true;
    }

    public void handleCheckUsernameTransaction(CheckUsernameTransaction transaction) {
        // A user-not-found result means the name is free, so it counts as valid.
        onUserNameValid(transaction.isUserNotFound());
    }

    public void handleSignupTransaction(SignupTransaction transaction) {
        // The button is re-enabled whether or not signup succeeded, with a guard in case the view
        // is already unbound.
        if (mContinueBtn != null) {
            mContinueBtn.setEnabled(true);
        }
        if (transaction.isTransactionSuccess()) {
            // parseJson has to run before getLogin so that the login is filled from the response.
            transaction.parseJson();
            Login login = transaction.getLogin();
            // The token is saved before the activity is told that signup is complete.
            TokenUtil.saveToken(login.getToken());
            if (mMainActivityInteractor != null) {
                mMainActivityInteractor.onSignupComplete();
            }
        }
    }

    public void scheduleSignupTransaction(String userName) {
        // Sends the chosen username along with OAuth echo headers taken from SessionRecorder.
        mRetrofitRequest.scheduleRequest(
                new SignupTransaction(SessionRecorder.getOAuthEchoHeaders(), userName));
    }

    public void checkExistingProfilePicture() {
        // The file is decoded in DecodeBitmapTask, which reports back through onBitmapDecoded.
        new DecodeBitmapTask(this).execute(FileUtils.getFile("profilePic.jpg"));
    }

}
