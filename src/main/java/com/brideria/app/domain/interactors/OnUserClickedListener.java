/*
 * Callback that receives the User whose entry was clicked.
 */
package com.brideria.app.domain.interactors;

import com.brideria.app.domain.model.User;

public interface OnUserClickedListener {
    void onUserClicked(User user);
}
