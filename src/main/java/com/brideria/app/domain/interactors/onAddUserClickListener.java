/*
 * Callback that receives a FollowUser to add and whether adding is anonymous.
 */
package com.brideria.app.domain.interactors;

import com.brideria.app.domain.model.FollowUser;

public interface onAddUserClickListener {
    void onAddUser(FollowUser author, boolean isAnonymous);
}
