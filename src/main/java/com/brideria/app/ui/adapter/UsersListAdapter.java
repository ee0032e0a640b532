/*
 * Shows users as rows with a name, a thumbnail and a visible action button, built on
 * BaseUserListAdapter. The constructor asks the application's Dagger component to fill
 * mConfigData, which each bind uses to build a thumbnail URL from the user's id.
 * onActionBtnClicked passes the user at the given position and the activated flag to an optional
 * add-user listener.
 */
package com.brideria.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brideria.app.MushroomApplication;
import com.brideria.app.R;
import com.brideria.app.domain.model.ConfigData;
import com.brideria.app.domain.model.User;
import com.brideria.app.util.ImageUrlUtil;

import javax.inject.Inject;

public class UsersListAdapter extends BaseUserListAdapter<User, UsersListAdapter.UserViewHolder> {

    @Inject
    ConfigData mConfigData;

    private onAddUserClickListener mOnAddUserClickListener;

    public UsersListAdapter(Context context, String actionBtnText, String actionBtnActivatedText) {
        super(context, actionBtnText, actionBtnActivatedText);
        // Injection runs in the constructor, so mConfigData is set before any row is bound.
        MushroomApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    public void onActionBtnClicked(int position, boolean isActivated) {
        if (mOnAddUserClickListener != null) {
            mOnAddUserClickListener.onAddUser(getUser(position), isActivated);
        }
    }

    public void setOnAddUserClickListener(onAddUserClickListener onAddUserClickListener) {
        mOnAddUserClickListener = onAddUserClickListener;
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.view_user_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        holder.bind(getUser(position));
    }

    public interface onAddUserClickListener {
        void onAddUser(User user, boolean isAddAction);
    }

    class UserViewHolder extends BaseUserListAdapter.UserViewHolder {

        UserViewHolder(View itemView) {
            super(itemView);

            // Every row of this list shows the action button.
            mUserActionBtn.setVisibility(View.VISIBLE);
        }

        void bind(User user) {
            bind(user.getUserName(), ImageUrlUtil.getThumbUrl(mConfigData, user.getId()));
        }
    }
}
