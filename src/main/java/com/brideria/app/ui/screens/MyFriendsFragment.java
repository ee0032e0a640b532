/*
 * Shows the user's followed friends in a modal list, loaded with a fetch transaction, and lets the
 * user unfollow a friend or open a new room with one. Fetched users go into a Following model, and
 * the adapter is updated by diffing its old list against the model's. Unfollowing removes the row
 * at once and sends an unfollow request; if that fails, the row is put back at its old position.
 * Screen views are tracked on creation and again on returning from the back stack.
 */
package com.brideria.app.ui.screens;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.brideria.app.MushroomApplication;
import com.brideria.app.R;
import com.brideria.app.domain.interactors.OnUserClickedListener;
import com.brideria.app.domain.interactors.onAddUserClickListener;
import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.domain.model.FollowUser;
import com.brideria.app.domain.model.Following;
import com.brideria.app.domain.model.User;
import com.brideria.app.net.BaseTransaction;
import com.brideria.app.net.RetrofitRequest;
import com.brideria.app.net.transaction.FetchFollowingTransaction;
import com.brideria.app.net.transaction.UnfollowTransaction;
import com.brideria.app.ui.adapter.FollowUserListAdapter;
import com.brideria.app.ui.adapter.diffs.SimpleDiffCallback;
import com.brideria.app.ui.interactors.HomeActivityInteractor;
import com.brideria.app.ui.views.ShroomTextView;

import javax.inject.Inject;

public class MyFriendsFragment extends BaseModalFragment implements OnUserClickedListener, onAddUserClickListener {

    @BindView(R.id.title)
    ShroomTextView mTitle;

    @BindView(R.id.my_friends_list)
    RecyclerView mList;

    @BindView(R.id.card_view)
    CardView mCardView;

    @Inject
    RetrofitRequest mRetrofitRequest;

    @Inject
    EventTracker mEventTracker;

    private FollowUserListAdapter mAdapter;
    /**
     * Receives the users of each successful fetch; the adapter's list is replaced from it
     * afterwards.
     */
    private Following mFollowing;

    /**
     * Null when the host activity does not implement HomeActivityInteractor, in which case
     * onUserClicked does nothing.
     */
    private HomeActivityInteractor mHomeActivityInteractor;

    public MyFriendsFragment() {
    }

    @Override
    protected void onActivityAttached(Activity activity) {
        if(activity instanceof HomeActivityInteractor){
            mHomeActivityInteractor = (HomeActivityInteractor) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MushroomApplication.getInstance().getAppComponent().inject(this);
    }

    public static MyFriendsFragment newInstance(Bundle bundle) {
        MyFriendsFragment fragment = new MyFriendsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_user_list_modal;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init and initList must run before the fetch is scheduled, so mFollowing and mAdapter
        // exist when the reply is handled.
        init();
        initList();
        scheduleFetchFollowingTransaction();
        trackScreenView();
    }

    private void init() {
        mTitle.setText(getString(R.string.title_my_friends));
        mFollowing = new Following();
    }

    private void initList() {
        mAdapter = new FollowUserListAdapter(getContext(), getString(R.string.follow_add), getString(R.string.follow_added), true);
        // Add/remove taps come back to onAddUser and row taps to onUserClicked.
        mAdapter.setOnAddUserClickListener(this);
        mAdapter.setOnUserClickedListener(this);
        mList.setLayoutManager(new LinearLayoutManager(getContext()));
        mList.setAdapter(mAdapter);
    }

    @Override
    public void onReturningFromBackStack() {
        super.onReturningFromBackStack();
        // Coming back from a pushed fragment counts as a new screen view.
        trackScreenView();
    }

    @OnClick(R.id.back_button)
    public void onBackIconClicked(){
        onBackPressed();
    }

    @Override
    protected boolean isSubscribeAbleToTransaction() {
        return true;
    }

    @Override
    protected void onTransactionReceived(BaseTransaction baseTransaction) {
        if (baseTransaction instanceof FetchFollowingTransaction) {
            handleFetchFollowingTransaction((FetchFollowingTransaction) baseTransaction);
        } else if(baseTransaction instanceof UnfollowTransaction) {
            handleUnfollowTransaction((UnfollowTransaction) baseTransaction);
        }
    }

    private void scheduleFetchFollowingTransaction() {
        // This single fetch, with fixed arguments, is the only one this class schedules.
        mRetrofitRequest.scheduleRequest(new FetchFollowingTransaction(0, 20));
    }

    private void handleFetchFollowingTransaction(FetchFollowingTransaction fetchFollowingTransaction) {
        if (fetchFollowingTransaction.isTransactionSuccess()) {
            fetchFollowingTransaction.parseJson();
            // Fetched users are handed to mFollowing through addFollowing; the adapter later shows
            // mFollowing's whole list.
            mFollowing.addFollowing(fetchFollowingTransaction.getFollowing().getUsers());

            // Get the diff; users are the same item when their ids match
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new SimpleDiffCallback<FollowUser>(mAdapter.getUsers(), mFollowing.getUsers()) {
                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    // Ids compare ignoring case, so "ab1" and "AB1" count as the same row; content
                    // changes are judged by SimpleDiffCallback.
                    return getNewItem(newItemPosition).getUser().getId()
                            .equalsIgnoreCase(getOldItem(oldItemPosition).getUser().getId());
                }
            });

            // Set new data
            mAdapter.setUsers(mFollowing.getUsers());
            // The diff was computed against the adapter's list before setUsers replaced it;
            // dispatching now sends the matching insert, remove and change notifications instead
            // of a full refresh.
            diffResult.dispatchUpdatesTo(mAdapter);
        }
    }

    private void handleUnfollowTransaction(UnfollowTransaction unfollowTransaction){
        // Success needs no action because the row was already removed in onAddUser; on failure the
        // user is reinserted at the position saved in the transaction.
        if(!unfollowTransaction.isTransactionSuccess()){
            mAdapter.addUserAt(unfollowTransaction.getFollowUser(), unfollowTransaction.getFollowUserPosition());
        }
    }

    @Override
    public void onAddUser(FollowUser user, boolean follow) {
        // Only unfollow taps are acted on; a follow tap does nothing here.
        if(!follow){
            // The row is removed before the request is sent, and its old position travels with the
            // transaction so that a failure can restore it.
            int removedItemPosition = mAdapter.removeUser(user);
            mRetrofitRequest.scheduleRequest(new UnfollowTransaction(user, removedItemPosition));
        }
    }

    private void trackScreenView(){
        ArrayMap<String, String> eventData = new ArrayMap<>();
        eventData.put("string1", "my_friends");
        eventData.put("string2", "nav");
        mEventTracker.track("screen_view", eventData);
    }

    @Override
    public void onUserClicked(User user) {
        if(mHomeActivityInteractor != null){
            Bundle bundle = new Bundle();
            // The user goes to NewRoomFragment under the USER_INFO key; the false flag is passed
            // unchanged to addFragmentToStack.
            bundle.putSerializable("USER_INFO", user);
            NewRoomFragment fragment = NewRoomFragment.newInstance(bundle);
            mHomeActivityInteractor.addFragmentToStack(fragment, false);
        }
    }
}
