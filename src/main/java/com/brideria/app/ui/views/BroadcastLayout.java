/*
 * Shows a room's live video grid with an owner header, keeping the adapter's list in step with the
 * injected Room's broadcaster list and attaching local or remote WebRTC streams to each visible
 * tile. Room changes arrive from push events through onPusherReceived and, while subscribed, from
 * the room-audience-move bus. Both edit the shared broadcaster list in place and then call
 * updateBroadcastList, which pins the owner first, diffs into the adapter, binds streams and
 * resizes tiles. The host forwards lifecycle and back-stack calls to open and close the bus
 * subscription, and forwards network results to onTransactionReceived to drive the follow button.
 */
package com.brideria.app.ui.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewCompat;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.brideria.app.MushroomApplication;
import com.brideria.app.R;
import com.brideria.app.domain.bus.RoomAudienceMoveBus;
import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.domain.model.ConfigData;
import com.brideria.app.domain.model.JoinUser;
import com.brideria.app.domain.model.Relationship;
import com.brideria.app.domain.model.Relationships;
import com.brideria.app.domain.model.Room;
import com.brideria.app.domain.model.User;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.domain.model.pusher.OnGroupChangeEvent;
import com.brideria.app.domain.model.pusher.OnRoomChangeEvent;
import com.brideria.app.domain.model.pusher.PusherModel;
import com.brideria.app.net.BaseTransaction;
import com.brideria.app.net.ImageLoader;
import com.brideria.app.net.RetrofitRequest;
import com.brideria.app.net.transaction.AddGuestTransaction;
import com.brideria.app.net.transaction.FetchRelationshipTransaction;
import com.brideria.app.net.transaction.FollowTransaction;
import com.brideria.app.net.transaction.RemoveGuestTransaction;
import com.brideria.app.net.transaction.UnfollowTransaction;
import com.brideria.app.ui.adapter.StreamListAdapter;
import com.brideria.app.ui.adapter.diffs.UserStreamListDiffCallback;
import com.brideria.app.ui.features.room.GuestToAudienceMoveListener;
import com.brideria.app.ui.interactors.HomeActivityInteractor;
import com.brideria.app.ui.interactors.OnRoomAudienceTouchListener;
import com.brideria.app.util.ImageUrlUtil;
import com.brideria.app.webrtc.RoomClient;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.webrtc.EglBase;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Implements the adapter's renderer callbacks, so it is told when a tile binds and when a tile is
 * removed and can attach or detach the matching stream.
 */
