/*
 * Shows an invite screen where the user can send an invite through a messaging app or rescan the
 * device address book for friends. Tapping the find-friends button checks READ_CONTACTS and
 * requests it if needed. Once the permission is granted, findFriends collects unique normalized
 * numbers into mPhoneNumberList and, if an access token exists, schedules an
 * UploadContactsTransaction through mRetrofitRequest. The result comes back through
 * onTransactionReceived, and the match count is passed on to the host activity's interactor.
 * Injection in onCreate must come first, because view setup, every click and every tracking call
 * use the injected fields.
 */
package com.brideria.app.ui.screens;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import butterknife.OnClick;

import com.github.tamir7.contacts.Contact;
import com.github.tamir7.contacts.Contacts;
import com.github.tamir7.contacts.PhoneNumber;
import com.brideria.app.MushroomApplication;
import com.brideria.app.R;
import com.brideria.app.common.base.PendingAction;
import com.brideria.app.domain.managers.DeeplinkManager;
import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.domain.model.ConfigData;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.net.BaseTransaction;
import com.brideria.app.net.RetrofitRequest;
import com.brideria.app.net.transaction.FetchMeTransaction;
import com.brideria.app.net.transaction.UploadContactsTransaction;
import com.brideria.app.ui.interactors.MainActivityInteractor;
import com.brideria.app.util.InviteContactUtil;
import com.brideria.app.util.TokenUtil;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class RescanContactsFragment extends BaseFragment {
    public static final String LOG_TAG = RescanContactsFragment.class.getSimpleName();

    @Inject
    ConfigData mConfigData;
    @Inject
    UserData mUserData;
    @Inject
    RetrofitRequest mRetrofitRequest;
    @Inject
    DeeplinkManager mDeeplinkManager;
    @Inject
    EventTracker mEventTracker;

    /**
     * Null until onViewCreated creates it, then holds the numbers of the latest scan;
     * scheduleUploadContactsTransaction sends exactly this list.
     */
    private List<String> mPhoneNumberList;
    /**
     * Set only when the host activity implements MainActivityInteractor; otherwise it stays null
     * and onUploadedContacts drops every result.
     */
    private MainActivityInteractor mMainActivityInteractor;

    /**
     * Attaches the arguments Bundle before the fragment is added, so the system can restore it
     * with the same arguments.
     */
    public static RescanContactsFragment newInstance(Bundle arguments) {
        RescanContactsFragment retval = new RescanContactsFragment();
        retval.setArguments(arguments);
        return retval;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @Inject fields from the application component; this must happen before
        // onViewCreated, whose trackScreenView call needs mEventTracker.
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
        Animation retval;
        // Entering slides up and leaving slides down; both ignore nextAnim, and the 500 ms set
        // below overrides any duration given in the resource.
        if (enter) {
            retval = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
        } else {
            retval = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);
        }

        retval.setDuration(500L);
        return retval;
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // Rebuilt empty each time the view is created, so a recreated view has no scanned numbers
        // until the next scan.
        mPhoneNumberList = new ArrayList<>();

        trackScreenView();
    }


    @Override
    protected int getFragmentLayout() {
        return R.layout.rescan_contacts_fragment;
    }

    @Override
    public boolean isFragmentPopAllowed() {
        // Can't go back
        return false;
    }

    @Override
    public void onPopBackStackAttempted() {
        super.onPopBackStackAttempted();
        // Popping is refused, so a back attempt finishes the whole host activity instead of
        // returning to the previous screen.
        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen view is logged again on every resume, in addition to the call made in
        // onViewCreated.
        trackScreenView();
    }

    @OnClick(R.id.sms_messaging)
    public void onSmsMessagingInviteClicked() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // SENDTO with a bare smsto: URI targets SMS apps without a recipient; the invite text goes
        // into the "sms_body" extra passed below.
        intent.setData(Uri.parse("smsto:"));

        // Only the channel label, the extra key and the intent differ between the four invite
        // buttons; the remaining arguments are identical.
        InviteContactUtil.inviteFriends(getContext(), mEventTracker, mUserData, mConfigData, "sms", "sms_body", "", "", "gate", intent);
    }

    @OnClick(R.id.facebook_messager)
    public void onFacebookMessagerInviteClicked() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Setting a package means the intent resolves only to that single app.
        intent.setPackage("com.facebook.orca");

        InviteContactUtil.inviteFriends(getContext(), mEventTracker, mUserData, mConfigData, "messenger", Intent.EXTRA_TEXT, "", "", "gate", intent);
    }

    @OnClick(R.id.whatsapp)
    public void onWhatsAppInviteClicked() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage("com.whatsapp");

        InviteContactUtil.inviteFriends(getContext(), mEventTracker, mUserData, mConfigData, "whatsapp", Intent.EXTRA_TEXT, "", "", "gate", intent);
    }

    @OnClick(R.id.more_messengers)
    public void onMoreMessengerInviteClicked() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // With no package set, any app that accepts a plain-text ACTION_SEND can handle this
        // invite.
        intent.setType("text/plain");

        InviteContactUtil.inviteFriends(getContext(), mEventTracker, mUserData, mConfigData, "more", Intent.EXTRA_TEXT, "", "", "gate", intent);
    }

    @OnClick(R.id.button_lets_find_friends)
    public void onLetsFindFriendsClicked() {
        // The scan runs only with READ_CONTACTS; otherwise the permission is requested, and the
        // granted callback continues into the same scan.
        if (!isPermissionGranted(Manifest.permission.READ_CONTACTS)) {
            requestContactsPermission();
        } else {
            onContactPermissionGranted();
        }
    }


    public void scheduleUploadContactsTransaction() {
        // The null check covers calls made before onViewCreated; an empty list from a scan that
        // found no numbers is still scheduled.
        if (mPhoneNumberList != null) {
            mRetrofitRequest.scheduleRequest(new UploadContactsTransaction(mPhoneNumberList));
        }
    }

    private void handleUploadContactsTransaction(UploadContactsTransaction transaction) {
        if (transaction.isTransactionSuccess()) {
            // The JSON is parsed before getContactMatches is read, because the match count comes
            // from that result.
            transaction.parseJson();

            onUploadedContacts(transaction.getContactMatches().getMatches().size());
        } else {
            // A failed upload is reported as 0 matches, the same as a successful upload with no
            // matches.
            onUploadedContacts(0);
        }
    }

    public void handleFetchMeTransaction(FetchMeTransaction transaction) {
        if (transaction.isTransactionSuccess()) {
        }

    }

    private void onUploadedContacts(int totalMaches) {
        if (mMainActivityInteractor != null) {
            // "rescan" tells the host which flow produced the count.
            mMainActivityInteractor.onUploadedContacts("rescan", totalMaches);
        }
    }

    @Override
    protected void onTransactionReceived(BaseTransaction transaction) {
        // Only upload and fetch-me results are handled; any other received transaction is ignored.
        if (transaction instanceof UploadContactsTransaction) {
            handleUploadContactsTransaction((UploadContactsTransaction) transaction);
        } else if (transaction instanceof FetchMeTransaction) {
            handleFetchMeTransaction((FetchMeTransaction) transaction);
        }
    }

    @Override
    protected boolean isSubscribeAbleToTransaction() {
        return true;
    }

    private void requestContactsPermission() {
        // The first action runs on grant, logs "yes" and then scans; the second runs on denial,
        // only logs "no" and leaves the screen unchanged.
        requestPermission(new PendingAction() {
                              @Override
                              protected void executePendingAction() {
                                  trackPermission("yes");
                                  onContactPermissionGranted();
                              }
                          },
                new PendingAction() {
                    @Override
                    protected void executePendingAction() {
                        trackPermission("no");
                    }
                }, Manifest.permission.READ_CONTACTS);
    }

    private void onContactPermissionGranted() {
        findFriends();
    }

    private void findFriends() {
        // Reads every device contact synchronously and returns the full list before any numbers
        // are processed.
        List<Contact> contacts = Contacts.getQuery().find();
        List<String> phoneNumberList = new ArrayList<>();

        for (int i = 0; i < contacts.size(); i++) {
            Contact contact = contacts.get(i);
            List<PhoneNumber> phoneNumbers = contact.getPhoneNumbers();

            for (int j = 0; j < phoneNumbers.size(); j++) {
                PhoneNumber phoneNumber = phoneNumbers.get(j);
                String phoneNum = phoneNumber.getNormalizedNumber();
                // Empty normalized numbers are skipped and repeats are kept once. For example, two
                // contacts sharing one number add a single entry. contains is a linear search, so
                // the cost grows with the square of the number count.
                if (!TextUtils.isEmpty(phoneNum) && !phoneNumberList.contains(phoneNum)) {
                    phoneNumberList.add(phoneNum);
                }
            }
        }

        // Replaced, not appended, so a second tap uploads this scan's numbers once.
        mPhoneNumberList.clear();
        mPhoneNumberList.addAll(phoneNumberList);

        // Without an access token the numbers are stored but nothing is uploaded, and the host is
        // never told a result.
        if (TokenUtil.hasAccessToken()) {
            scheduleUploadContactsTransaction();
        }
    }

    private void trackScreenView() {
        ArrayMap<String, String> extraData = new ArrayMap<>();
        extraData.put("string1", "gate");
        extraData.put("string2", "onboarding");

        mEventTracker.track("screen_view", extraData);
    }

    /**
     * permGranted is "yes" or "no", as passed by the two callbacks in requestContactsPermission.
     */
    private void trackPermission(String permGranted) {
        ArrayMap<String, String> extraData = new ArrayMap<>();
        extraData.put("string1", "contacts");
        extraData.put("string2", permGranted);

        mEventTracker.track("permission", extraData);
    }
}
