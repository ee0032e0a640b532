/*
 * Runs an onboarding step that, after a button tap and the READ_CONTACTS permission, reads every
 * device contact, gathers their distinct non-empty normalized phone numbers and schedules an
 * upload of them. The upload's outcome comes back through onTransactionReceived, and the number of
 * matches (zero on failure) is handed to the host activity's MainActivityInteractor with the tag
 * "initial". Injection happens in onCreate, the interactor is captured on attach, and
 * onViewCreated creates the number list and logs the screen view, so a scan relies on all three
 * having run. Back navigation finishes the whole activity instead of popping this screen.
 */
package com.brideria.app.ui.screens;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.tamir7.contacts.Contact;
import com.github.tamir7.contacts.Contacts;
import com.github.tamir7.contacts.PhoneNumber;
import com.brideria.app.MushroomApplication;
import com.brideria.app.R;
import com.brideria.app.common.base.PendingAction;
import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.domain.model.ConfigData;
import com.brideria.app.net.BaseTransaction;
import com.brideria.app.net.RetrofitRequest;
import com.brideria.app.net.transaction.UploadContactsTransaction;
import com.brideria.app.ui.interactors.MainActivityInteractor;
import com.brideria.app.ui.views.ShroomButton;
import com.brideria.app.util.TokenUtil;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class FindFriendsFragment extends BaseFragment {

    public static final String LOG_TAG = FindFriendsFragment.class.getSimpleName();

    @Inject EventTracker mEventTracker;
    @Inject ConfigData mConfigData;
    @Inject RetrofitRequest mRetrofitRequest;
    /**
     * Deduplicated numbers from the latest scan; created in onViewCreated and refilled in place by
     * findFriends, so an upload sends whatever the most recent scan produced.
     */
    private List<String> mPhoneNumberList;

    @BindView(R.id.lets_find_friends_btn) ShroomButton mLetsFindFriendsBtn;
    /**
     * Stays null when the host activity does not implement MainActivityInteractor, in which case
     * onUploadedContacts drops upload results.
     */
    private MainActivityInteractor mMainActivityInteractor;

    public static FindFriendsFragment newInstance(Bundle b) {
        FindFriendsFragment fragment = new FindFriendsFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields must be injected here, before onViewCreated, because trackScreenView there uses
        // mEventTracker.
        MushroomApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    protected void onActivityAttached(Activity activity) {
        if (activity instanceof MainActivityInteractor) {
            mMainActivityInteractor = (MainActivityInteractor) activity;
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim = null;
        if(enter) {
            anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_right);
        } else {
            anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_to_left);
        }
        // Both branches load an animation, so anim is never null here; the fixed 500 ms replaces
        // whatever duration the animation resource sets.
        anim.setDuration(500);
        return anim;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPhoneNumberList = new ArrayList<>();
        trackScreenView();
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_find_friends;
    }

    /**
     * Declining the pop pairs with onPopBackStackAttempted below, which finishes the activity, so
     * back leaves this activity altogether.
     */
    @Override public boolean isFragmentPopAllowed() {
        return false;
    }

    @Override
    public void onPopBackStackAttempted() {
        super.onPopBackStackAttempted();
        getActivity().finish();
    }

    @OnClick(R.id.lets_find_friends_btn) public void onLetsFindFriendsClicked() {
        // When the permission is already held the scan starts at once and no permission event is
        // logged; only the dialog path reports yes or no.
        if (!isPermissionGranted(Manifest.permission.READ_CONTACTS)) {
            requestContactsPermission();
        } else {
            onContactPermissionGranted();
        }
    }

    public void scheduleUploadContactsTransaction() {
        // Guards calls made before onViewCreated has created the list.
        if (mPhoneNumberList != null) {
            // Scheduling returns nothing; the response is delivered later to
            // onTransactionReceived.
            mRetrofitRequest.scheduleRequest(new UploadContactsTransaction(mPhoneNumberList));
        }
    }

    private void handleUploadContactsTransaction(UploadContactsTransaction transaction) {
        // A failed upload is reported as zero matches, so the interactor hears back on success and
        // failure alike.
        if (transaction.isTransactionSuccess()) {
            transaction.parseJson();
            onUploadedContacts(transaction.getContactMatches().getMatches().size());
        } else {
            onUploadedContacts(0);
        }
    }

    private void trackScreenView() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("string1", "scan_contacts");
        params.put("string2", "onboarding");
        mEventTracker.track(
                "screen_view",
                params
        );
    }

    private void onUploadedContacts(int totalMaches) {
        if (mMainActivityInteractor != null) {
            mMainActivityInteractor.onUploadedContacts("initial", totalMaches);
        }
    }
    @Override protected void onTransactionReceived(BaseTransaction transaction) {
        // Other transaction types reaching this fragment are ignored.
        if (transaction instanceof UploadContactsTransaction) {
            handleUploadContactsTransaction((UploadContactsTransaction)transaction);
        }
    }

    @Override
    protected boolean isSubscribeAbleToTransaction() {
        return true;
    }

    private void requestContactsPermission() {
        // The first action logs "yes" and starts the scan; the second only logs "no" and leaves
        // the screen as it was.
        requestPermission(new PendingAction() {
                    @Override protected void executePendingAction() {
                        trackPermission("yes");
                        onContactPermissionGranted();
                    }
                }, new PendingAction() {
                    @Override protected void executePendingAction() {
                        trackPermission("no");
                    }
                },
                Manifest.permission.READ_CONTACTS);
    }

    private void onContactPermissionGranted() {
        findFriends();
    }

    // TODO: Load this in background
    private void findFriends() {
        // The contact query and the loops below run synchronously on the caller's thread, before
        // any upload is scheduled.
        List<Contact> contacts = Contacts.getQuery().find();
        ArrayList<String> phoneNumberList = new ArrayList<>();
        for (int i = 0; i < contacts.size(); i++) {
            Contact contact = contacts.get(i);
            List<PhoneNumber> phoneNumbers =  contact.getPhoneNumbers();
            for(int phoneIndex = 0; phoneIndex < phoneNumbers.size(); phoneIndex++) {
                PhoneNumber phoneNumber = phoneNumbers.get(phoneIndex);
                String normalizedNumber = phoneNumber.getNormalizedNumber();
                // TextUtils.isEmpty treats null and the empty string alike, so numbers without a
                // normalized form are skipped.
                if(!TextUtils.isEmpty(normalizedNumber)) {
                    // Deduplicates across contacts: two contacts sharing one normalized number, or
                    // one contact listing it twice, add a single entry.
                    if (!phoneNumberList.contains(normalizedNumber)) {
                        phoneNumberList.add(normalizedNumber);
                    }
                }
            }
        }
        // Clearing then refilling the same list object replaces the previous scan rather than
        // appending to it.
        mPhoneNumberList.clear();
        mPhoneNumberList.addAll(phoneNumberList);
        // Without an access token the numbers are kept but nothing is uploaded and the interactor
        // is not called.
        if (TokenUtil.hasAccessToken()) {
            scheduleUploadContactsTransaction();
        }
    }

    /**
     * grantedState is "yes" or "no", passed from the two callbacks in requestContactsPermission.
     */
    private void trackPermission(String grantedState) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("string1", "contacts");
        params.put("string2", grantedState);
        mEventTracker.track("permission", params);
    }
}
