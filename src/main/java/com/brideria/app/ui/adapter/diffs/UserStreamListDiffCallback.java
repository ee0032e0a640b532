/*
 * Treats an old and a new user as the same item when their ids are equal ignoring case; a null id
 * on the new user throws NullPointerException.
 */
package com.brideria.app.ui.adapter.diffs;

import com.brideria.app.domain.model.User;

import java.util.List;

public class UserStreamListDiffCallback extends SimpleDiffCallback<User> {

    public UserStreamListDiffCallback(List<User> oldGroupList, List<User> newGroupList) {
        super(oldGroupList, newGroupList);
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        User newUser = getNewItem(newItemPosition);
        User oldUser = getOldItem(oldItemPosition);
        return newUser.getId().equalsIgnoreCase(oldUser.getId());
    }
}
