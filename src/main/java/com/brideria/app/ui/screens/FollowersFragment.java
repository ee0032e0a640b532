/*
 * Shows a modal list of the users who follow the current user, lets the user follow one back, and
 * opens a user's room when tapped. On view creation it sets the title, builds the adapter with
 * itself as both listeners, schedules a followers fetch and logs a screen view. Network results
 * come back through onTransactionReceived. Fetched followers are appended to mFollowers and diffed
 * into the adapter, while a follow request removes the row up front and puts it back only if the
 * request fails.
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
import com.brideria.app.domain.model.Followers;
import com.brideria.app.domain.model.User;
import com.brideria.app.net.BaseTransaction;
import com.brideria.app.net.RetrofitRequest;
import com.brideria.app.net.transaction.FetchFollowersTransaction;
import com.brideria.app.net.transaction.FollowTransaction;
import com.brideria.app.ui.adapter.FollowUserListAdapter;
import com.brideria.app.ui.adapter.diffs.SimpleDiffCallback;
import com.brideria.app.ui.interactors.HomeActivityInteractor;
import com.brideria.app.ui.views.ShroomTextView;

import java.util.List;

import javax.inject.Inject;

public class FollowersFragment extends BaseModalFragment implements OnUserClickedListener, onAddUserClickListener{

  @BindView(R.id.title)
  ShroomTextView mTitle;
  @BindView(R.id.list)
  RecyclerView mList;
  @BindView(R.id.card_view)
  CardView mCardView;

  @Inject
  EventTracker mEventTracker;
  @Inject
  RetrofitRequest mRetrofitRequest;

  /**
   * Accumulates every successfully fetched follower. It is created fresh in init, so each new view
   * starts empty.
   */
  private Followers mFollowers;
  private FollowUserListAdapter mAdapter;

  /**
   * Stays null when the host activity does not implement HomeActivityInteractor, which turns user
   * taps into no-ops.
   */
  private HomeActivityInteractor mHomeActivityInteractor;

  @Override
  protected void onActivityAttached(Activity activity) {
    if (activity instanceof HomeActivityInteractor) {
      mHomeActivityInteractor = (HomeActivityInteractor) activity;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    MushroomApplication.getInstance().getAppComponent().inject(this);
  }

  public static FollowersFragment newInstance(Bundle bundle) {
    FollowersFragment fragment = new FollowersFragment();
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
    init();
    // init and initList must come before scheduling, since the fetch handler appends into
    // mFollowers and diffs against the adapter made in initList.
    initList();
    scheduleFetchFollowersTransaction();
    trackScreenView();
  }

  private void init() {
    mTitle.setText(getString(R.string.title_added_me));
    mFollowers = new Followers();
  }

  private void initList() {
    mAdapter = new FollowUserListAdapter(getContext(), getString(R.string.follow_add), getString(R.string.follow_added), false);
    mAdapter.setOnAddUserClickListener(this);
    mAdapter.setOnUserClickedListener(this);
    mList.setLayoutManager(new LinearLayoutManager(getContext()));
    mList.setAdapter(mAdapter);
  }

  @OnClick(R.id.back_icon)
  public void onBackIconClicked() {
    onBackPressed();
  }

  @Override
  public void onReturningFromBackStack() {
    super.onReturningFromBackStack();
    trackScreenView();
  }

  /**
   * Rows match by user id, ignoring case. They count as unchanged while the followed-back flag is
   * equal, so other edits to a matching user do not rebind its row.
   */
  private SimpleDiffCallback getDiffCallback(List<FollowUser> oldFollowUsers, List<FollowUser> followUsers) {
    return new SimpleDiffCallback<FollowUser>(oldFollowUsers, followUsers) {
      @Override
      public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return getNewItem(newItemPosition).getUser().getId().equalsIgnoreCase(getOldItem(oldItemPosition).getUser().getId());
      }

      @Override
      public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return getNewItem(newItemPosition).isFollowedBack() == getOldItem(oldItemPosition).isFollowedBack();
      }
    };
  }

  @Override
  protected boolean isSubscribeAbleToTransaction() {
    return true;
  }

  @Override
  protected void onTransactionReceived(BaseTransaction baseTransaction) {
    // Only fetch and follow results are handled; any other transaction type is ignored.
    if (baseTransaction instanceof FetchFollowersTransaction) {
      handleFetchFollowersTransaction((FetchFollowersTransaction) baseTransaction);
    } else if (baseTransaction instanceof FollowTransaction) {
      handleFollowTransaction((FollowTransaction) baseTransaction);
    }
  }

  private void scheduleFetchFollowersTransaction() {
    // Called once per view creation with the arguments 0 and 20; this is the only fetch the class
    // schedules.
    mRetrofitRequest.scheduleRequest(new FetchFollowersTransaction(0, 20));
  }

  /**
   * A failed fetch changes nothing. On success the batch is appended, and the diff between the
   * adapter's current list and the merged list is computed before the adapter gets the new list.
   * dispatchUpdatesTo then reports changes relative to what was on screen.
   */
  private void handleFetchFollowersTransaction(FetchFollowersTransaction transaction) {
    if (transaction.isTransactionSuccess()) {
      transaction.parseJson();
      mFollowers.addFollowers(transaction.getFollowers().getUsers());

      SimpleDiffCallback diffCallback = getDiffCallback(mAdapter.getUsers(), mFollowers.getUsers());
      DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
      mAdapter.setUsers(mFollowers.getUsers());
      diffResult.dispatchUpdatesTo(mAdapter);
    }
  }

  /**
   * Undoes the early removal made in onAddUser. On failure the user is reinserted at the position
   * recorded when it was removed, so a row taken from index 3 returns to index 3. On success the
   * row stays gone.
   */
  private void handleFollowTransaction(FollowTransaction transaction) {
    if (!transaction.isTransactionSuccess()) {
      mAdapter.addUserAt(transaction.getFollowUser(), transaction.getFollowUserPosition());
    }
  }

  @Override
  public void onAddUser(FollowUser user, boolean addBackUser) {
    // Only a follow-back request acts; a false flag does nothing.
    if (addBackUser) {
      // The row is removed before the request is sent. Its former index travels with the
      // FollowTransaction so that a failure can restore it in place.
      int position = mAdapter.removeUser(user);
      mRetrofitRequest.scheduleRequest(new FollowTransaction(user, position));
    }
  }

  private void trackScreenView() {
    ArrayMap<String, String> params = new ArrayMap<>();
    params.put("string1", "added_me");
    params.put("string2", "nav");
    mEventTracker.track("screen_view", params);
  }

  @Override
  public void onUserClicked(User user) {
    if (mHomeActivityInteractor != null) {
      Bundle bundle = new Bundle();
      bundle.putSerializable("USER_INFO", user);
      NewRoomFragment f = NewRoomFragment.newInstance(bundle);
      mHomeActivityInteractor.addFragmentToStack(f, false);
    }
  }
}
