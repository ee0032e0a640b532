/*
 * Runs sign-in and onboarding before the home screen. It starts on a join fragment and initializes
 * a Branch session on every start to capture referral parameters. Once a FetchMe of the current
 * user succeeds, it routes to find-friends, rescan-contacts, a permissions screen or HomeActivity.
 * Flags set by the signup and contact-upload callbacks are consumed once, when the next FetchMe
 * succeeds, to upload the profile photo and send signup and gate events. Deeplinks go through
 * DeeplinkManager: Branch stores the referring params, and the manager's observable triggers
 * checkAndParseDeepLink, which acts only once the stored user data is valid.
 */
package com.brideria.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.brideria.app.common.base.BaseActivity;
import com.brideria.app.domain.data.aws.AwsBaseDir;
import com.brideria.app.domain.data.aws.AwsFileData;
import com.brideria.app.domain.managers.ConfigDataManager;
import com.brideria.app.domain.managers.DeeplinkManager;
import com.brideria.app.domain.managers.UserDataManager;
import com.brideria.app.domain.managers.aws.S3TransferManager;
import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.domain.model.Deeplink;
import com.brideria.app.domain.model.User;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.net.BaseTransaction;
import com.brideria.app.net.RetrofitRequest;
import com.brideria.app.net.transaction.FetchMeTransaction;
import com.brideria.app.net.transaction.FollowTransaction;
import com.brideria.app.net.util.JSONUtils;
import com.brideria.app.ui.animations.ActivityEnterExitAnimationUtils;
import com.brideria.app.ui.interactors.MainActivityInteractor;
import com.brideria.app.ui.screens.AllowPermissionsFragment;
import com.brideria.app.ui.screens.FindFriendsFragment;
import com.brideria.app.ui.screens.JoinFragment;
import com.brideria.app.ui.screens.PasscardFragment;
import com.brideria.app.ui.screens.RescanContactsFragment;
import com.brideria.app.ui.screens.TakeProfilePhotoFragment;
import com.brideria.app.util.FileUtils;
import com.brideria.app.util.InviteContactUtil;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import javax.inject.Inject;

import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

