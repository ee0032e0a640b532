/*
 * Lays out one scrolling list in three optional sections: live users, offline friends and offline
 * following. Each section that has entries gets a title row before its members. An empty section
 * takes no rows, and the index methods return -1 for it. The index helpers build on each other in
 * section order, so getItemViewType, getTitle and getUser all work from the same position map.
 * Live rows use LiveViewHolder and report taps back to this adapter; user rows report their own
 * taps; both forward a User to the optional listener.
 */
package com.brideria.app.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.brideria.app.MushroomApplication;
import com.brideria.app.R;
import com.brideria.app.domain.interactors.OnUserClickedListener;
import com.brideria.app.domain.model.ConfigData;
import com.brideria.app.domain.model.LiveUser;
import com.brideria.app.domain.model.User;
import com.brideria.app.net.ImageLoader;
import com.brideria.app.ui.viewholder.LiveViewHolder;
import com.brideria.app.ui.views.ShroomTextView;
import com.brideria.app.util.ImageUrlUtil;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class RoomListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LiveViewHolder.OnLiveUserClickedListener {

    private static final String LOG_TAG = RoomListAdapter.class.getSimpleName();

    /**
     * Set by the app component in the constructor. The user rows use it to build thumbnail URLs.
     */
    @Inject ConfigData mConfigData;

    /**
     * The three section lists start empty and are replaced by the setters. They are used as given,
     * with no copy.
     */
    private List<LiveUser> mLiveUsers;
    private List<User> mOfflineFriends;
    private List<User> mOfflineFollowing;

    private OnUserClickedListener mOnUserClickedListener;

    private String mActiveNowString;
    private String mFriendsString;
    private String mFollowingString;
    private String mDotString;
    private String mYouString;

    private int mWeirdGreenColor;
    private int mBlackTextColor;
    private int mGrayTextColor;

    public RoomListAdapter(Context context) {
        MushroomApplication.getInstance().getAppComponent().inject(this);

        mLiveUsers = new ArrayList<>();
        mOfflineFriends = new ArrayList<>();
        mOfflineFollowing = new ArrayList<>();

        // Colors and strings are resolved once here and then handed to every live row on each
        // bind.
        mWeirdGreenColor = ContextCompat.getColor(context, R.color.weird_green);
        mBlackTextColor = ContextCompat.getColor(context, R.color.semi_black);
        mGrayTextColor = ContextCompat.getColor(context, R.color.gray_5);

        mActiveNowString = context.getResources().getString(R.string.active_now);
        mFriendsString = context.getResources().getString(R.string.friends);
        mFollowingString = context.getResources().getString(R.string.following);
        mDotString = context.getResources().getString(R.string.dot);
        mYouString = context.getResources().getString(R.string.you);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types: 0 is a title, 1 is a live user, and anything else, in practice 2, is an
        // offline user row.
        switch (viewType) {
            case 0:
                return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_title, parent, false));
            case 1:
                LiveViewHolder liveViewHolder = new LiveViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_user, parent, false));
                // The adapter listens to each live row, so live taps reach onLiveUserClicked with
                // the row's list position.
                liveViewHolder.setOnLiveUserClickedListener(this);
                return liveViewHolder;
            default:
                return new UserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_list, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                titleViewHolder.bind(getTitle(position));
                break;
            case 1:
                LiveViewHolder liveViewHolder = (LiveViewHolder) holder;
                // Colors and strings are applied before bind on every bind, so a recycled live row
                // always receives them.
                liveViewHolder.updateColors(mWeirdGreenColor, mBlackTextColor, mGrayTextColor);
                liveViewHolder.updateStrings(mDotString, mYouString);
                liveViewHolder.bind(getLiveUser(position));
                break;
            case 2:
                UserViewHolder viewHolder = (UserViewHolder) holder;
                viewHolder.bind(getUser(position));
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Title positions are checked first. Any other position up to the live end is a live row.
        // With no live users the end index is -1, so every non-title row becomes type 2.
        return (position == getLiveUserTitleIndex() || position == getOfflineFriendsTitleIndex() || position == getOfflineFollowingTitleIndex()) ? 0
                : (position <= getLiveUserEndIndex()) ? 1 : 2;
    }

    @Override
    public int getItemCount() {
        // Each section with entries adds its size plus one title row. With 2 live users, 3 friends
        // and 1 following, the total is 3 + 4 + 2 = 9.
        int total = (mLiveUsers.isEmpty()) ? 0 : mLiveUsers.size() + 1;
        total = total + (mOfflineFriends.isEmpty() ? 0 : mOfflineFriends.size() + 1);
        total = total + (mOfflineFollowing.isEmpty() ? 0 : mOfflineFollowing.size() + 1);
        return total;
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title) ShroomTextView mTitle;

        TitleViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        private void bind(String titleString) {
            mTitle.setText(titleString);
        }
    }

    @Override
    public void onLiveUserClicked(int listPosition) {
        if (mOnUserClickedListener != null) {
            // The position is mapped back to a live entry. A negative offset, as at the title row,
            // gives null and no callback.
            LiveUser liveUser = getLiveUser(listPosition);
            if (liveUser != null) {
                mOnUserClickedListener.onUserClicked(liveUser.getLiveUser());
            }
        }
    }

    class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.user_thumbnail) RoundedImageView mUserThumbnail;
        @BindView(R.id.user_name) ShroomTextView mUserName;

        UserViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            view.setOnClickListener(this);
        }

        /**
         * The thumbnail URL comes from the injected ConfigData and the user id.
         */
        private void bind(User user) {
            ImageLoader.getInstance().loadImage(itemView.getContext(), mUserThumbnail, ImageUrlUtil.getThumbUrl(mConfigData, user.getId()));
            mUserName.setText(user.getUserName());
        }

        @Override
        public void onClick(View v) {
            // A row leaving the list has no position, and its tap is dropped.
            if (mOnUserClickedListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                // getUser resolves the position to the friends section or the following section.
                mOnUserClickedListener.onUserClicked(getUser(getAdapterPosition()));
            }
        }
    }

    public void setOnUserClickedListener(OnUserClickedListener onUserClickedListener) {
        mOnUserClickedListener = onUserClickedListener;
    }

    public void setLiveUsers(List<LiveUser> liveUsers) {
        // Swaps the list reference without notifying the RecyclerView of the change.
        mLiveUsers = liveUsers;
    }

    public void setOfflineFriends(List<User> offlineFriends) {
        mOfflineFriends = offlineFriends;
    }

    public void setOfflineFollowing(List<User> offlineFollowing) {
        mOfflineFollowing = offlineFollowing;
    }

    public int getLiveUserTitleIndex() {
        // Live users, when present, always start at position 0.
        return (!mLiveUsers.isEmpty()) ? 0 : -1;
    }

    public int getLiveUserStartIndex() {
        return (!mLiveUsers.isEmpty()) ? getLiveUserTitleIndex() + 1 : -1;
    }

    public int getLiveUserEndIndex() {
        // With 2 live users: title 0, start 1, end 2.
        return (!mLiveUsers.isEmpty()) ? getLiveUserStartIndex() + mLiveUsers.size() - 1 : -1;
    }

    public int getOfflineFriendsTitleIndex() {
        // Continuing that example, the friends title is at 3. With no live users, the live end is
        // -1, so the friends title is at 0.
        return (!mOfflineFriends.isEmpty()) ? getLiveUserEndIndex() + 1 : -1;
    }

    public int getOfflineFriendsStartIndex() {
        return (!mOfflineFriends.isEmpty()) ? getOfflineFriendsTitleIndex() + 1 : -1;
    }

    public int getOfflineFriendsEndIndex() {
        // With 3 friends starting at 4, the section ends at 6.
        return (!mOfflineFriends.isEmpty()) ? getOfflineFriendsStartIndex() + mOfflineFriends.size() - 1 : -1;
    }

    public int getOfflineFollowingTitleIndex() {
        // The following title comes right after the friends section, or right after the live
        // section when there are no friends. With all earlier sections empty, -1 + 1 puts it at 0.
        return (!mOfflineFollowing.isEmpty()) ? (!mOfflineFriends.isEmpty()) ? getOfflineFriendsEndIndex() + 1 : getLiveUserEndIndex() + 1 : -1;
    }

    public int getOfflineFollowingStartIndex() {
        return (!mOfflineFollowing.isEmpty()) ? getOfflineFollowingTitleIndex() + 1 : -1;
    }

    private String getTitle(int listPosition) {
        // Any position that is neither the live title nor the friends title gets the following
        // title.
        return (listPosition == getLiveUserTitleIndex()) ? mActiveNowString : (listPosition == getOfflineFriendsTitleIndex()) ? mFriendsString : mFollowingString;
    }

    public User getUser(int listPosition) {
        // With no friends, the friends end index is -1, so every position goes to the following
        // section.
        return (listPosition <= getOfflineFriendsEndIndex()) ? getOfflineFriend(listPosition) : getOfflineFollowing(listPosition);
    }

    private LiveUser getLiveUser(int listPosition) {
        int liveUserListIndex = listPosition - getLiveUserStartIndex();
        // Positions before the live start give null instead of an index.
        return (liveUserListIndex >= 0) ? mLiveUsers.get(liveUserListIndex) : null;
    }

    private User getOfflineFriend(int listPosition) {
        int offlineFriendListIndex = listPosition - getOfflineFriendsStartIndex();
        // No range check here. Callers pass only positions inside the friends section.
        return mOfflineFriends.get(offlineFriendListIndex);
    }

    private User getOfflineFollowing(int listPosition) {
        int offlineFollowingListIndex = listPosition - getOfflineFollowingStartIndex();
        // In the example, following starts at 8, so position 8 reads index 0.
        return mOfflineFollowing.get(offlineFollowingListIndex);
    }
}