public class BroadcastLayout extends FrameLayout implements
        StreamListAdapter.OnVideoRendererBindListener {

    private final String LOG_TAG = getClass().getSimpleName();

    @BindView(R.id.broadcast_mask)
    VideoPlayerViewMask mBroadcastMask;
    @BindView(R.id.owner_layout)
    FrameLayout mOwnerLayout;
    /**
     * Label shown on the follow button while it is checked; mPlusAddCopy below is the label while
     * unchecked.
     */
    @Inject
    String mCheckMarkAddedCopy;
    @Inject
    String mPlusAddCopy;
    /**
     * Its broadcaster list is the single source of tile order; event handlers change it in place
     * before each refresh.
     */
    @Inject
    Room mRoom;
    @Inject
    EglBase.Context mEglContext;
    @Inject
    ConfigData mConfigData;
    @Inject
    UserData mUserData;
    /**
     * Supplies the owner used by the header, the follow button and both follow response handlers.
     */
    @Inject
    JoinUser mJoinUser;
    /**
     * Read only by trackJoinRoom, where its id is sent as the int2 field of the join event.
     */
    @Inject
    User mClickedOwner;
    @Inject
    RoomClient mRoomClient;
    @Inject
    EventTracker mEventTracker;
    @Inject
    RetrofitRequest mRetrofitRequest;
    /**
     * Duration for the alpha fades run during stream dragging.
     */
    @Inject
    int mDefaultAnimationDuration;
    @BindView(R.id.broadcast_list)
    RecyclerView mBroadcastList;
    /**
     * Created in initBroadcastList, so it stays null when the view is inflated in the layout
     * editor.
     */
    private StreamListAdapter mBroadcastAdapter;
    /**
     * Non-null and active only between subscribeRoomAudienceMoveBus and
     * unsubscribeRoomAudienceMoveBus.
     */
    private Subscription mRoomAudienceMoveSubscription;
    @BindView(R.id.owner_thumbnail)
    ImageView mOwnerThumbnail;
    @BindView(R.id.owner_userName)
    ShroomTextView mOwnerUserName;
    @BindView(R.id.owner_followBtn)
    ShroomCheckableButton mOwnerFollowBtn;
    @BindView(R.id.owner_status)
    ShroomTextView mOwnerIsOfflineNow;
    @BindView(R.id.closeRoom)
    ImageView mCloseRoom;
    private HomeActivityInteractor mHomeActivityInteractor;
    private GuestToAudienceMoveListener mGuestToAudienceMoveListener;
    private View mRootView;

    /**
     * The other two constructors chain into this one, so init runs exactly once for every
     * construction path.
     */
    public BroadcastLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BroadcastLayout(@NonNull Context context) {
        this(context, null);
    }

    public BroadcastLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        mRootView = LayoutInflater.from(context).inflate(R.layout.boradcast_layout, this);
        ButterKnife.bind(this, mRootView);

        // if we are just showing the IDE layout, dont go ahead.
        if (isInEditMode()) {
            // Returning here skips injection and list setup, so injected fields and the adapter
            // stay null in editor previews.
            return;
        }

        // Injection has to come before initBroadcastList, because the adapter is built from the
        // injected EGL context, user data and config data.
        MushroomApplication.getInstance().getRoomComponent().inject(this);

        initBroadcastList();
    }

    private void initBroadcastList() {
        mBroadcastAdapter = new StreamListAdapter(1,
                mEglContext, mUserData, mConfigData);
        mBroadcastAdapter.setOnVideoRendererBindListener(this);
        // Two-column grid whose span sizes depend on the current item count.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With 1 item the tile spans both columns. With 3 items the first tile takes a
                // full row and the other two share the second row. With 2 or 4 items every tile
                // takes one column, giving a 1x2 or 2x2 grid.
                switch (mBroadcastAdapter.getItemCount()) {
                    case 3:
                        return position == 0 ? 2 : 1;
                    case 1:
                        return 2;
                    default:
                        return 1;
                }
            }
        });
        // With no item animator, diff updates are applied at once instead of being animated.
        mBroadcastList.setItemAnimator(null);
        mBroadcastList.setLayoutManager(gridLayoutManager);
        mBroadcastList.setAdapter(mBroadcastAdapter);
        // The long-press listener gets the same adapter and layout manager, so dragging a tile
        // works on the grid's own positions.
        mGuestToAudienceMoveListener = new GuestToAudienceMoveListener(mBroadcastAdapter,
                gridLayoutManager);
        mBroadcastAdapter.setOnViewerLongPressListener(mGuestToAudienceMoveListener);
    }

    @OnClick(R.id.closeRoom)
    public void closeRoom() {
        // The interactor is only set through setHomeActivityInteractor, so the close click does
        // nothing until the host provides one.
        if (mHomeActivityInteractor != null) {
            mHomeActivityInteractor.removeFragmentFromTop();
        }
    }

    @OnClick(R.id.owner_followBtn)
    public void onOwnerFollowBtnClicked() {
        // Reads the button's current checked state: checked sends a follow, unchecked sends an
        // unfollow. The response handlers later set the checked state to the server's result.
        if (mJoinUser.isValid()) {
            if (mOwnerFollowBtn.isChecked()) {
                trackFollow("follow", "add", mJoinUser.getRoom().getOwner().getId());
                scheduleFollowTransaction(mJoinUser.getRoom().getOwner());
            } else {
                trackFollow("follow", "remove", mJoinUser.getRoom().getOwner().getId());
                scheduleUnfollowTransaction(mJoinUser.getRoom().getOwner());
            }
        }
    }

    /**
     * Fills generic slot keys for the "engagement" event. For example, a follow from the header
     * gives string1 "follow", string2 "room_header", string3 "add", int1 the room id and int2 the
     * owner id.
     */
    private void trackFollow(String type, String action, String userId) {
        ArrayMap<String, String> data = new ArrayMap<>();
        data.put("string1", type);
        data.put("string2", "room_header");
        data.put("string3", action);
        data.put("int1", mRoom.getId());
        data.put("int2", userId);
        mEventTracker.track("engagement", data);
    }

    @OnCheckedChanged(R.id.owner_followBtn)
    public void onOwnerFollowBtnCheckChange() {
        if (mOwnerFollowBtn.isChecked()) {
            mOwnerFollowBtn.setText(mCheckMarkAddedCopy);
        } else {
            mOwnerFollowBtn.setText(mPlusAddCopy);
        }
    }

    @Override
    public void onBindVideoRenderer(User user, StreamListAdapter.StreamViewHolder holder) {
        // Sizes the tile for the current item count before a stream is attached; measureViewHolder
        // handles a null holder by itself.
        measureViewHolder(holder);

        if (holder != null) {
            GLFrameLayout glFrameLayout = holder.mGLFrameLayout;

            // the current user renders the local stream, others the remote one
            String mediaId = user.getMediaId();
            // The current user's tile renders the local camera stream. Other users' tiles go
            // through loadStream, and only when they have a non-empty media id.
            if (user.getId().equalsIgnoreCase(mUserData.getUser().getId())) {
                mRoomClient.renderLocalStream(glFrameLayout.getGLTextureView());
                holder.mGLFrameLayout.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(mediaId)) {
                loadStream(holder.mGLFrameLayout, mediaId);
            }
        }
    }

    /**
     * If the stream is already subscribed it is rendered, unmuted and shown, and group volume is
     * reapplied. Otherwise the subscription is only requested, and rendering waits until
     * onRemoteStreamAdded calls back here for that id.
     */
    private void loadStream(GLFrameLayout glFrameLayout, String mediaId) {
        if (mRoomClient.isSubscribedStream(mediaId)) {
            mRoomClient.renderRemoteStream(mediaId, glFrameLayout.getGLTextureView());
            mRoomClient.setAudioEnabled(mediaId, true);
            glFrameLayout.setVisibility(View.VISIBLE);
            updateBroadcastVolume(mRoom.getGroupUsers());
        } else {
            mRoomClient.subscribeStream(mediaId);
        }
    }

    @Override
    public void onVideoRendererRemovedFromList(User user, StreamListAdapter.StreamViewHolder holder) {
        // Tears down the remote subscription and the remote renderer, and also detaches the local
        // stream from this texture view, whichever user the tile showed.
        if (holder != null && holder.mGLFrameLayout != null && user != null) {
            // unsubscribe from this stream since we are removing the holder.
            mRoomClient.unsubscribeStream(user.getMediaId());
            mRoomClient.removeRemoteRenderer(user.getMediaId(), holder.mGLFrameLayout.getGLTextureView());
            mRoomClient.removeLocalStream(holder.mGLFrameLayout.getGLTextureView());
        }
    }

    /**
     * Needs the adapter from initBroadcastList. The same listener goes to both the adapter and the
     * drag listener, so taps and long-press drags report to one place.
     */
    public void setOnRoomAudienceClickListener(OnRoomAudienceTouchListener onRoomAudienceTouchListener) {
        mBroadcastAdapter.setOnRoomAudienceTouchListener(onRoomAudienceTouchListener);
        mGuestToAudienceMoveListener.setOnRoomAudienceTouchListener(onRoomAudienceTouchListener);
    }

    public void setHomeActivityInteractor(HomeActivityInteractor homeActivityInteractor) {
        mHomeActivityInteractor = homeActivityInteractor;
    }

    public VideoPlayerViewMask getBroadcastMask() {
        return mBroadcastMask;
    }

    public FrameLayout getOwnerLayout() {
        return mOwnerLayout;
    }

    // Host activity callbacks
    /*============================================================*/
    public void onResume() {
        // Re-subscribing is harmless, because subscribeRoomAudienceMoveBus does nothing while a
        // live subscription exists.
        subscribeRoomAudienceMoveBus();
    }

    public void onPause() {
        // Pause, stop, adding a fragment over this one and popping it all close the bus
        // subscription, so moves are only handled while this view is in front.
        unsubscribeRoomAudienceMoveBus();
    }

    public void onStop() {
        unsubscribeRoomAudienceMoveBus();
    }
    /*============================================================*/

    // Home activity interface
    /*============================================================*/
    public void onAddingFragmentToBackStack() {
        unsubscribeRoomAudienceMoveBus();
    }

    public void onReturningFromBackStack() {
        subscribeRoomAudienceMoveBus();
    }

    public void onPopBackStack() {
        unsubscribeRoomAudienceMoveBus();
    }
    /*============================================================*/

    // Room Audience Move
    /*============================================================*/
    private void subscribeRoomAudienceMoveBus() {
        // The guard prevents a second concurrent subscription, which would apply every bus event
        // twice.
        if (mRoomAudienceMoveSubscription == null
                || mRoomAudienceMoveSubscription.isUnsubscribed()) {
            // Events are observed on the main thread because the handler edits the adapter and
            // views.
            mRoomAudienceMoveSubscription = RoomAudienceMoveBus.getInstance().getObservable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<RoomAudienceMoveBus.RoomAudienceMoveBusEvent>() {
                        @Override
                        public void call(RoomAudienceMoveBus.RoomAudienceMoveBusEvent evt) {
                            List<User> broadcasters = mRoom.getBroadcasters();
                            User roomAudienceMoveUser = evt.mUser;
                            // Type 8 schedules an add-guest request, appends the user if absent
                            // and refreshes. Type 11 schedules a remove-guest request, drops the
                            // user, mutes their stream and refreshes. The local list changes right
                            // away, without waiting for the server reply. Any other type is
                            // ignored.
                            switch (evt.mRoomAudienceMoveTypeEvent) {
                                case 8:
                                    scheduleAddGuestTransaction(roomAudienceMoveUser.getId());
                                    if (!broadcasters.contains(roomAudienceMoveUser)) {
                                        broadcasters.add(roomAudienceMoveUser);
                                        updateBroadcastList();
                                    }
                                    break;
                                case 11:
                                    scheduleRemoveGuestTransaction(roomAudienceMoveUser.getId());
                                    broadcasters.remove(roomAudienceMoveUser);
                                    mRoomClient.setAudioEnabled(roomAudienceMoveUser.getMediaId(), false);
                                    updateBroadcastList();
                                    break;
                                default:
                            }

                        }
                    });
        }
    }

    private void unsubscribeRoomAudienceMoveBus() {
        // Setting the field to null lets the next subscribe call create a fresh subscription.
        if (mRoomAudienceMoveSubscription != null
                && !mRoomAudienceMoveSubscription.isUnsubscribed()) {
            mRoomAudienceMoveSubscription.unsubscribe();
            mRoomAudienceMoveSubscription = null;
        }
    }
    /*============================================================*/

    // Stream Drag callback
    public void onPrepareToDragStream() {
        // The offline label fades out unless both the thumbnail and the label are already gone.
        if (mOwnerThumbnail.getVisibility() == View.GONE && mOwnerIsOfflineNow.getVisibility() == View.GONE) {
            // do nothing.
        } else {
            ViewCompat.animate(mOwnerIsOfflineNow).alpha(0).setDuration(mDefaultAnimationDuration);
        }
    }

    public void onDragStreamFinished() {
        // After a drop the label is only revealed when no broadcasters remain. It starts at alpha
        // 0 so it fades in together with the thumbnail.
        if (mRoom.getBroadcasters().isEmpty()) {
            // The user has been dropped but there is none in the broadcasters so show the owner offline message.
            ViewCompat.setAlpha(mOwnerIsOfflineNow, 0);
            mOwnerIsOfflineNow.setVisibility(View.VISIBLE);
            ViewCompat.animate(mOwnerIsOfflineNow).alpha(1).setDuration(mDefaultAnimationDuration);
            ViewCompat.animate(mOwnerThumbnail).alpha(1).setDuration(mDefaultAnimationDuration);
        }
    }

    /**
     * We will update all owner details here.
     */
    public void updateOwnerDetails() {
        // set owner data.
        mOwnerIsOfflineNow.setText(getContext().getString(R.string.offline_message, mJoinUser.getRoom().getOwner().getUserName()));
        // Loads the owner's thumbnail from a URL built from the owner id and the user and config
        // data.
        ImageLoader.getInstance().loadImage(getContext(), mOwnerThumbnail,
                ImageUrlUtil.getThumbUrl(mUserData, mConfigData, mJoinUser.getRoom().getOwner().getId()));
        mOwnerUserName.setText(mJoinUser.getRoom().getOwner().getUserName());

        // The follow button is made visible only when the owner is not the current user; this
        // method never hides it.
        if (!mJoinUser.getRoom().getOwner().getId().equalsIgnoreCase(mUserData.getUser().getId())) {
            mOwnerFollowBtn.setVisibility(View.VISIBLE);
        }
        // Asks for the relationship with the owner. The reply comes through onTransactionReceived
        // to handleFetchRelationshipTransaction, which sets the button and records the join event.
        ArrayList<String> userIds = new ArrayList<>();
        userIds.add(mJoinUser.getRoom().getOwner().getId());
        scheduleFetchRelationshipTransaction(userIds);
    }

    private void trackJoinRoom(Relationship relationship) {
        // A room counts as live when the viewer owns it or the owner is among the broadcasters.
        // The relation is "self" for the owner, otherwise "friend" when following and "follow"
        // when not. For example, a non-following viewer in a room without the owner sends string1
        // "offline" and string2 "follow". The relationship is only read when the viewer is not the
        // owner.
        boolean isSelf = mRoom.getOwner().getId().equalsIgnoreCase(mUserData.getUser().getId());
        boolean isLive = isSelf || mRoom.getBroadcasters().contains(mRoom.getOwner());
        String relation = "self";
        if (!isSelf) {
            relation = relationship.isFollowing() ? "friend" : "follow";
        }

        ArrayMap<String, String> data = new ArrayMap<>();
        data.put("string1", isLive ? "live" : "offline");
        data.put("string2", relation);
        data.put("int1", mRoom.getId());
        data.put("int2", mClickedOwner.getId());
        mEventTracker.track("join_room", data);
    }

    // Diff util list updates here.
    public void update() {
        // Public entry for callers that changed the room's broadcasters and need the grid
        // refreshed.
        updateBroadcastList();
    }

    private void updateBroadcastList() {
        // Move owner to first position always. We fetch the index of the current owner.
        int ownerIndex = mRoom.getBroadcasters().indexOf(mRoom.getOwner());
        // If the owner is not in the first index, move the owner to first index.
        // This isn't required if the owner is not found in the broadcast list.
        if (ownerIndex > 0) {
            User user = mRoom.getBroadcasters().get(ownerIndex);
            mRoom.getBroadcasters().remove(user);
            mRoom.getBroadcasters().add(0, user);
        }
        // The diff compares the adapter's current users with the new list before setUsers replaces
        // them, and is only dispatched afterwards. This order lets the adapter receive exact
        // insert, remove and move notices.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new UserStreamListDiffCallback(mBroadcastAdapter.getUsers(), mRoom.getBroadcasters()));
        mBroadcastAdapter.setUsers(mRoom.getBroadcasters());
        result.dispatchUpdatesTo(mBroadcastAdapter);
        // After the diff, visible tiles get their streams and every attached tile is resized for
        // the new count.
        checkAndSubscribeToStream();
        measureBroadcastList();
    }

    private void checkAndSubscribeToStream() {
        RecyclerView.ViewHolder holder;
        int adapterPosition;
        // Walks only the children that are currently laid out; off-screen items get their stream
        // later through onBindVideoRenderer.
        for (int i = 0; i < mBroadcastList.getLayoutManager().getChildCount(); i++) {
            View child = mBroadcastList.getLayoutManager().getChildAt(i);
            holder = mBroadcastList.findContainingViewHolder(child);
            if (holder instanceof StreamListAdapter.StreamViewHolder) {
                StreamListAdapter.StreamViewHolder streamViewHolder = (StreamListAdapter.StreamViewHolder) holder;
                adapterPosition = holder.getAdapterPosition();
                User currentBroadcaster = mBroadcastAdapter.getItem(adapterPosition);
                // A tile with no user at its position or no video frame is skipped.
                if (currentBroadcaster == null || streamViewHolder.mGLFrameLayout == null) {
                    // strange situation. do nothing.
                } else {
                    if (currentBroadcaster.getId().equalsIgnoreCase(mUserData.getUser().getId())) {
                        mRoomClient.renderLocalStream(streamViewHolder.mGLFrameLayout.getGLTextureView());
                        streamViewHolder.mGLFrameLayout.setVisibility(View.VISIBLE);
                    } else {
                        // let us see if we have this stream ready, else we subscribe to the stream.
                        loadStream(streamViewHolder.mGLFrameLayout, currentBroadcaster.getMediaId());
                    }
                }
            }
        }
    }

    /**
     * Method to receive pusher models
     *
     * @param pusherModel the received room or group change event
     */
    public void onPusherReceived(PusherModel pusherModel) {
        if (pusherModel instanceof OnRoomChangeEvent) {
            List<User> broadcasters = mRoom.getBroadcasters();
            OnRoomChangeEvent onRoomChangeEvent = (OnRoomChangeEvent) pusherModel;
            User user = onRoomChangeEvent.getUser();
            switch (onRoomChangeEvent.getEvent()) {
                // The owner is inserted at index 0 or moved there; the grid is only refreshed when
                // the list actually changes.
                case "OWNER_JOINED_ROOM":
                    if (!broadcasters.contains(user)) {
                        broadcasters.add(0, user);
                        updateBroadcastList();
                    } else {
                        // If it isnt the first position, Remove and add again.
                        if (broadcasters.indexOf(user) != 0) {
                            broadcasters.remove(user);
                            broadcasters.add(0, user);
                            updateBroadcastList();
                        }
                    }
                    break;
                case "OWNER_LEFT_ROOM":
                    // The owner leaving removes the owner, mutes every remaining broadcaster and
                    // then clears the whole list, so the grid ends up empty.
                    broadcasters.remove(user);
                    for (int i = 0; i < broadcasters.size(); i++) {
                        mRoomClient.setAudioEnabled(broadcasters.get(i).getMediaId(), false);
                    }
                    broadcasters.clear();
                    updateBroadcastList();
                    break;
                case "GUEST_ADDED":
                case "GUEST_JOINED_ROOM":
                    // Adds the guest only once. Volume is reapplied from the room's group users
                    // before the refresh.
                    if (!broadcasters.contains(user)) {
                        broadcasters.add(user);
                    }
                    updateBroadcastVolume(mRoom.getGroupUsers());
                    updateBroadcastList();
                    break;
                case "GUEST_REMOVED":
                    // GUEST_REMOVED has no break: it mutes the guest and then falls into the
                    // GUEST_LEFT_ROOM case, which removes the guest and refreshes.
                    if (broadcasters.contains(user)) {
                        mRoomClient.setAudioEnabled(user.getMediaId(), false);
                    }
                case "GUEST_LEFT_ROOM":
                    if (broadcasters.contains(user)) {
                        broadcasters.remove(user);
                        updateBroadcastList();
                    }
                    break;
            }
        } else if (pusherModel instanceof OnGroupChangeEvent) {
            OnGroupChangeEvent onRoomChangeEvent = (OnGroupChangeEvent) pusherModel;
            switch (onRoomChangeEvent.getEvent()) {
                // Group membership changes only adjust broadcaster volume; the grid is not
                // touched.
                case "USER_JOINED_GROUP":
                case "USER_LEFT_GROUP":
                    updateBroadcastVolume(onRoomChangeEvent.getGroupUsers());
                    break;
            }
        }
    }

    private void updateBroadcastVolume(List<User> groupUsers) {
        // One group user or fewer keeps full volume 1.0; more than one lowers it to 0.4. For
        // example, 3 group users set 0.4 on every broadcaster's media id.
        double volumeLevel = 1.0;
        if (groupUsers.size() > 1) {
            volumeLevel = 0.4;
        }
        for (int i = 0; i < mRoom.getBroadcasters().size(); i++) {
            mRoomClient.setAudioVolume(mRoom.getBroadcasters().get(i).getMediaId(), volumeLevel);
        }
    }

    public void onRemoteStreamRemoved(String streamId) {
    }

    /**
     * Finds the broadcaster whose media id matches the new stream and uses its list index as the
     * adapter position. This relies on updateBroadcastList having given the adapter the same
     * order.
     */
    public void onRemoteStreamAdded(String streamId) {
        Log.d(LOG_TAG, "onRemoteStreamAdded: " + streamId);
        List<User> broadcasters = mRoom.getBroadcasters();
        for (int i = 0; i < broadcasters.size(); i++) {
            User user = broadcasters.get(i);
            Log.d(LOG_TAG, "broadcasters.get(i).getMediaId(): " + user.getMediaId());
            if (user.getMediaId().equals(streamId)) {
                Log.d(LOG_TAG, "Found broadcasters.get(i).getMediaId(): " + user.getMediaId());
                int adapterPosition = broadcasters.indexOf(user);
                StreamListAdapter.StreamViewHolder viewHolder = (StreamListAdapter.StreamViewHolder) mBroadcastList.findViewHolderForAdapterPosition(adapterPosition);
                if (viewHolder != null && viewHolder.itemView != null) {
                    User taggedUser = (User) viewHolder.itemView.getTag();
                    Log.d(LOG_TAG, "taggedUser.getMediaId():  " + taggedUser.getId());
                    // The tile's tagged user must match before loading, so a recycled tile bound
                    // to another user does not receive this stream.
                    if (taggedUser.getId().equalsIgnoreCase(user.getId())) {
                        Log.d(LOG_TAG, "Found taggedUser.getMediaId():  " + taggedUser.getId());
                        loadStream(viewHolder.mGLFrameLayout, user.getMediaId());
                    }
                }
            }
        }
    }

    public void onRoomConnected() {
        // Once the room connection is up, streams are bound for every visible tile.
        checkAndSubscribeToStream();
    }

    public void onTransactionReceived(BaseTransaction transaction) {
        // Only follow, unfollow and relationship results are handled; other transaction types are
        // ignored.
        if (transaction instanceof FollowTransaction) {
            handleFollowTransaction((FollowTransaction) transaction);
        } else if (transaction instanceof UnfollowTransaction) {
            handleUnfollowTransaction((UnfollowTransaction) transaction);
        } else if (transaction instanceof FetchRelationshipTransaction) {
            handleFetchRelationshipTransaction((FetchRelationshipTransaction) transaction);
        }
    }

    // Schedule transactions
    /*============================================================*/
    private void scheduleAddGuestTransaction(String userId) {
        // Guest add and remove requests both carry the user id and the current room id.
        mRetrofitRequest.scheduleRequest(new AddGuestTransaction(userId, mRoom.getId()));
    }

    private void scheduleRemoveGuestTransaction(String userId) {
        mRetrofitRequest.scheduleRequest(new RemoveGuestTransaction(userId, mRoom.getId()));
    }

    private void scheduleFollowTransaction(User userToFollow) {
        mRetrofitRequest.scheduleRequest(new FollowTransaction(userToFollow));
    }

    private void scheduleUnfollowTransaction(User userToUnfollow) {
        mRetrofitRequest.scheduleRequest(new UnfollowTransaction(userToUnfollow));
    }

    private void scheduleFetchRelationshipTransaction(ArrayList<String> userIds) {
        mRetrofitRequest.scheduleRequest(new FetchRelationshipTransaction(userIds));
    }
    /*============================================================*/

    // Transaction responses
    /*============================================================*/
    private void handleFollowTransaction(FollowTransaction followTransaction) {
        // Only responses about the room owner matter. A successful follow leaves the button
        // checked, and a failed one unchecks it.
        if (followTransaction.getUser().getId().equalsIgnoreCase(mJoinUser.getRoom().getOwner().getId())) {
            mOwnerFollowBtn.setChecked(followTransaction.isTransactionSuccess());
        }
    }

    private void handleUnfollowTransaction(UnfollowTransaction unfollowTransaction) {
        if (unfollowTransaction.getUser().getId().equalsIgnoreCase(mJoinUser.getRoom().getOwner().getId())) {
            // Inverted for unfollow: success leaves the button unchecked, and failure checks it
            // again, returning it to its earlier state.
            mOwnerFollowBtn.setChecked(!unfollowTransaction.isTransactionSuccess());
        }
    }

    private void handleFetchRelationshipTransaction(FetchRelationshipTransaction fetchRelationshipTransaction) {
        if (fetchRelationshipTransaction.isTransactionSuccess()) {
            // The JSON has to be parsed before getRelationships returns the list.
            fetchRelationshipTransaction.parseJson();
            Relationships relationships = fetchRelationshipTransaction.getRelationships();
            List<Relationship> relationshipList = relationships.getRelationshipList();
            for (int i = 0; i < relationshipList.size(); i++) {
                Relationship relationship = relationshipList.get(i);
                // For each entry matching the owner, the button is set from isFollowing and the
                // join event is recorded with that relationship.
                if (relationship.getUserId().equalsIgnoreCase(mJoinUser.getRoom().getOwner().getId())) {
                    // We found the current user status
                    mOwnerFollowBtn.setChecked(relationship.isFollowing());
                    trackJoinRoom(relationship);
                }
            }
        }
    }
    /*============================================================*/

    private void measureBroadcastList() {
        int childCount;
        RecyclerView.LayoutManager layoutManager = mBroadcastList.getLayoutManager();
        View childAt;
        // Resizes every attached tile for the current item count.
        childCount = layoutManager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            childAt = layoutManager.getChildAt(i);
            if (childAt != null) {
                measureViewHolder((StreamListAdapter.StreamViewHolder) mBroadcastList.findContainingViewHolder(childAt));
            }
        }
        // Requesting layout on this view makes the changed tile LayoutParams take effect.
        requestLayout();
    }

    /**
     * This helps in figuring out the size of views measuring.
     */
    private void measureViewHolder(StreamListAdapter.StreamViewHolder holder) {
        // Maps each position and item count to a tile size, using half the screen width as the
        // unit. For example, on a 1080-pixel-wide screen with 3 items, tile 0 is MATCH_PARENT wide
        // and 540 high, and tiles 1 and 2 are 540 by 540. With 2 items each tile is 540 wide and
        // full height.
        if (holder != null) {
            int adapterPosition = holder.getAdapterPosition();
            int width = 0;
            int height = 0;
            // A holder with no adapter position (negative) is left untouched.
            if (adapterPosition >= 0) {
                if (adapterPosition == 0) {
                    switch (mBroadcastAdapter.getItemCount()) {
                        case 1:
                            width = LayoutParams.MATCH_PARENT;
                            height = LayoutParams.MATCH_PARENT;
                            break;
                        case 2:
                            width = MushroomApplication.getInstance().fetchDisplayMetrics().widthPixels / 2;
                            height = LayoutParams.MATCH_PARENT;
                            break;
                        case 3:
                            width = LayoutParams.MATCH_PARENT;
                            height = MushroomApplication.getInstance().fetchDisplayMetrics().widthPixels / 2;
                            break;
                        case 4:
                            width = MushroomApplication.getInstance().fetchDisplayMetrics().widthPixels / 2;
                            height = MushroomApplication.getInstance().fetchDisplayMetrics().widthPixels / 2;
                            break;
                    }
                } else if (adapterPosition == 1) {
                    switch (mBroadcastAdapter.getItemCount()) {
                        case 2:
                            width = MushroomApplication.getInstance().fetchDisplayMetrics().widthPixels / 2;
                            height = LayoutParams.MATCH_PARENT;
                            break;
                        case 3:
                        case 4:
                            width = MushroomApplication.getInstance().fetchDisplayMetrics().widthPixels / 2;
                            height = MushroomApplication.getInstance().fetchDisplayMetrics().widthPixels / 2;
                            break;
                    }
                } else if (adapterPosition == 2) {
                    switch (mBroadcastAdapter.getItemCount()) {
                        case 3:
                        case 4:
                            width = MushroomApplication.getInstance().fetchDisplayMetrics().widthPixels / 2;
                            height = MushroomApplication.getInstance().fetchDisplayMetrics().widthPixels / 2;
                            break;
                    }
                } else if (adapterPosition == 3) {
                    width = MushroomApplication.getInstance().fetchDisplayMetrics().widthPixels / 2;
                    height = MushroomApplication.getInstance().fetchDisplayMetrics().widthPixels / 2;
                }

                // LayoutParams are only written when the value differs; the change is applied on
                // the next layout pass.
                if (holder.mVideoLayout.getLayoutParams().width != width) {
                    holder.mVideoLayout.getLayoutParams().width = width;
                }
                if (holder.mVideoLayout.getLayoutParams().height != height) {
                    holder.mVideoLayout.getLayoutParams().height = height;
                }
            }
        }
    }
}
