/*
 * Host for audience touches: supplies the shared drag thumbnail and receives clicks on a user.
 */
package com.brideria.app.ui.interactors;

import com.makeramen.roundedimageview.RoundedImageView;
import com.brideria.app.domain.model.User;

public interface OnRoomAudienceTouchListener {

    RoundedImageView getDragThumbnail();

    void onUserClicked(User user, int viewCenterX, String reaction);
}
