/*
 * Lists the room-level objects that take dependencies from this component: four move listeners
 * named for audience, group and guest transitions, two fragments, three custom views and the
 * audience recycler view. It is obtained through ActivityComponent.plus, which takes the
 * RoomModule for this level, so it sits below both the application and activity components.
 */
package com.brideria.app.domain.dagger.component;

import com.brideria.app.ui.features.room.AudienceToGroupMoveListener;
import com.brideria.app.ui.features.room.AudienceToGuestMoveListener;
import com.brideria.app.ui.features.room.GroupToAudienceMoveListener;
import com.brideria.app.ui.features.room.GuestToAudienceMoveListener;
import com.brideria.app.ui.screens.FocusUserFragment;
import com.brideria.app.ui.screens.NewRoomFragment;
import com.brideria.app.ui.views.BroadcastLayout;
import com.brideria.app.ui.views.FooterGroupLayout;
import com.brideria.app.ui.views.VideoChatMessage;
import com.brideria.app.ui.views.recyclerview.AudienceRecyclerView;

public interface RoomComponent {

    void inject(AudienceToGroupMoveListener audienceToGroupMoveListener);

    void inject(AudienceToGuestMoveListener audienceToGuestMoveListener);

    void inject(GroupToAudienceMoveListener groupToAudienceMoveListener);

    void inject(GuestToAudienceMoveListener guestToAudienceMoveListener);

    void inject(FocusUserFragment focusUserFragment);

    void inject(NewRoomFragment newRoomFragment);

    void inject(BroadcastLayout broadcastLayout);

    void inject(FooterGroupLayout footerGroupLayout);

    void inject(VideoChatMessage videoChatMessage);

    void inject(AudienceRecyclerView audienceRecyclerView);
}
