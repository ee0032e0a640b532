/*
 * Shows the room's viewers, minus the logged-in user, as a seven-column grid of cells and keeps
 * that grid in step with room changes while attaching remote video to the focused row.
 * Construction injects dependencies from the room component, then wires the adapter, grid layout
 * manager, span lookup, scroll listener, item decoration and focus manager. When scrolling settles
 * the scroll listener reports focused positions to the focus manager, which calls back into
 * onAudienceFocused and onAudienceRemovedFromFocus. Pusher and bus events edit the viewers list
 * held by Room in place, and updateAudienceList then diffs the adapter against it. The host must
 * drive the bus subscription through onResume, onReturningFromBackStack, onPause, onStop and
 * onPopBackStack.
 */
package com.brideria.app.ui.views.recyclerview;

import android.content.Context;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.brideria.app.MushroomApplication;
import com.brideria.app.R;
import com.brideria.app.domain.bus.RoomAudienceMoveBus;
import com.brideria.app.domain.model.Room;
import com.brideria.app.domain.model.User;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.domain.model.pusher.OnGroupChangeEvent;
import com.brideria.app.domain.model.pusher.OnRoomChangeEvent;
import com.brideria.app.domain.model.pusher.PusherModel;
import com.brideria.app.ui.NewGLViewBundle;
import com.brideria.app.ui.adapter.AudienceAdapter;
import com.brideria.app.ui.adapter.diffs.UserStreamListDiffCallback;
import com.brideria.app.ui.features.room.AudienceFocusManager;
import com.brideria.app.ui.features.room.AudienceToGroupMoveListener;
import com.brideria.app.ui.features.room.AudienceToGuestMoveListener;
import com.brideria.app.ui.interactors.OnRoomAudienceTouchListener;
import com.brideria.app.ui.views.recyclerview.itemdecoration.GridSpaceItemDecoration;
import com.brideria.app.webrtc.RoomClient;

