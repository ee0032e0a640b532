/*
 * Shows the home grid, made of the live users with the signed-in user inserted first, plus offline
 * friends and offline followed users, with pull-to-refresh. A fetch is sent on view creation, on
 * refresh and on return from the back stack. It is scheduled without a listener, and its result
 * arrives in onTransactionReceived, which fills the adapter. Friend, settings and user-room clicks
 * go to the host activity when it implements OnHomeInteractor. A screen view is logged alongside
 * each of the first and last fetches, and the status bar follows whether the fragment is covered.
 */
package com.brideria.app.ui.screens;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.brideria.app.MushroomApplication;
import com.brideria.app.R;
import com.brideria.app.domain.interactors.OnUserClickedListener;
import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.domain.model.LiveUser;
import com.brideria.app.domain.model.User;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.net.BaseTransaction;
import com.brideria.app.net.RetrofitRequest;
import com.brideria.app.net.transaction.FetchHomeTransaction;
import com.brideria.app.ui.adapter.RoomListAdapter;
import com.brideria.app.ui.views.recyclerview.itemdecoration.HomeListItemDecoration;
import com.brideria.app.ui.views.recyclerview.layoutmanager.HomeListSpanLookup;
import com.brideria.app.util.ContextHelper;
import com.brideria.app.util.StatusNavigationBarHelper;

import java.util.List;

import javax.inject.Inject;

public class HomeListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnUserClickedListener {
    @Inject
    RetrofitRequest mRetrofitRequest;
    @Inject
    UserData mUserData;
    @Inject
    EventTracker mEventTracker;

