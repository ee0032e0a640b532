/*
 * Onboarding screen that asks for camera and microphone access before the user can continue. Each
 * checkable button shows whether its permission is granted. Tapping a checked button asks the
 * hosting activity for the permission, and the granted or denied PendingAction then logs the
 * answer and either tries to enable continue or unchecks the button again. The continue button is
 * enabled only once both buttons are checked, and it forwards to the hosting activity's
 * MainActivityInteractor. Permission state is read again in onViewCreated and in onStart, so
 * coming back to the screen picks up changes made elsewhere.
 */
package com.brideria.app.ui.screens;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.brideria.app.MushroomApplication;
import com.brideria.app.R;
import com.brideria.app.common.base.PendingAction;
import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.ui.interactors.MainActivityInteractor;
import com.brideria.app.ui.views.ShroomButton;
import com.brideria.app.ui.views.ShroomCheckableButton;

import javax.inject.Inject;

public class AllowPermissionsFragment extends BaseFragment {

    public static final String LOG_TAG = AllowPermissionsFragment.class.getSimpleName();

    @BindView(R.id.allow_camera_permission_btn) ShroomCheckableButton mAllowCameraPermissionBtn;
    @BindView(R.id.allow_microphone_permission_btn) ShroomCheckableButton mAllowMicrophonePermissionBtn;
    @BindView(R.id.allow_permissions_continue_btn) ShroomButton mAllowPermissionsContinueBn;

    @Inject EventTracker mEventTracker;

    private MainActivityInteractor mMainActivityInteractor;

    /**
     * Granted and denied callbacks that are handed to requestPermission below; each one logs a
     * "permission" event with the target name and "yes" or "no".
     */
    private PendingAction mMicrophonePermissionGrantedAction = new PendingAction() {
        @Override
        protected void executePendingAction() {
            trackPermission("mic", "yes");
            verifyPermisionsGranted();
        }
    };

    private PendingAction mCameraPermissionGrantedAction = new PendingAction() {
        @Override
        protected void executePendingAction() {
            trackPermission("camera", "yes");
            verifyPermisionsGranted();
        }
    };

    /**
     * Unchecking the button runs onAllowCameraPermissionBtnChecked, which makes the button
     * clickable again and restores the "allow camera" label so the user can ask again.
     */
    private PendingAction mCameraPermissionDeniedAction = new PendingAction() {
        @Override
        protected void executePendingAction() {
            trackPermission("camera", "no");
            mAllowCameraPermissionBtn.setChecked(false);
        }
    };

    private PendingAction mMicrophonePermissionDeniedAction = new PendingAction() {
        @Override
        protected void executePendingAction() {
            trackPermission("mic", "no");
            mAllowMicrophonePermissionBtn.setChecked(false);
        }
    };

    /**
     * The given bundle becomes the fragment's arguments.
     */
    public static AllowPermissionsFragment newInstance(final Bundle in) {
        AllowPermissionsFragment fragment = new AllowPermissionsFragment();
        fragment.setArguments(in);
        return fragment;
    }

    public AllowPermissionsFragment() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills mEventTracker; this has to run before onViewCreated, which logs the screen view
        // through it.
        MushroomApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    protected void onActivityAttached(Activity activity) {
        // If the host does not implement MainActivityInteractor, the field stays null and the
        // continue button then does nothing.
        if(activity instanceof MainActivityInteractor) {
            mMainActivityInteractor = (MainActivityInteractor) activity;
        }
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_allow_permissions;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation;
        // Both directions use a 500 ms fade; transit and nextAnim are ignored.
        if (enter) {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        } else {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        }
        animation.setDuration(500L);
        return animation;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setting the checked state here runs the checked-change handlers below, so each button's
        // label and clickability match the current permission.
        mAllowCameraPermissionBtn.setChecked(isPermissionGranted(Manifest.permission.CAMERA));
        mAllowMicrophonePermissionBtn.setChecked(isPermissionGranted(Manifest.permission.RECORD_AUDIO));
        trackScreenView();
    }

    @Override
    public boolean isFragmentPopAllowed() {
        // Overrides the base default of true.
        return false;
    }

