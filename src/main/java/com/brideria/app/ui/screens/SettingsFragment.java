/*
 * Shows a modal settings card with the user's handle, a thumbnail and a list of options built from
 * parallel resource arrays. Option clicks schedule server updates, save a local environment
 * choice, open a link or email app, or post a logout event. onCreate must inject the fields before
 * onViewCreated, which binds the header, builds the list, decodes any saved profile picture,
 * schedules a settings fetch and tracks a screen view. Fetch and update results come back through
 * onTransactionReceived and change switch states in the adapter's list in place. The card is
 * placed above the screen in onPreDraw, slid down when the fade-in starts and slid up again when
 * the fragment is popped.
 */
package com.brideria.app.ui.screens;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.makeramen.roundedimageview.RoundedImageView;
import com.brideria.app.MushroomApplication;
import com.brideria.app.R;
import com.brideria.app.common.base.PendingAction;
import com.brideria.app.domain.bus.LoginBus;
import com.brideria.app.domain.data.aws.AwsBaseDir;
import com.brideria.app.domain.data.aws.AwsFileData;
import com.brideria.app.domain.data.aws.SettingsOption;
import com.brideria.app.domain.managers.aws.S3TransferManager;
import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.domain.model.AccountPreferences;
import com.brideria.app.domain.model.ConfigData;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.domain.thread.DecodeBitmapTask;
import com.brideria.app.net.BaseTransaction;
import com.brideria.app.net.ImageLoader;
import com.brideria.app.net.RetrofitRequest;
import com.brideria.app.net.transaction.FetchSettingsTransaction;
import com.brideria.app.net.transaction.UpdateSettingsTransaction;
import com.brideria.app.ui.adapter.SettingsAdapter;
import com.brideria.app.ui.interactors.HomeActivityInteractor;
import com.brideria.app.ui.interactors.SimpleAnimationListener;
import com.brideria.app.ui.views.ShroomTextView;
import com.brideria.app.util.FileUtils;
import com.brideria.app.util.ImageUrlUtil;
import com.brideria.app.util.StatusNavigationBarHelper;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * One object serves as the pre-draw listener, the bitmap-decode callback and the adapter's click
 * listener, so all three callbacks act on this fragment's fields.
 */