    @BindView(R.id.home_coordinator_layout)
    CoordinatorLayout mHomeListLayout;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.home_list)
    RecyclerView mHomeList;
    @BindView(R.id.friends_btn)
    ImageView mFriendsBtn;
    @BindView(R.id.settings_btn)
    ImageView mSettingsBtn;

    private RoomListAdapter mAdapter;
    /**
     * Stays null when the host activity does not implement OnHomeInteractor; every click handler
     * checks it before use.
     */
    private OnHomeInteractor mOnHomeInteractor;

    private int mMaxHomeListSpan;

    /**
     * The bundle is stored as the fragment's arguments, so it is kept when the system re-creates
     * the fragment.
     */
    public static HomeListFragment newInstance(Bundle bundle) {
        HomeListFragment fragment = new HomeListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Activity activity = ContextHelper.getActivity(context);
        if (activity instanceof OnHomeInteractor) {
            mOnHomeInteractor = (OnHomeInteractor) activity;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MushroomApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_home_list;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter must exist before the fetch is sent, because its result is written into the
        // adapter.
        initRecyclerView();
        setListeners();
        scheduleFetchHomeTransaction();
        trackScreenView();
    }

    private void initRecyclerView() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.refresh_spinner_primary, R.color.refresh_spinner_secondary);

        mAdapter = new RoomListAdapter(getContext());
        mAdapter.setOnUserClickedListener(this);

        int screenWidth = MushroomApplication.getInstance().fetchDisplayMetrics().widthPixels;

        int liveItemViewDimen = getResources().getDimensionPixelSize(R.dimen.home_live_item_size);
        int liveItemViewVerticalMargin = getResources().getDimensionPixelSize(R.dimen.home_live_item_vertical_margin);
        int liveItemViewHorizontalMargin = getResources().getDimensionPixelSize(R.dimen.home_live_item_horizontal_margin);
        // The span count is the number of item widths plus horizontal margins that fit across the
        // screen. For example, 1080 px with a 300 px item and a 60 px margin gives 1080 / 360 = 3
        // spans, and integer division drops the leftover.
        mMaxHomeListSpan = screenWidth / (liveItemViewDimen+liveItemViewHorizontalMargin);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.home_list_divider);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), mMaxHomeListSpan);
        // HomeListSpanLookup decides each position's span from the adapter and the maximum span.
        gridLayoutManager.setSpanSizeLookup(new HomeListSpanLookup(mAdapter, mMaxHomeListSpan));
        mHomeList.setLayoutManager(gridLayoutManager);
        mHomeList.setAdapter(mAdapter);

        int dividerHeight = getContext().getResources().getDimensionPixelSize(R.dimen.home_list_divider_height);
        int startMargin = getContext().getResources().getDimensionPixelSize(R.dimen.home_list_divider_start_margin);
        // The decoration also reads the adapter and draws the divider using its height, the
        // vertical item margin and a start inset.
        mHomeList.addItemDecoration(new HomeListItemDecoration(mAdapter, drawable, dividerHeight, liveItemViewVerticalMargin,startMargin));
    }

    private void setListeners() {
        mFriendsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnHomeInteractor != null){
                    mOnHomeInteractor.onFriendsBtnClicked();
                }
            }
        });

        mSettingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnHomeInteractor != null){
                    mOnHomeInteractor.onSettingsBtnClicked();
                }
            }
        });
    }

    /**
     * Logs a screen_view event with fixed values; it runs on each view creation and on each return
     * from the back stack.
     */
    private void trackScreenView() {
        ArrayMap<String, String> info = new ArrayMap<>();
        info.put("string1", "home");
        info.put("string2", "nav");
        mEventTracker.track("screen_view", info);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatusNavigationBarHelper.showStatusBar(getActivity());
    }

    @Override
    public void onAddingFragmentToBackStack() {
        super.onAddingFragmentToBackStack();
        // The status bar is hidden while another fragment covers this one, then shown again on
        // return and on resume.
        StatusNavigationBarHelper.hideStatusBar(getActivity());
    }

    @Override
    public void onReturningFromBackStack() {
        super.onReturningFromBackStack();
        StatusNavigationBarHelper.showStatusBar(getActivity());
        // Returning always refetches the list and logs another screen view.
        scheduleFetchHomeTransaction();
        trackScreenView();
    }

    @Override
    protected boolean isSubscribeAbleToTransaction() {
        // Paired with the listener-less scheduleRequest below, whose result is handled in
        // onTransactionReceived.
        return true;
    }

    @Override
    protected void onTransactionReceived(BaseTransaction baseTransaction) {
        // Other transaction types are ignored.
        if (baseTransaction instanceof FetchHomeTransaction) {
            handleFetchHomeTransaction((FetchHomeTransaction) baseTransaction);
        }
    }

    private void scheduleFetchHomeTransaction() {
        // The spinner is shown before sending and cleared in handleFetchHomeTransaction whether or
        // not the fetch succeeds.
        mSwipeRefreshLayout.setRefreshing(true);
        // Requires a signed-in user in UserData, since that user's id keys the request.
        mRetrofitRequest.scheduleRequest(new FetchHomeTransaction(mUserData.getUser().getId()));
    }

    private void handleFetchHomeTransaction(FetchHomeTransaction fetchHomeTransaction) {
        if (fetchHomeTransaction.isTransactionSuccess()) {
            fetchHomeTransaction.parseJson();
            List<LiveUser> liveusers = fetchHomeTransaction.getHome().getLiveusers();
            User me = mUserData.getUser();
            // The signed-in user is wrapped as a LiveUser watching their own room and put at index
            // 0, which changes the list returned by getLiveusers.
            LiveUser liveUser = new LiveUser.Builder().setLiveUser(me).setWatchingOwnerRoom(me).createLive();
            liveusers.add(0, liveUser);

            mAdapter.setLiveUsers(liveusers);
            mAdapter.setOfflineFriends(fetchHomeTransaction.getHome().getOfflineFriends());
            mAdapter.setOfflineFollowing(fetchHomeTransaction.getHome().getOfflineFollowing());
            // A full refresh, so the span lookup and decoration, which both read the adapter, see
            // the new data.
            mAdapter.notifyDataSetChanged();
        }
        // The null check covers a result that arrives after unbind has cleared the field; on
        // failure the old list stays on screen.
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onUserClicked(User user) {
        if (mOnHomeInteractor != null)
            mOnHomeInteractor.onUserRoomClicked(user);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reruns the same fetch, spinner handling included.
        scheduleFetchHomeTransaction();
    }

    /**
     * Implemented by the host activity to receive room clicks and the two button clicks.
     */
    public interface OnHomeInteractor {
        void onUserRoomClicked(User user);

        void onFriendsBtnClicked();

        void onSettingsBtnClicked();
    }
}