    // Going back from this screen leaves the app instead of popping the fragment
    @Override
    public void onPopBackStackAttempted() {
        super.onPopBackStackAttempted();
        getActivity().finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The bound views are null once unbind has run in onDestroyView, so the refresh is skipped
        // when the fragment has no view.
        if(mAllowCameraPermissionBtn != null  && mAllowMicrophonePermissionBtn!= null) {
            mAllowCameraPermissionBtn.setChecked(isPermissionGranted(Manifest.permission.CAMERA));
            mAllowMicrophonePermissionBtn.setChecked(isPermissionGranted(Manifest.permission.RECORD_AUDIO));
            // Enables continue if both permissions are now granted, for example after the user
            // granted them outside the app.
            verifyPermisionsGranted();
        }
    }

    @OnCheckedChanged(R.id.allow_camera_permission_btn)
    public void onAllowCameraPermissionBtnChecked() {
        // A checked button is made unclickable and shows the "selected" label; an unchecked one is
        // clickable again with its access label.
        if(mAllowCameraPermissionBtn.isChecked()) {
            mAllowCameraPermissionBtn.setClickable(false);
            mAllowCameraPermissionBtn.setText(getResources().getString(R.string.kAllowPermissions_permissionSelected));
        } else {
            mAllowCameraPermissionBtn.setClickable(true);
            mAllowCameraPermissionBtn.setText(getResources().getString(R.string.kAllowPermissions_allowCameraAccess));
        }
    }

    @OnCheckedChanged(R.id.allow_microphone_permission_btn)
    public void onAllowMicrophonePermissionBtnChecked() {
        if(mAllowMicrophonePermissionBtn.isChecked()) {
            mAllowMicrophonePermissionBtn.setClickable(false);
            mAllowMicrophonePermissionBtn.setText(getResources().getString(R.string.kAllowPermissions_permissionSelected));
        } else {
            mAllowMicrophonePermissionBtn.setClickable(true);
            mAllowMicrophonePermissionBtn.setText(getResources().getString(R.string.kAllowPermissions_allowMicrophoneAccess));
        }
    }

    @OnClick(R.id.allow_camera_permission_btn)
    public void onAllowCameraPermissionBtnClicked(){
        // Requests only when the button is checked at click time, passing the camera callbacks
        // defined above.
        if(mAllowCameraPermissionBtn.isChecked()) {
            requestPermission(mCameraPermissionGrantedAction, mCameraPermissionDeniedAction, Manifest.permission.CAMERA);
        }
    }

    @OnClick(R.id.allow_microphone_permission_btn)
    public void onAllowMicrophonePermissionBtnClicked(){
        if(mAllowMicrophonePermissionBtn.isChecked()) {
            requestPermission(mMicrophonePermissionGrantedAction, mMicrophonePermissionDeniedAction, Manifest.permission.RECORD_AUDIO);
        }
    }

    @OnClick(R.id.allow_permissions_continue_btn)
    public void onContinueBtn() {
        onPermissionsGranted();
    }

    private void verifyPermisionsGranted() {
        // Both checks must hold; if either button is unchecked, the continue button keeps whatever
        // enabled state it already had.
        if (mAllowCameraPermissionBtn.isChecked() && mAllowMicrophonePermissionBtn.isChecked()) {
            mAllowPermissionsContinueBn.setEnabled(true);
        }
    }

    private void onPermissionsGranted() {
        if(mMainActivityInteractor != null) {
            mMainActivityInteractor.onPermissionsGranted();
        }
    }

    private void trackScreenView() {
        // Logs "screen_view" with string1 "permissions" and string2 "onboarding".
        ArrayMap<String, String> parameters = new ArrayMap<>();
        parameters.put("string1", "permissions");
        parameters.put("string2", "onboarding");
        mEventTracker.track("screen_view", parameters);
    }

    /**
     * Shared by the four callbacks; for example a camera denial logs "permission" with string1
     * "camera" and string2 "no".
     */
    private void trackPermission(String target, String granted) {
        ArrayMap<String, String> parameters = new ArrayMap<>();
        parameters.put("string1", target);
        parameters.put("string2", granted);
        mEventTracker.track("permission", parameters);
    }
}
