/*
 * Modal screen that lists the device contacts with phone numbers, sorted by display name, and lets
 * the user send an SMS invite to any of them. After the view is created, one deferred contact
 * query feeds two subscriptions. One fills the adapter on the main thread; the other gathers
 * unique normalized numbers on a new thread and schedules an UploadContactsTransaction. When that
 * transaction succeeds, each listed contact whose number matches a returned user is removed from
 * the list. Subscriptions live in a CompositeSubscription that is dropped on stop or back-stack
 * pop and rebuilt on resume.
 */
package com.brideria.app.ui.screens;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.tamir7.contacts.Contact;
import com.github.tamir7.contacts.Contacts;
import com.github.tamir7.contacts.PhoneNumber;
import com.brideria.app.MushroomApplication;
import com.brideria.app.R;
import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.domain.model.ConfigData;
import com.brideria.app.domain.model.User;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.net.BaseTransaction;
import com.brideria.app.net.RetrofitRequest;
import com.brideria.app.net.transaction.UploadContactsTransaction;
import com.brideria.app.ui.adapter.ContactUsersListAdapter;
import com.brideria.app.ui.interactors.HomeActivityInteractor;
import com.brideria.app.ui.views.ShroomTextView;
import com.brideria.app.util.InviteContactUtil;
import com.brideria.app.util.StatusNavigationBarHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AddFromContactsFragment extends BaseModalFragment implements
        ContactUsersListAdapter.onInviteUserClickListener {

    private static final String LOG_TAG = AddFromContactsFragment.class.getSimpleName();

    @Inject
    UserData mUserData;
    @Inject
    ConfigData mConfigData;
    @Inject
    RetrofitRequest mRetrofitRequest;
    @Inject
    EventTracker mEventTracker;

    @BindView(R.id.title)
    ShroomTextView mTitle;
    @BindView(R.id.list)
    RecyclerView mList;
    @BindView(R.id.card_view)
    CardView mCardView;

    /**
     * Filled by updateAdapter and shrunk by handleUploadContactsTransaction.
     */
    private ContactUsersListAdapter mAdapter;
    private HomeActivityInteractor mHomeActivityInteractor;
    /**
     * Null before onViewCreated and after unsubscribeSubscriptions. fetchContacts adds to it, so
     * it must exist when that runs.
     */
    private CompositeSubscription mCompositeSubscription;

    public static AddFromContactsFragment newInstance(Bundle bundle) {
        AddFromContactsFragment fragment = new AddFromContactsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onActivityAttached(Activity activity) {
        // Left null when the host activity does not implement HomeActivityInteractor.
        if (activity instanceof HomeActivityInteractor) {
            mHomeActivityInteractor = (HomeActivityInteractor) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens here, before onViewCreated, because fetchContacts and trackScreenView
        // read the injected fields.
        MushroomApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_user_list_modal;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: the adapter must exist before the contact list reaches updateAdapter, and
        // the subscription container must exist before fetchContacts adds to it.
        init();
        initList();
        initCompositeSubscription();
        fetchContacts();
        trackScreenView();
    }

    private void init() {
        mTitle.setText(getString(R.string.title_add_from_contacts));
    }

    private void initList() {
        mAdapter = new ContactUsersListAdapter(getContext(),
                getString(R.string.invite),
                getString(R.string.invited));
        mAdapter.setOnInviteUserClickListener(this);
        mList.setLayoutManager(new LinearLayoutManager(getContext()));
        mList.setAdapter(mAdapter);
    }

    @OnClick(R.id.back_icon)
    public void onBackIconClicked() {
        onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the container that onStop dropped. Contacts are not fetched again here, so the
        // list keeps what it showed before.
        initCompositeSubscription();
        StatusNavigationBarHelper.hideStatusBar(getActivity());
    }

    @Override
    public void onPopBackStack() {
        super.onPopBackStack();
        unsubscribeSubscriptions();
    }

    @Override
    public void onReturningFromBackStack() {
        super.onReturningFromBackStack();
        trackScreenView();
    }

    @Override
    public void onStop() {
        super.onStop();
        unsubscribeSubscriptions();
    }

    @Override
    protected boolean isSubscribeAbleToTransaction() {
        return true;
    }

    @Override
    protected void onTransactionReceived(final BaseTransaction transaction) {
        // Only UploadContactsTransaction is acted on; every other transaction type is ignored.
        if (transaction instanceof UploadContactsTransaction) {
            handleUploadContactsTransaction((UploadContactsTransaction) transaction);
        }
    }

    private void initCompositeSubscription() {
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
    }

    private void unsubscribeSubscriptions() {
        // A CompositeSubscription cannot be reused after unsubscribe, which is why a new one is
        // built on resume. An already-unsubscribed container is left in place rather than set to
        // null.
        if (mCompositeSubscription != null && !mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription.unsubscribe();
            mCompositeSubscription = null;
        }
    }

    public void scheduleUploadContactsTransaction(List<String> phoneNumberArray) {
        // A null list is dropped. An empty one, from contacts whose numbers all lack a normalized
        // form, is still sent.
        if (phoneNumberArray != null) {
            mRetrofitRequest.scheduleRequest(new UploadContactsTransaction(phoneNumberArray));
        }
    }

    /**
     * For each matched user, any listed contact with a normalized number equal to that user's
     * number is removed. The comparison ignores case. The break only stops checking that contact's
     * remaining numbers; the index steps back so the contact that moved up is checked too.
     */
    private void handleUploadContactsTransaction(UploadContactsTransaction transaction) {
        // On failure nothing is parsed and the list is left as is.
        if (transaction.isTransactionSuccess()) {
            transaction.parseJson();
            List<User> matches = transaction.getContactMatches().getMatches();
            // Each returned user scans the whole adapter, so the work grows with matches times
            // contacts times numbers per contact.
            for (int matchIndex = 0; matchIndex < matches.size(); matchIndex++) {
                User matchUser = matches.get(matchIndex);
                // getItemCount is read on every pass because removals shrink the list. Example:
                // with contacts A, B, C and B matching, B goes, the index drops to 0, the loop
                // raises it to 1, and C is checked there.
                for (int adapterIndex = 0; adapterIndex < mAdapter.getItemCount(); adapterIndex++) {
                    Contact contact = mAdapter.getUser(adapterIndex);
                    List<PhoneNumber> phoneNumberList = contact.getPhoneNumbers();
                    for (int phoneIndex = 0; phoneIndex < phoneNumberList.size(); phoneIndex++) {
                        PhoneNumber phoneNumber = phoneNumberList.get(phoneIndex);
                        String normalizedPhoneNumber = phoneNumber.getNormalizedNumber();
                        if (!TextUtils.isEmpty(normalizedPhoneNumber)) {
                            // A user with a null phone number never matches, since
                            // equalsIgnoreCase returns false for null.
                            if (normalizedPhoneNumber.equalsIgnoreCase(matchUser.getPhoneNumber())) {
                                mAdapter.removeUser(contact);
                                // The next contact has moved into this index.
                                adapterIndex--;
                                Log.d(LOG_TAG, "Match Found, Removing Contact: " + contact.getDisplayName());
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    public void fetchContacts() {
        // Builds the upload list with each non-empty normalized number once, in contact order.
        // Because contains is checked first, a number shared by two contacts is sent only once.
        Action1<List<Contact>> uploadContactsAction = new Action1<List<Contact>>() {
            @Override
            public void call(List<Contact> contactList) {
                List<String> phoneNumbersArray = new ArrayList<>();
                for (int contactIndex = 0; contactIndex < contactList.size(); contactIndex++) {
                    Contact contact = contactList.get(contactIndex);
                    List<PhoneNumber> phoneNumberList = contact.getPhoneNumbers();
                    for (int phoneIndex = 0; phoneIndex < phoneNumberList.size(); phoneIndex++) {
                        PhoneNumber phoneNumber = phoneNumberList.get(phoneIndex);
                        String normalizedPhoneNumber = phoneNumber.getNormalizedNumber();
                        if (!TextUtils.isEmpty(normalizedPhoneNumber)) {
                            if (!phoneNumbersArray.contains(normalizedPhoneNumber)) {
                                phoneNumbersArray.add(normalizedPhoneNumber);
                            }
                        }
                    }
                }
                // Runs on the new-thread scheduler, so the request is scheduled off the main
                // thread.
                scheduleUploadContactsTransaction(phoneNumbersArray);
            }
        };

        Action1<List<Contact>> updateAdapterAction = new Action1<List<Contact>>() {
            @Override
            public void call(List<Contact> contactList) {
                updateAdapter(contactList);
            }
        };

        // defer runs this function at each subscribe, and no subscribeOn is set. The query and
        // sort therefore run twice, once per subscription below, on the thread calling
        // fetchContacts.
        Observable<List<Contact>> listObservable = Observable.defer(new Func0<Observable<List<Contact>>>() {
            @Override
            public Observable<List<Contact>> call() {
                List<Contact> contactList = Contacts.getQuery().hasPhoneNumber().find();
                // Sort alphabetically by display name
                Collections.sort(contactList, new Comparator<Contact>() {
                    @Override
                    public int compare(final Contact contact1, final Contact contact2) {
                        // String.compareTo is case-sensitive, so every uppercase initial sorts
                        // before any lowercase one; for example, "Zed" comes before "alpha".
                        return contact1.getDisplayName().compareTo(contact2.getDisplayName());
                    }
                });
                return Observable.just(contactList);
            }
        });

        // observeOn only moves delivery: the adapter update lands on the main thread, and the
        // number gathering runs on a new thread.
        Subscription updateAdapterSubscription = listObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(updateAdapterAction);
        Subscription uploadContactsSubscription = listObservable.observeOn(Schedulers.newThread())
                .subscribe(uploadContactsAction);

        // Adding both to the container lets onStop or onPopBackStack cancel any delivery still
        // pending.
        mCompositeSubscription.add(updateAdapterSubscription);
        mCompositeSubscription.add(uploadContactsSubscription);
    }

    private void updateAdapter(List<Contact> contactList) {
        mAdapter.setUsers(contactList);
        // notifyDataSetChanged redraws every row after the whole list is replaced.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onInviteContact(Contact contact, int pos) {
        // Chooses the number to text. The first non-empty normalized number wins; until one is
        // found, the raw number of the latest entry is kept. Example: entries whose normalized
        // forms are empty and then "x" give "x". Two entries that both lack one give the second
        // raw number, and no entries leave the empty string.
        String smsNumber = "";
        List<PhoneNumber> phoneNumberList = contact.getPhoneNumbers();
        for (int i = 0; i < phoneNumberList.size(); i++) {
            PhoneNumber phoneNumber = phoneNumberList.get(i);
            if (!TextUtils.isEmpty(phoneNumber.getNormalizedNumber())) {
                smsNumber = phoneNumber.getNormalizedNumber();
                break;
            }
            smsNumber = phoneNumber.getNumber();
        }
        // The adapter marks the row invited before the SMS intent is handed off.
        mAdapter.onContactInvited(smsNumber, pos);

        Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
        // The smsto scheme makes ACTION_SENDTO target SMS apps with the recipient filled in.
        smsIntent.setData(Uri.parse("smsto:" + smsNumber));
        InviteContactUtil.inviteFriends(getContext(), mEventTracker, mUserData, mConfigData,
                "sms", "sms_body", contact.getDisplayName(), smsNumber, "contacts", smsIntent);
    }

    private void trackScreenView() {
        // Sent on first view and again each time the screen returns from the back stack.
        ArrayMap<String, String> parameters = new ArrayMap<>();
        parameters.put("string1", "add_from_contacts");
        parameters.put("string2", "nav");
        mEventTracker.track("screen_view", parameters);
    }
}