public class SettingsFragment extends BaseModalFragment implements
        ViewTreeObserver.OnPreDrawListener,
        DecodeBitmapTask.OnDecodeBitmapTaskListener,
        SettingsAdapter.SettingsItemClickListener {

    @BindView(R.id.settings_option_list)
    RecyclerView mSettingsOptionList;
    @BindView(R.id.card_view)
    CardView mCardView;
    @BindView(R.id.user_thumb)
    RoundedImageView mUserThumb;
    @BindView(R.id.user_handle)
    ShroomTextView mUserHandle;

    @Inject
    UserData mUserData;
    @Inject
    ConfigData mConfigData;
    @Inject
    S3TransferManager mS3TransferManager;
    @Inject
    SharedPreferences mSharedPreferences;
    @Inject
    RetrofitRequest mRetrofitRequest;
    @Inject
    EventTracker mEventTracker;
    /**
     * Read only when the option list is built: 0 shows the live-environment switch as checked, and
     * any other value shows it unchecked.
     */
    @Inject
    int mEnvironment;

    /**
     * Duration used for both card slides, loaded from resources in init().
     */
    private int mDefaultAnimationDuration;
    /**
     * Stays null if the host activity does not implement HomeActivityInteractor;
     * onTakeProfilePicture then does nothing.
     */
    private HomeActivityInteractor mHomeActivityInteractor;
    private SettingsAdapter mSettingsAdapter;

    /**
     * The given bundle is stored as the fragment arguments; null is passed through as is.
     */
    public static SettingsFragment newInstance(Bundle args) {
        SettingsFragment settingsFragment = new SettingsFragment();
        settingsFragment.setArguments(args);
        return settingsFragment;
    }

    @Override
    protected void onActivityAttached(Activity activity) {
        if (activity instanceof HomeActivityInteractor) {
            mHomeActivityInteractor = (HomeActivityInteractor) activity;
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // The base result is kept whenever custom animations are enabled; only the disabled case
        // is replaced here.
        Animation anim = super.onCreateAnimation(transit, enter, nextAnim);
        if (!isCustomAnimationEnabled()) {
            // Entering fades the modal in and, as the fade starts, slides the card from its
            // off-screen offset back to translationY 0. Leaving only fades out, because
            // onPopBackStack already slides the card up.
            if (enter) {
                anim = AnimationUtils.loadAnimation(getContext(),
                        R.anim.modal_fade_in);
                anim.setAnimationListener(new SimpleAnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        super.onAnimationStart(animation);
                        // Show the card
                        if (mCardView != null) {
                            ViewCompat.animate(mCardView)
                                    .translationY(0)
                                    .setDuration(mDefaultAnimationDuration);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        super.onAnimationEnd(animation);
                    }
                });
            } else {
                anim = AnimationUtils.loadAnimation(getContext(),
                        R.anim.modal_fade_out);
            }
        }
        return anim;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_settings;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before onViewCreated, since init() and getSettingsOptionList() read the
        // injected user, config and environment fields.
        MushroomApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init() registers the pre-draw listener before the first frame. initList() creates
        // mSettingsAdapter before the fetch is scheduled, because the transaction handlers read
        // that adapter.
        init();
        initList();
        checkExistingProfilePicture();
        scheduleFetchSettingsTransaction();
        trackScreenView();
    }

    @Override
    public void onReturningFromBackStack() {
        super.onReturningFromBackStack();
        // Reloads the thumbnail from the saved file, then uploads that same file under the user's
        // id hash to the thumbs bucket and prefix from config. The upload is started on every
        // return from the back stack, whether or not a new picture was taken.
        checkExistingProfilePicture();
        // Upload the profile picture
        mS3TransferManager.uploadFile(new AwsFileData(
                FileUtils.getFile("profilePic.jpg"),
                mUserData.getIdHash(),
                mConfigData.getConfigSettings().getThumbsUploadBucket(),
                mConfigData.getConfigSettings().getThumbsUploadPrefix(),
                AwsBaseDir.THUMBS));
        trackScreenView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the status bar is hidden again after another screen or app has
        // shown it.
        StatusNavigationBarHelper.hideStatusBar(getActivity());
    }

    @Override
    public void onPopBackStack() {
        super.onPopBackStack();
        // Slide the card out
        if (mCardView != null) {
            // Moves the card up by its height plus its top offset so its bottom edge ends at the
            // parent's top; for example, height 400 and top 120 give translationY -520.
            ViewCompat.animate(mCardView)
                    .translationY(-(mCardView.getMeasuredHeight() + mCardView.getTop()))
                    .setDuration(mDefaultAnimationDuration);
        }
    }

    //----------------------------------------------------------------------------------------------
    // Initializations Helpers

    private void init() {
        // Removed again on the first pre-draw, so the off-screen placement runs once, after
        // layout, when the measured height and top are known.
        mRootView.getViewTreeObserver().addOnPreDrawListener(this);
        mDefaultAnimationDuration = getResources().getInteger(
                R.integer.animation_duration);
        // User handle
        mUserHandle.setText(String.format("@%s", mUserData.getUser().getUserName()));
        // Load up the default thumb
        ImageLoader.getInstance().loadImage(
                getContext(),
                mUserThumb,
                ImageUrlUtil.getThumbUrl(mUserData, mConfigData,
                        mUserData.getUser().getId()));
    }

    private void initList() {
        // Rows are fixed when the view is created; later fetch results only change switch states
        // within this list.
        mSettingsAdapter = new SettingsAdapter(getSettingsOptionList());
        mSettingsAdapter.setSettingsItemClickListener(this);
        mSettingsOptionList.setLayoutManager(new LinearLayoutManager(getContext()));
        mSettingsOptionList.setAdapter(mSettingsAdapter);
        // With nested scrolling off, the list does not take part in nested scrolling with an
        // enclosing scroll container.
        mSettingsOptionList.setNestedScrollingEnabled(false);
    }

    @Override
    public boolean onPreDraw() {
        mRootView.getViewTreeObserver().removeOnPreDrawListener(this);
        // The card is pushed off screen only when mEnterAnim is 0; the fade-in listener in
        // onCreateAnimation then slides it back to 0.
        if (mEnterAnim == 0) {
            // Position the card to be off screen so we can animate it in
            ViewCompat.setTranslationY(mCardView, -(mCardView.getMeasuredHeight() +
                    mCardView.getTop()));
        }
        return true;
    }

    //----------------------------------------------------------------------------------------------
    // Event handlers

    @OnClick(R.id.user_thumb)
    public void onThumbClicked() {
        // With camera permission the photo screen opens at once. Otherwise the same action is
        // wrapped in a PendingAction and handed to requestPermission along with the camera
        // permission.
        if (isPermissionGranted(Manifest.permission.CAMERA)) {
            onTakeProfilePicture();
        } else {
            requestPermission(new PendingAction() {
                @Override
                protected void executePendingAction() {
                    onTakeProfilePicture();
                }
            }, Manifest.permission.CAMERA);
        }
    }

    private void onTakeProfilePicture() {
        // Opens nothing when the host activity is not a HomeActivityInteractor.
        if (mHomeActivityInteractor != null) {
            TakeProfilePhotoFragment takeProfilePhotoFragment =
                    TakeProfilePhotoFragment.newInstance(null);
            mHomeActivityInteractor.addFragmentToStack(takeProfilePhotoFragment, true);
        }
    }

    //----------------------------------------------------------------------------------------------
    // Settings methods

    private String[] getSettingsArray() {
        // Row labels; their text also identifies each row in isThisSetting.
        return getResources().getStringArray(R.array.settings_labels);
    }

    /**
     * Reads each resource id from the typed array, using 0 for an entry that has none, then
     * recycles the array as TypedArray requires.
     */
    private int[] getSettingsIconArray() {
        // Get the icon resources
        TypedArray iconsTypedArray =
                getContext().getResources().obtainTypedArray(R.array.settings_icons);
        int[] iconsIntArray = new int[iconsTypedArray.length()];
        for (int iconIndex = 0; iconIndex < iconsTypedArray.length(); iconIndex++)
            iconsIntArray[iconIndex] = iconsTypedArray.getResourceId(iconIndex, 0);
        // Recycle the icons array
        iconsTypedArray.recycle();

        return iconsIntArray;
    }

    /**
     * Boolean.parseBoolean returns true only for 'true' in any letter case, so any other entry,
     * including a misspelling, makes a plain row.
     */
    private boolean[] getIsSettingsSwitchItemList() {
        String[] switchItemsArray = getResources().getStringArray(R.array.settings_is_switch);
        boolean[] isSettingsSwitchItemList = new boolean[switchItemsArray.length];
        for (int switchItemIndex = 0; switchItemIndex < isSettingsSwitchItemList.length;
             switchItemIndex++) {
            isSettingsSwitchItemList[switchItemIndex] =
                    Boolean.parseBoolean(switchItemsArray[switchItemIndex]);
        }
        return isSettingsSwitchItemList;
    }

    /**
     * The three arrays are joined by index. settings_icons and settings_is_switch need at least as
     * many entries as settings_labels, or the loop throws ArrayIndexOutOfBoundsException; extra
     * entries are ignored.
     */
    private List<SettingsOption> getSettingsOptionList() {
        List<SettingsOption> settingsOptionList = new ArrayList<>();
        // Get the settings string resources
        String[] settingsArray = getSettingsArray();
        // Get the icon resources
        int[] settingsIconArray = getSettingsIconArray();
        // Get the switch items
        boolean[] switchItemList = getIsSettingsSwitchItemList();

        for (int itemIndex = 0; itemIndex < settingsArray.length; itemIndex++) {
            boolean isChecked = false;
            // Only the live-environment row gets its checked state here; the auto-guesting and
            // strangers switches start unchecked until the fetch result arrives.
            if (isThisSetting(settingsArray[itemIndex], R.string.setting_live_environment))
                isChecked = mEnvironment == 0;
            SettingsOption settingsOption = new SettingsOption(settingsIconArray[itemIndex],
                    settingsArray[itemIndex], switchItemList[itemIndex], isChecked);
            settingsOptionList.add(settingsOption);
        }

        return settingsOptionList;
    }

    /**
     * Rows are matched by comparing the label with a string resource, ignoring case. Changing a
     * resource's text changes which row matches, and two rows with equal labels would both match.
     */
    private boolean isThisSetting(String optionText, int setting) {
        return (optionText.equalsIgnoreCase(getString(setting)));
    }

    private void switchToLive(boolean isChecked) {
        // Save the new environment
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Writes 0 when checked and 1 otherwise; apply() saves asynchronously. Only the stored
        // preference changes: this fragment's mEnvironment keeps its injected value.
        editor.putInt("Environment", (isChecked ? 0 : 1));
        editor.apply();
    }

    private void openPrivayPolicy() {
        // The privacy URL from config is opened in whatever app handles ACTION_VIEW for that URI.
        Intent urlIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(mConfigData.getConfigSettings().getPrivacyUrl()));
        startActivity(urlIntent);
    }

    private void openContactUs() {
        // ACTION_SENDTO with a mailto URI limits the choice to email apps; no subject or body is
        // set.
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:contact@app.example"));
        startActivity(emailIntent);
    }

    //----------------------------------------------------------------------------------------------
    // SettingsAdapter.SettingsItemClickListener methods

    @Override
    public void onSettingsItemClicked(SettingsOption settingsOption) {
        // Dispatches on the row label. For switch rows, the option's current mIsSwitchChecked is
        // the value that is sent or saved. A label matching none of the six resources does
        // nothing.
        if (isThisSetting(settingsOption.mOptionText, R.string.setting_allow_auto_guesting))
            scheduleUpdateSettingsTransaction("allow_auto_guesting",
                    settingsOption.mIsSwitchChecked);
        else if (isThisSetting(settingsOption.mOptionText, R.string.setting_allow_strangers))
            scheduleUpdateSettingsTransaction("allow_strangers",
                    settingsOption.mIsSwitchChecked);
        else if (isThisSetting(settingsOption.mOptionText, R.string.setting_live_environment))
            switchToLive(settingsOption.mIsSwitchChecked);
        else if (isThisSetting(settingsOption.mOptionText, R.string.setting_privacy_policy))
            openPrivayPolicy();
        else if (isThisSetting(settingsOption.mOptionText, R.string.setting_contact_us))
            openContactUs();
        else if (isThisSetting(settingsOption.mOptionText, R.string.setting_log_out))
            LoginBus.getInstance().submitEvent(LoginBus.LoginState.LOGGED_OUT);
    }

    //----------------------------------------------------------------------------------------------
    // Transaction handling

    @Override
    protected boolean isSubscribeAbleToTransaction() {
        // Opts in to transaction delivery; results then arrive in onTransactionReceived.
        return true;
    }

    @Override
    protected void onTransactionReceived(BaseTransaction transaction) {
        // Transactions of any other type are ignored.
        if (transaction instanceof FetchSettingsTransaction) {
            handleFetchSettingsTransaction((FetchSettingsTransaction) transaction);
        } else if (transaction instanceof UpdateSettingsTransaction) {
            handleUpdateSettingsTransaction((UpdateSettingsTransaction) transaction);
        }
    }

    private void handleFetchSettingsTransaction(FetchSettingsTransaction transaction) {
        // A failed fetch leaves the switches as they are. On success, the two server-backed rows
        // take the server's values, and only a row whose value differs is redrawn.
        if (transaction.isTransactionSuccess()) {
            transaction.parseJson();
            AccountPreferences accountPreferences = transaction.getAccountPreferences();
            List<SettingsOption> settingsOptionList = mSettingsAdapter.getSettingsOptionList();
            for (int optionIndex = 0; optionIndex < settingsOptionList.size(); optionIndex++) {
                SettingsOption settingsOption = settingsOptionList.get(optionIndex);
                if (isThisSetting(settingsOption.mOptionText, R.string.setting_allow_auto_guesting) &&
                        settingsOption.mIsSwitchChecked != accountPreferences.isAllowAutoGuesting()) {
                    settingsOption.mIsSwitchChecked = accountPreferences.isAllowAutoGuesting();
                    mSettingsAdapter.notifyItemChanged(settingsOptionList.indexOf(settingsOption));
                } else if (isThisSetting(settingsOption.mOptionText, R.string.setting_allow_strangers) &&
                        settingsOption.mIsSwitchChecked != accountPreferences.isAllowStrangers()) {
                    settingsOption.mIsSwitchChecked = accountPreferences.isAllowStrangers();
                    mSettingsAdapter.notifyItemChanged(settingsOptionList.indexOf(settingsOption));
                }
            }
        }
    }

    private void handleUpdateSettingsTransaction(UpdateSettingsTransaction transaction) {
        // Only failures are handled here, and only when getSettings() is null: the row matching
        // the failed key has its switch inverted. For example, a failed 'allow_strangers' update
        // turns that row from true to false and redraws it.
        if (!transaction.isTransactionSuccess()) {
            List<SettingsOption> settingsOptionList = mSettingsAdapter.getSettingsOptionList();
            for (int optionIndex = 0; optionIndex < settingsOptionList.size(); optionIndex++) {
                SettingsOption settingsOption = settingsOptionList.get(optionIndex);
                if (transaction.getSettings() == null) {
                    if (isThisSetting(settingsOption.mOptionText, R.string.setting_allow_auto_guesting) &&
                            "allow_auto_guesting".equalsIgnoreCase(transaction.getKey())) {
                        settingsOption.mIsSwitchChecked = !settingsOption.mIsSwitchChecked;
                        mSettingsAdapter.notifyItemChanged(settingsOptionList.indexOf
                                (settingsOption));
                    } else if (isThisSetting(settingsOption.mOptionText, R.string.setting_allow_strangers) &&
                            "allow_strangers".equalsIgnoreCase(transaction.getKey())) {
                        settingsOption.mIsSwitchChecked = !settingsOption.mIsSwitchChecked;
                        mSettingsAdapter.notifyItemChanged(settingsOptionList.indexOf
                                (settingsOption));
                    }
                }
            }
        }
    }

    //----------------------------------------------------------------------------------------------
    // Transactions

    private void scheduleFetchSettingsTransaction() {
        // The result comes back through onTransactionReceived and is applied by
        // handleFetchSettingsTransaction.
        mRetrofitRequest.scheduleRequest(new FetchSettingsTransaction());
    }

    private void scheduleUpdateSettingsTransaction(String key, boolean value) {
        // On failure, handleUpdateSettingsTransaction uses the key given here to find which row to
        // invert.
        mRetrofitRequest.scheduleRequest(new UpdateSettingsTransaction(key, value));
    }

    //----------------------------------------------------------------------------------------------
    // Analytics

    private void trackScreenView() {
        ArrayMap<String, String> params = new ArrayMap<>();
        // The same pair of values is sent on the first view and on each return from the back
        // stack.
        params.put("string1", "settings");
        params.put("string2", "nav");
        mEventTracker.track("screen_view", params);
    }

    private void checkExistingProfilePicture() {
        // The saved file is handed to DecodeBitmapTask, which reports back through
        // onBitmapDecoded.
        new DecodeBitmapTask(this).execute(FileUtils.getFile("profilePic.jpg"));
    }

    @Override
    public void onBitmapDecoded(Bitmap bitmap) {
        // A null result keeps the thumbnail that is already shown.
        if (bitmap != null) {
            mUserThumb.setImageBitmap(bitmap);
        }
    }
}