import java.util.List;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class AudienceRecyclerView extends RecyclerView implements AudienceAdapter.AudienceAdapterInteractor,
    AudienceFocusManager.AudienceOnFocusInteractor
{

  /**
   * These five fields are set by inject in init; in the layout editor they stay null, as do the
   * adapter and listeners, so no public method may be used there.
   */
  @Inject Room mRoom;
  @Inject UserData mUserData;
  @Inject RoomClient mRoomClient;
  @Inject NewGLViewBundle mNewGLViewBundle;
  @Inject AudienceFocusManager mAudienceFocusManager;

  /**
   * Edge length of one square cell in pixels, fixed at construction and shared with the adapter,
   * decoration and scroll listener.
   */
  private int mAudienceDimen;

  private Subscription mRoomAudienceMoveSubscription;

  private AudienceAdapter mAudienceAdapter;
  private AudienceScrollListener mAudienceScrollListener;

  private AudienceToGroupMoveListener mAudienceToGroupMoveListener;
  private AudienceToGuestMoveListener mAudienceToGuestMoveListener;

  public AudienceRecyclerView(Context context)
  {
    this(context, null);
  }

  public AudienceRecyclerView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public AudienceRecyclerView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);

    init(context);
  }

  private void init(Context context)
  {
    // The layout editor has no application component, so injection and list setup are skipped
    // there.
    if(isInEditMode())
    {
      return;
    }

    // Must run before initAudienceList, which reads mAudienceFocusManager.
    MushroomApplication.getInstance().getRoomComponent().inject(this);

    initAudienceList();
  }

  private void initAudienceList()
  {
    int recyclerViewLeftRightPadding = getResources().getDimensionPixelSize(R.dimen.group_rv_edge_margin);

    // Uses the display width because the view is not yet measured in the constructor; for a width
    // of 1080 and an edge margin of 22, (1080 - 44) / 7 = 148, with integer division dropping any
    // remainder.
    mAudienceDimen = (MushroomApplication.getInstance().fetchDisplayMetrics().widthPixels - recyclerViewLeftRightPadding * 2) / 7;

    // Replaces any top padding from XML with half a cell (74 for a cell of 148); the other three
    // sides are kept.
    setPadding(getPaddingLeft(), mAudienceDimen / 2, getPaddingRight(), getPaddingBottom());

    mAudienceAdapter = new AudienceAdapter(getContext(), mAudienceDimen);
    mAudienceAdapter.setAudienceAdapterInteractor(this);

    // Create a grid manager
    GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),
        7);

    // Set the column size checker
    GridSpanSizeLookUp gridSpanSizeLookUp = new GridSpanSizeLookUp(gridLayoutManager);
    // The span count of 7 must stay equal to the divisor used for mAudienceDimen, or cells will
    // not fill a row.
    gridLayoutManager.setSpanSizeLookup(gridSpanSizeLookUp);

    // Create the ScrollListener which handles the different add-on scale-effects
    mAudienceScrollListener = new AudienceScrollListener(this, gridLayoutManager, gridSpanSizeLookUp, mAudienceDimen);
    setLayoutManager(gridLayoutManager);
    // The decoration reads from the scroll listener, so the listener has to exist before this
    // call.
    addItemDecoration(new GridSpaceItemDecoration(mAudienceScrollListener, mAudienceDimen));
    addOnScrollListener(mAudienceScrollListener);
    setAdapter(mAudienceAdapter);

    // Both move listeners share the adapter and layout manager; updateAdapterLongPressListener
    // picks which one, if any, the adapter uses.
    mAudienceToGroupMoveListener = new AudienceToGroupMoveListener(mAudienceAdapter, gridLayoutManager);
    mAudienceToGuestMoveListener = new AudienceToGuestMoveListener(mAudienceAdapter, gridLayoutManager);

    // The focus manager puts video previews on the focused row once scrolling settles.
    mAudienceFocusManager.setAudienceList(this, mAudienceAdapter);
    mAudienceFocusManager.setAudienceOnFocusInteractor(this);
    // Closes the loop: the scroll listener finds the focused row, the focus manager receives it,
    // and the focus manager calls back into this view.
    mAudienceScrollListener.setOnItemFocusedListener(mAudienceFocusManager);
  }

  /**
   * Only valid after construction outside edit mode, since it forwards the same listener to the
   * adapter and both move listeners created in initAudienceList.
   */
  public void setOnRoomAudienceClickListener(OnRoomAudienceTouchListener onRoomAudienceTouchListener)
  {
    mAudienceAdapter.setOnRoomAudienceTouchListener(onRoomAudienceTouchListener);
    mAudienceToGroupMoveListener.setOnRoomAudienceTouchListener(onRoomAudienceTouchListener);
    mAudienceToGuestMoveListener.setOnRoomAudienceTouchListener(onRoomAudienceTouchListener);
  }

  @Override
  public void onAudienceRendererRemovedFromList(User user, AudienceAdapter.ViewerViewHolder viewerViewHolder)
  {
    // A holder without a frame needs no cleanup; with a null user, only the frame release below
    // happens.
    if(viewerViewHolder != null && viewerViewHolder.mGLFrameLayout != null)
    {
      if(user != null)
      {
        // Hides the loader, overlay and frame and may unsubscribe before the renderer is detached
        // from the frame's texture view.
        onAudienceRemovedFromFocus(user, viewerViewHolder);

        mRoomClient.removeRemoteRenderer(user.getMediaId(), viewerViewHolder.mGLFrameLayout.getGLTextureView());
        mAudienceFocusManager.removeFocusedRenderer(viewerViewHolder.mGLFrameLayout);
      }

      // The frame goes back to the bundle whenever the holder has one, even when no user is given,
      // and the holder lets go of it.
      mNewGLViewBundle.releaseVideoView(viewerViewHolder.mGLFrameLayout);

      // Clearing the field marks the holder as frameless, which onRemoteStreamAdded checks before
      // rendering.
      viewerViewHolder.mGLFrameLayout = null;
    }
  }

  @Override
  public void onAudienceFocused(String streamId, AudienceAdapter.ViewerViewHolder viewerViewHolder)
  {
    // An already subscribed stream renders at once; otherwise the stream is requested and the
    // loader and thumbnail are shown with the frame hidden until onRemoteStreamAdded renders it.
    // The holder's frame must be non-null here.
    if(mRoomClient.isSubscribedStream(streamId))
    {
      mRoomClient.renderRemoteStream(streamId, viewerViewHolder.mGLFrameLayout.getGLTextureView());
      viewerViewHolder.mGLFrameLayout.setVisibility(VISIBLE);
    }
    else
    {
      mRoomClient.subscribeStream(streamId);

      viewerViewHolder.mLoader.setVisibility(VISIBLE);
      viewerViewHolder.mThumbnailOverlay.setVisibility(VISIBLE);
      viewerViewHolder.mGLFrameLayout.setVisibility(GONE);
    }
  }

  @Override
  public void onAudienceRemovedFromFocus(User user, AudienceAdapter.ViewerViewHolder viewerViewHolder)
  {
    viewerViewHolder.mLoader.setVisibility(GONE);
    viewerViewHolder.mThumbnailOverlay.setVisibility(GONE);
    viewerViewHolder.mGLFrameLayout.setVisibility(GONE);

    // Streams of group users and broadcasters stay subscribed; only a plain viewer's stream is
    // dropped. The holder's loader, overlay and frame must all be non-null.
    if(!mRoom.getGroupUsers().contains(user) &&
       !mRoom.getBroadcasters().contains(user))
    {
      mRoomClient.unsubscribeStream(user.getMediaId());
    }
  }

  @Override
  public void onItemFocusComplete()
  {
    if(mAudienceScrollListener != null)
    {
      // Reapplies the scale and translation pass so cells changed by the focus manager match the
      // current scroll offset.
      mAudienceScrollListener.updateViewsOnScroll();
    }
  }

  public void onRemoteStreamAdded(String streamId)
  {
    // Uses a user's index in mRoom.getViewers() as the adapter position, so it depends on the
    // adapter listing users in that same order.
    List<User> viewers = mRoom.getViewers();

    for(int i = 0; i < viewers.size(); i++)
    {
      User user = viewers.get(i);

      if(user.getMediaId().equals(streamId))
      {
        int index = viewers.indexOf(user);
        // Returns null for a position that is off screen, in which case nothing is rendered.
        AudienceAdapter.ViewerViewHolder viewHolder = (AudienceAdapter.ViewerViewHolder) findViewHolderForAdapterPosition(index);

        // Holders are recycled, so the tag check makes sure the holder at this position still
        // shows this user before rendering into it. A room refresh replaces the User objects
        // without rebinding unchanged cells, so the tag is matched by equality (the id).
        if(viewHolder != null && viewHolder.itemView != null &&
            user.equals(viewHolder.itemView.getTag()) &&
            viewHolder.mGLFrameLayout != null)
        {
          mRoomClient.renderRemoteStream(user.getMediaId(), viewHolder.mGLFrameLayout.getGLTextureView());

          viewHolder.mGLFrameLayout.setVisibility(VISIBLE);
        }
      }
    }
  }

  public void onRemoteStreamRemoved(String streamId)
  {
  }

  public void onResume()
  {
    subscribeRoomAudienceMoveBus();
  }

  public void onPause()
  {
    unsubscribeRoomAudienceMoveBus();
  }

  public void onStop()
  {
    unsubscribeRoomAudienceMoveBus();
  }

  public void onAddingFragmentToBackStack()
  {

  }

  public void onReturningFromBackStack()
  {
    subscribeRoomAudienceMoveBus();
  }

  public void onPopBackStack()
  {
    unsubscribeRoomAudienceMoveBus();
  }

  private void subscribeRoomAudienceMoveBus()
  {
    // Makes repeated subscribe calls harmless, such as onResume followed by
    // onReturningFromBackStack.
    if(mRoomAudienceMoveSubscription == null || mRoomAudienceMoveSubscription.isUnsubscribed())
    {
      // Events are moved to the main thread because the handler edits the list and notifies the
      // adapter.
      mRoomAudienceMoveSubscription = RoomAudienceMoveBus.getInstance().getObservable()
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Action1<RoomAudienceMoveBus.RoomAudienceMoveBusEvent>()
          {
            @Override
            public void call(RoomAudienceMoveBus.RoomAudienceMoveBusEvent roomAudienceMoveBusEvent)
            {
              List<User> viewers = mRoom.getViewers();
              User user = roomAudienceMoveBusEvent.mUser;

              // Codes 1 and 8 remove the user, codes 5 and 11 add the user if absent, and any
              // other code is ignored.
              switch(roomAudienceMoveBusEvent.mRoomAudienceMoveTypeEvent)
              {
                case 1:
                case 8:
                  // Removal and the rediff happen even when the user was not in the list.
                  viewers.remove(user);
                  updateAudienceList();
                  break;
                case 5:
                case 11:
                  if(!viewers.contains(user))
                  {
                    viewers.add(user);
                    updateAudienceList();
                  }
                  break;
              }
            }
          });
    }
  }

  private void unsubscribeRoomAudienceMoveBus()
  {
    if(mRoomAudienceMoveSubscription != null && !mRoomAudienceMoveSubscription.isUnsubscribed())
    {
      mRoomAudienceMoveSubscription.unsubscribe();
      // Nulling the field lets the next subscribe call create a new subscription.
      mRoomAudienceMoveSubscription = null;
    }
  }

  public void update()
  {
    updateAudienceList();

    // Jumping to the top puts the first row in focus; checkFocus then looks for it after layout.
    scrollToPosition(0);
    checkFocus();
  }

  /**
   * The owner's long press moves viewers to guests, a broadcaster gets no long press and withdraws
   * any pending group press, and everyone else's long press moves viewers to the group; this is
   * rechecked on each list update because roles can change between events.
   */
  private void updateAdapterLongPressListener()
  {
    // if I am the owner of the room then add onViewerLongPressListener that allows me to add a user to Guests
    if(mRoom.amITheOwner(mUserData))
    {
      mAudienceAdapter.setOnViewerLongPressListener(mAudienceToGuestMoveListener);
    }
    // am i among the Broadcasters ?
    else if(mRoom.amIAmongTheBroadcasters(mUserData))
    {
      // If I was earlier pressing someone to add him/her to Group, withdraw that action
      if(mAudienceAdapter.getOnViewerLongPressListener() instanceof AudienceToGroupMoveListener)
      {
        mAudienceToGroupMoveListener.onRelease();
      }
      mAudienceAdapter.setOnViewerLongPressListener(null);
    }
    // If none of the above then it means I am simply a viewer
    else
    {
      mAudienceAdapter.setOnViewerLongPressListener(mAudienceToGroupMoveListener);
    }
  }

  private void updateAudienceList()
  {
    updateAdapterLongPressListener();

    // Remove the user from viewers
    mRoom.getViewers().remove(mUserData.getUser());

    // Find the difference and efficiently update the recyclerview
    DiffUtil.DiffResult diffResult
        = DiffUtil.calculateDiff(new UserStreamListDiffCallback(mAudienceAdapter.getUsers(), mRoom.getViewers()));
    // Read before the adapter changes, since inserting cells can move the grid off its top.
    boolean atTop = !canScrollVertically(-1);
    // oldCount includes placeholder cells while oldSize counts users only; their difference is
    // what the diff never reports.
    int oldCount = mAudienceAdapter.getItemCount();
    int oldSize = mAudienceAdapter.getUsers().size();
    // The new users must be set before dispatching so that the adapter's counts match what the
    // diff announces.
    mAudienceAdapter.setUsers(mRoom.getViewers());
    diffResult.dispatchUpdatesTo(mAudienceAdapter);
    // The diff counts users only; the placeholder cells that pad the grid to 100 come and go here.
    int toldCount = oldCount + mAudienceAdapter.getUsers().size() - oldSize;
    // Example: 3 users and 100 cells become 5 users; the diff inserts 2, so the view expects 100 +
    // 5 - 3 = 102, and if the adapter still reports 100 the 2 surplus cells at positions 100 and
    // 101 are reported as removed.
    if(toldCount > mAudienceAdapter.getItemCount())
    {
      mAudienceAdapter.notifyItemRangeRemoved(mAudienceAdapter.getItemCount(), toldCount - mAudienceAdapter.getItemCount());
    }
    else if(toldCount < mAudienceAdapter.getItemCount())
    {
      mAudienceAdapter.notifyItemRangeInserted(toldCount, mAudienceAdapter.getItemCount() - toldCount);
    }
    // Cells inserted at the top would be laid out above the first row, at scale 0; a grid at its
    // top stays there.
    if(atTop)
    {
      scrollToPosition(0);
    }
  }

  private void checkFocus()
  {
    // Posting defers the search until after pending layout, and findFocusItems delays it a further
    // 500 ms, dropping any earlier pending search.
    post(new Runnable()
    {
      @Override
      public void run()
      {
        if(mAudienceScrollListener != null)
        {
          mAudienceScrollListener.findFocusItems();
        }
      }
    });
  }

  /**
   * When we receive an event from Pusher about any change in room state(which might affect the list of Audience)
   * @param pusherModel       The PusherModel which carries the information about this action
   */
  public void onPusherReceived(PusherModel pusherModel)
  {
    List<User> viewers = mRoom.getViewers();

    if(pusherModel instanceof OnRoomChangeEvent)
    {
      OnRoomChangeEvent event = (OnRoomChangeEvent) pusherModel;
      User user = event.getUser();

      // Event names that are not listed keep -1 and fall through both switches without effect.
      int eventInt = -1;

      switch(event.getEvent())
      {
        case "OWNER_LEFT_ROOM":
          eventInt = 4;
          break;
        case "GUEST_REMOVED":
          eventInt = 5;
          break;
        case "GUEST_ADDED":
          eventInt = 0;
          break;
        case "GUEST_JOINED_ROOM":
          eventInt = 1;
          break;
        case "GUEST_LEFT_ROOM":
          eventInt = 2;
          break;
        case "USER_LEFT_ROOM":
          eventInt = 3;
          break;
        case "USER_JOINED_ROOM":
          eventInt = 6;
          break;
      }

      switch(eventInt)
      {
        case 0:                           // Guest is added
        case 1:                           // New guest joined the same room
        case 2:                           // Guest left the room
        case 3:
          // Only a user who is present triggers removal and a rediff.
          if(viewers.contains(user))
          {
            viewers.remove(user);
            updateAudienceList();
          }
          break;
        case 4:
          // Each broadcaster other than the logged-in user is appended to the viewers, then the
          // list is diffed once.
          List<User> broadcasters = mRoom.getBroadcasters();
          for(int i = 0; i < broadcasters.size(); i++)
          {
            User broadcaster = broadcasters.get(i);
            if(!broadcaster.equals(mRoom.getLoggedInUser()))
            {
              viewers.add(broadcaster);
            }
          }
          updateAudienceList();
          break;
        case 5:
        case 6:
          if(!viewers.contains(user))
          {
            viewers.add(user);
            updateAudienceList();
          }
          break;
      }
    }

    else if(pusherModel instanceof OnGroupChangeEvent)
    {
      OnGroupChangeEvent event = (OnGroupChangeEvent) pusherModel;
      // Compares the group that Room holds with the group carried by the event.
      List<User> oldGroupList = mRoom.getGroupUsers();
      List<User> updatedGroupList = event.getGroupUsers();

      int eventInt = -1;

      switch(event.getEvent())
      {
        case "USER_JOINED_GROUP":
          eventInt = 0;
          break;
        case "USER_LEFT_GROUP":
          eventInt = 1;
          break;
      }

      switch(eventInt)
      {
        // Users who dropped out of the group and are neither broadcasting nor already viewers
        // return to the audience; then every member of the new group leaves it. Each change runs a
        // full diff.
        case 0:
          for(int i = 0; i < oldGroupList.size(); i++)
          {
            User user = oldGroupList.get(i);

            if(!updatedGroupList.contains(user) &&                  // User was removed from the group
               !mRoom.getBroadcasters().contains(user) &&           // User is not among the broadcaster
               !viewers.contains(user))                             // User is not already in the audience
            {
              viewers.add(user);
              updateAudienceList();
            }
          }

          for(int i = 0; i < updatedGroupList.size(); i++)
          {
            User user = updatedGroupList.get(i);

            if(viewers.contains(user))
            {
              viewers.remove(user);
              updateAudienceList();
            }
          }
          break;
        case 1:       // User left Group
          // Only the return-to-audience pass runs here, since nobody new joined the group.
          for(int i = 0; i < oldGroupList.size(); i++)
          {
            User user = oldGroupList.get(i);

            if(!updatedGroupList.contains(user) &&                  // User was removed from the group
               !mRoom.getBroadcasters().contains(user) &&           // User is not among the broadcaster
               !viewers.contains(user))                             // User is not already in the audience
            {
              viewers.add(user);
              updateAudienceList();
            }
          }
          break;
      }
    }
  }
}
