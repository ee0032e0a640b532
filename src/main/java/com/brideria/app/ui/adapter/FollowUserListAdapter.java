/*
 * Shows a list of FollowUser entries on top of BaseUserListAdapter, where each row has a name, a
 * thumbnail and an action button. The constructor injects ConfigData through the app component,
 * and the rows use it to build thumbnail URLs. A row tap goes through the base handler and then
 * out as the wrapped User. An action-button tap goes out as the FollowUser at that position,
 * together with the button's enabled flag. Both listeners are optional and are null-checked on
 * each event.
 */
package com.brideria.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brideria.app.MushroomApplication;
import com.brideria.app.R;
import com.brideria.app.domain.interactors.OnUserClickedListener;
import com.brideria.app.domain.interactors.onAddUserClickListener;
import com.brideria.app.domain.model.ConfigData;
import com.brideria.app.domain.model.FollowUser;
import com.brideria.app.domain.model.User;
import com.brideria.app.util.ImageUrlUtil;

import javax.inject.Inject;

public class FollowUserListAdapter extends BaseUserListAdapter<FollowUser, FollowUserListAdapter.UserViewHolder> {

    @Inject ConfigData mConfigData;

    private boolean mIsFollowingScreen;

    private OnUserClickedListener mOnUserClickedListener;
    private onAddUserClickListener mOnAddUserClickListener;

    public FollowUserListAdapter(Context context, String addString, String addedString, boolean isFollowingScreen) {
        super(context, addString, addedString);
        // Injection runs inside the constructor, so mConfigData is already set when the first row
        // is bound.
        MushroomApplication.getInstance().getAppComponent().inject(this);
        mIsFollowingScreen = isFollowingScreen;
    }

    @Override
    public void onActionBtnClicked(int listPosition, boolean isActionBtnEnabled) {
        if (mOnAddUserClickListener != null) {
            mOnAddUserClickListener.onAddUser(getUser(listPosition), isActionBtnEnabled);
        }
    }

    @Override
    public void onUserClicked(FollowUser user) {
        // The base handler runs first, then the listener gets the inner User rather than the
        // FollowUser.
        super.onUserClicked(user);
        if (mOnUserClickedListener != null) {
            mOnUserClickedListener.onUserClicked(user.getUser());
        }
    }

    public void setOnAddUserClickListener(onAddUserClickListener onAddUserClickListener) {
        mOnAddUserClickListener = onAddUserClickListener;
    }

    public void setOnUserClickedListener(OnUserClickedListener onUserClickedListener) {
        mOnUserClickedListener = onUserClickedListener;
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_list, parent, false));
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        holder.bind(getUser(position));
    }

    class UserViewHolder extends BaseUserListAdapter.UserViewHolder {

        UserViewHolder(View view) {
            super(view);

            // Every row built by this holder shows the action button.
            mUserActionBtn.setVisibility(View.VISIBLE);
        }

        void bind(FollowUser followUser) {
            User user = followUser.getUser();
            bind(user.getUserName(), ImageUrlUtil.getThumbUrl(mConfigData, user.getId()));
            // On the following screen this always passes true. On other screens it passes
            // isFollowedBack, so a follower who is not followed back gives false.
            updateActionBtn(mIsFollowingScreen || followUser.isFollowedBack());
        }
    }
}