public class MainActivity
        extends BaseActivity
        implements MainActivityInteractor,
        TakeProfilePhotoFragment.OnTakeProfilePhotoInteractor {

    @Inject
    UserDataManager mUserDataManager;

    @Inject
    RetrofitRequest mRetrofitRequest;

    @Inject
    S3TransferManager mS3TransferManager;

    @Inject
    ConfigDataManager mConfigDataManager;

    @Inject
    DeeplinkManager mDeeplinkManager;

    @Inject
    EventTracker mEventTracker;

    /**
     * One-shot flag set by onSignupComplete and cleared by uploadProfilePic, so the photo is
     * uploaded at most once per signup.
     */
    private boolean mUploadProfilePic;

    /**
     * mTrackSignup and mUploadedContacts each trigger exactly one event and are reset by the
     * method that sends it.
     */
    private boolean mTrackSignup;
    private boolean mUploadedContacts;
    /**
     * These two fields hold the contact-upload result until trackGate reads them on the next
     * successful FetchMe.
     */
    private String mUploadedContactsScreenFrom;
    private int mTotalContactsMatches;

    /**
     * Created in onStart and released in onStop or onDestroy.
     */
    private Subscription mDeeplinkSubscribtion;

    @Override
    protected void onStart() {
        super.onStart();
        // Subscribed on every start, as onStop releases it.
        subscribeDeepLinkManager();

        // initSession reads the current intent's data; onNewIntent updates that intent, so the
        // next start sees the newest link.
        Branch branch = Branch.getInstance(this);
        branch.initSession(
                new Branch.BranchReferralInitListener() {
                    @Override
                    public void onInitFinished(JSONObject referringParams, BranchError error) {
                        if (error == null) {
                            Log.d(LOG_TAG, "Branch Init Successfull");
                            Log.d(LOG_TAG, "Branch Params: " + referringParams.toString());

                            // The manager is updated only when the key is present. Example:
                            // {"+clicked_branch_link": true} is parsed, tracked as a referral and
                            // stored. The same key with false is stored without tracking. Params
                            // without the key leave the manager unchanged.
                            if (referringParams.has("+clicked_branch_link")) {
                                if (JSONUtils.getBoolean(referringParams, "+clicked_branch_link")) {
                                    Deeplink deeplink = mDeeplinkManager.parseDeeplink(referringParams);
                                    trackBranchLinkReferral(deeplink);
                                }


                                mDeeplinkManager.setDeeplink(referringParams);

                            }

                        } else {
                            Log.e(LOG_TAG, "Branch Init Failed");
                            // On failure an empty JSON object is stored, so the manager is still
                            // updated and its observers still get a notification.
                            mDeeplinkManager.setDeeplink(new JSONObject());
                        }
                    }
                }
                ,
                this.getIntent().getData(),
                this
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Injection comes before onStart's subscribeDeepLinkManager, which reads mDeeplinkManager.
        MushroomApplication.getInstance().getAppComponent().inject(this);
        // The join fragment is added only on a fresh start; after recreation the restored
        // container keeps its fragment.
        initFirstFragment();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    private void initFirstFragment() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.transaction_fragment_container);
        if (currentFragment == null) {
            addFragment(JoinFragment.newInstance(null), false);
        }
    }

    @Override
    public void onStop() {
        // Unsubscribes before super.onStop, pairing with the subscribe in onStart so each
        // start/stop cycle holds at most one subscription.
        unsubscribeDeepLinkManagers();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        unsubscribeDeepLinkManagers();
        super.onDestroy();
    }

    @Override
    protected void onTransactionReceived(BaseTransaction baseTransaction) {
        // Only FetchMe results are handled here; other transactions delivered to this activity are
        // ignored.
        if (baseTransaction instanceof FetchMeTransaction) {
            handleFetchMeTransaction((FetchMeTransaction) baseTransaction);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // HANDLE TRANSACTION : FetchMe
    ///////////////////////////////////////////////////////////////////////////

    private void handleFetchMeTransaction(FetchMeTransaction transaction) {
        // A failed FetchMe changes nothing, so the current screen stays.
        if (transaction.isTransactionSuccess()) {
            UserData userData = mUserDataManager.getUserData();

            // These three steps run before routing, on every success. Each acts only when its own
            // flag or pending link calls for it.
            uploadProfilePic();
           checkAndParseDeepLink();
           trackGate();
            // Routing order matters. Contact import wins first, then login state 0, then the
            // camera/microphone permission. Example: a user who needs no import and has login
            // state 0 goes to the rescan screen even if the permission is already granted.
            if (userData.isShouldImportContacts()) {
                onFindFriends();
            } else if (userData.getLoginState() == 0) {
                onInviteFriends();
            } else if (isPermissionGranted(PERMISSION_CAMERA_MICROPHONE)) {
                onPermissionsGranted();
            } else {
                AllowPermissionsFragment allowPermissionsFragment = AllowPermissionsFragment.newInstance(null);
                replaceFragment(allowPermissionsFragment);
            }
        }
    }

    private void subscribeDeepLinkManager() {

        // Each emission re-runs checkAndParseDeepLink; the Boolean value is ignored.
        mDeeplinkSubscribtion = mDeeplinkManager.getObservable()
                .doOnError(
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                )
                .subscribe(
                        new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                checkAndParseDeepLink();
                            }
                        }
                );
    }

    private void unsubscribeDeepLinkManagers() {
        if (mDeeplinkSubscribtion != null && !mDeeplinkSubscribtion.isUnsubscribed()) {
            mDeeplinkSubscribtion.unsubscribe();
            mDeeplinkSubscribtion = null;
        }
    }

    private void checkAndParseDeepLink() {
        // Links that arrive before the user data is valid stay pending; handleFetchMeTransaction
        // calls this again after a successful fetch. trackSignup is offered every pending link but
        // sends only when its flag is set. Non-invitation links are not cleared.
        if (mDeeplinkManager.hasDeeplink() && mUserDataManager.getUserData().isValid()) {
            Deeplink deeplink = mDeeplinkManager.parseDeeplink();
            trackSignup(deeplink);
            if (deeplink.getTags().contains("invitation")) {
                mDeeplinkManager.clearDeeplink();
                User referrer = new User();
                referrer.setId(deeplink.getReferrerId());
                mRetrofitRequest.scheduleRequest(new FollowTransaction(referrer));
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Interactors Overrides
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onActiveSession() {
        // The result comes back asynchronously through onTransactionReceived, which drives all
        // routing.
        mUserDataManager.scheduleFetchMeTransaction();
    }

    @Override
    public void onPermissionsGranted() {
        // Opens HomeActivity with left-slide enter and exit animations.
        openHomeActivity();
    }

    @Override
    public void onUserNotFound() {
        PasscardFragment passcardFragment = PasscardFragment.newInstance(null);
        replaceFragment(passcardFragment);
    }

    ///////////////////////////////////////////////////////////////////////////
    // TakeProfilePhotoFragment.OnTakeProfilePhotoInteractor Overrides
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onTakeProfilePicture() {
        TakeProfilePhotoFragment takeProfilePhotoFragment = TakeProfilePhotoFragment.newInstance(null);
        addFragment(takeProfilePhotoFragment);
    }

    @Override
    public void onCloseCaptureProfile() {
        onBackPressed();
    }

    @Override
    public void onSignupComplete() {
        // The flags must be set before the fetch is scheduled, so the FetchMe handler sees them.
        mTrackSignup = true;
        mUploadProfilePic = true;
        onActiveSession();
    }

    @Override
    public void onUploadedContacts(String fromScreen, int totalMatches) {

        // The source screen and match count are stored for trackGate, which reads them only after
        // the fetch triggered below succeeds.
        mUploadedContacts = true;
        mUploadedContactsScreenFrom = fromScreen;
        mTotalContactsMatches = totalMatches;
        onActiveSession();
    }

    private void onFindFriends() {
        // Each successful FetchMe may route here again, so the type check keeps the same screen
        // from replacing itself.
        if (!(getCurrentFragmentFromStack() instanceof FindFriendsFragment)) {
            FindFriendsFragment findFriendsFragment = FindFriendsFragment.newInstance(null);
            replaceFragment(findFriendsFragment);
        }
    }

    private void onInviteFriends() {
        if (!(getCurrentFragmentFromStack() instanceof RescanContactsFragment)) {
            RescanContactsFragment rescanContactsFragment = RescanContactsFragment.newInstance(null);
            replaceFragment(rescanContactsFragment);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Abstract Overrides
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected boolean isSubscribeAbleToTransaction() {
        return true;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Private
    ///////////////////////////////////////////////////////////////////////////

    private void openHomeActivity() {
        Intent intent = new Intent(MainActivity.this, HomeActivity.class);
        ActivityEnterExitAnimationUtils.startActivityWithFinishAndAnim(this, intent,
                R.anim.slide_in_left,
                R.anim.slide_out_left);
    }

    private void uploadProfilePic() {
        if (mUploadProfilePic) {
            // The flag is cleared before the upload starts, so the upload is requested only once
            // even if it fails.
            mUploadProfilePic = false;
            // Uploads the local "profilePic.jpg" under the user's id hash, using the thumbs bucket
            // and prefix from the config data.
            mS3TransferManager.uploadFile(new AwsFileData(FileUtils.getFile("profilePic.jpg"),
                    mUserDataManager.getUserData().getIdHash(),
                    mConfigDataManager.getConfigData().getConfigSettings().getThumbsUploadBucket(),
                    mConfigDataManager.getConfigData().getConfigSettings().getThumbsUploadPrefix(),
                    AwsBaseDir.THUMBS));
        }
    }

    private void trackGate(){

        if (mUploadedContacts) {
            mUploadedContacts = false;

            // Normalizes the source screen case-insensitively. Example: "INITIAL" becomes
            // "initial", "Rescan" becomes "rescan", and anything else, null or empty becomes "".
            String screenFrom = "";
            if (!TextUtils.isEmpty(mUploadedContactsScreenFrom)) {

                if ("initial".equalsIgnoreCase(mUploadedContactsScreenFrom)) {
                    screenFrom = "initial";
                } else if ("rescan".equalsIgnoreCase(mUploadedContactsScreenFrom)) {
                    screenFrom = "rescan";
                }
            }

            ArrayMap<String, String> data = new ArrayMap<>();
            data.put("string1", screenFrom);
            // Booleans are sent as "true" or "false", and the int slots as decimal strings.
            data.put("string2", String.valueOf(mUserDataManager.getUserData().isHasFollowers()));
            data.put("string3", String.valueOf(mUserDataManager.getUserData().isFollowing()));
            data.put("int1", String.valueOf(mTotalContactsMatches));
            data.put("int2", String.valueOf(mUserDataManager.getUserData().getLoginState()));
            mEventTracker.track("gate", data);
        }
    }

    private void trackSignup(Deeplink deeplink) {
        if (mTrackSignup) {
            // The flag is cleared only when a pending link reaches this method; with no link, the
            // signup event waits for the next link that passes checkAndParseDeepLink.
            mTrackSignup = false;

            ArrayMap<String, String> data = new ArrayMap<>();
            data.put("string1", mUserDataManager.getUserData().getUser().getUserName());
            data.put("string2", InviteContactUtil.getBranchId(deeplink.getReferrerLink()));
            data.put("int1", deeplink.getReferrerId());
            mEventTracker.track("signup", data);
        }
    }

    private void trackBranchLinkReferral(Deeplink deeplink) {
        ArrayMap<String, String> data = new ArrayMap<>();
        // Source "link" separates Branch referrals from the "push" referrals HomeActivity tracks
        // under the same event name.
        data.put("string1", "link");
        data.put("string2", deeplink.getFeature());
        data.put("string3", deeplink.getChannel());
        data.put("string4", InviteContactUtil.getBranchId(deeplink.getReferrerLink()));
        data.put("string5", deeplink.getCampaign());
        data.put("int1", deeplink.getReferrerId());
        mEventTracker.track("referral", data);
    }


}
