/*
 * Runs a live room screen: it asks the server to join the clicked owner, then fetches that room
 * and connects the media client to it. Pusher messages, stream changes and transaction results are
 * passed on to the broadcast layout, audience list and footer group. Three flags gate the list
 * refreshes: the slide-in animation has finished, the join data has arrived, and the room data has
 * arrived. Whichever of the animation and the network replies finishes last is the one that
 * triggers the refresh. Bus subscriptions open in onResume and on return from the back stack, and
 * close on pause, stop and pop. Tapping another user subscribes to their stream, fades the rest of
 * the screen and adds a FocusUserFragment on top.
 */
package com.brideria.app.ui.screens;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.percent.PercentFrameLayout;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import javax.inject.Inject;

import butterknife.BindInt;
import butterknife.BindView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.brideria.app.MushroomApplication;
import com.brideria.app.R;
import com.brideria.app.domain.bus.ActivityLifeCycleBus;
import com.brideria.app.domain.bus.PusherBus;
import com.brideria.app.domain.bus.RoomAudienceMoveBus;
import com.brideria.app.domain.dagger.component.RoomComponent;
import com.brideria.app.domain.dagger.module.RoomModule;
import com.brideria.app.domain.managers.PusherManager;
import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.domain.model.ConfigData;
import com.brideria.app.domain.model.JoinUser;
import com.brideria.app.domain.model.Room;
import com.brideria.app.domain.model.User;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.domain.model.pusher.OnMessageSent;
import com.brideria.app.domain.model.pusher.PrivatePusherModel;
import com.brideria.app.domain.model.pusher.PusherModel;
import com.brideria.app.net.BaseTransaction;
import com.brideria.app.net.ImageLoader;
import com.brideria.app.net.RetrofitRequest;
import com.brideria.app.net.transaction.FetchRoomTransaction;
import com.brideria.app.net.transaction.JoinRoomTransaction;
import com.brideria.app.net.transaction.JoinUserTransaction;
import com.brideria.app.ui.NewGLViewBundle;
import com.brideria.app.ui.interactors.HomeActivityInteractor;
import com.brideria.app.ui.interactors.OnRoomAudienceTouchListener;
import com.brideria.app.ui.interactors.SimpleAnimationListener;
import com.brideria.app.ui.interactors.SimpleViewCompatListener;
import com.brideria.app.ui.interactors.VideoPlayerViewSpringAnimator;
import com.brideria.app.ui.views.BroadcastLayout;
import com.brideria.app.ui.views.FooterGroupLayout;
import com.brideria.app.ui.views.ShroomTextView;
import com.brideria.app.ui.views.VideoChatMessage;
import com.brideria.app.ui.views.recyclerview.AudienceRecyclerView;
import com.brideria.app.util.ContextHelper;
import com.brideria.app.util.ImageUrlUtil;
import com.brideria.app.util.StatusNavigationBarHelper;
import com.brideria.app.webrtc.RoomClient;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Registers itself in init as the room client's interactor and as the click listener of the
 * footer, audience list and broadcast layout, so stream, connection and tap callbacks from all of
 * these land here.
 */
public class NewRoomFragment extends BaseFragment implements OnRoomAudienceTouchListener, RoomClient.RoomClientInteractor {

    /**
     * Built from the runtime class, so a subclass would log under its own simple name.
     */
    private final String LOG_TAG = getClass().getSimpleName();

    /**
     * Bound views. Most callbacks below test them for null before use, but init, focusUser,
     * removeUserFocus and the drag methods use some of them directly.
     */
    @BindView(R.id.room_layout) FrameLayout mRoomLayout;
    @BindView(R.id.broadcast_layout) BroadcastLayout mBroadcastLayout;
    @BindView(R.id.audience_recycler_view) AudienceRecyclerView mAudienceRecyclerView;
    @BindView(R.id.footer_group) FooterGroupLayout mFooterGroupLayout;
    @BindView(R.id.drag_education_layout) PercentFrameLayout mDragEducationLayout;
    @BindView(R.id.drag_education_text) ShroomTextView mDragEducationTextView;
    @BindView(R.id.drag_thumbnail) RoundedImageView mDragThumbnail;
    @BindView(R.id.video_chat_message) VideoChatMessage mVideoChatMessage;

    /**
     * Filled by roomComponent.inject in onCreate. mJoinUser, mClickedOwner and mRoom are never
     * reassigned here; they only change through their update(...) calls.
     */
    @Inject EventTracker mEventTracker;
    @Inject JoinUser mJoinUser;
    @Inject User mClickedOwner;
    @Inject UserData mUserData;
    @Inject Room mRoom;
    @Inject PusherManager mPusherManager;
    @Inject RoomClient mRoomClient;
    @Inject NewGLViewBundle mNewGLViewBundle;
    @Inject ConfigData mConfigData;
    @Inject RetrofitRequest mRetrofitRequest;

    /**
     * The platform's medium animation time, used as the duration of every alpha fade in this
     * screen.
     */
    @BindInt(android.R.integer.config_mediumAnimTime) int mDefaultAnimationDuration;

    private HomeActivityInteractor mHomeActivityInteractor;
    /**
     * Created in init from the broadcast owner layout and mask. Its isAnimated() is read
     * throughout as the test for whether a user is currently focused.
     */
    private VideoPlayerViewSpringAnimator mVideoPlayerViewSpringAnimator;
    /**
     * A subscription counts as closed when it is null or already unsubscribed. The subscribe
     * helpers check both cases, so repeated lifecycle calls never stack a second subscriber.
     */
    private Subscription mRoomPusherSubscription;
    private Subscription mRoomAudienceMoveSubscription;
    private Subscription mActivityLifeCycleSubscription;
    /**
     * Set only when the enter animation ends, and needed by all three update methods.
     */
    private boolean mEnterAnimationComplete;
    /**
     * Set in onJoinUserFetched and needed by updateGroupList.
     */
    private boolean mJoinUserDataFetched;
    /**
     * Set only by a successful FetchRoomTransaction, not by a join-room reply. It gates the
     * audience and broadcast updates.
     */
    private boolean mRoomDataFetched;
    /**
     * Four education texts loaded in init; the move bus handler picks one by the event's move
     * type.
     */
    private String mDragUserToAudiencFromGroupEducationCopy;
    private String mDragUserToGroupEducationCopy;
    private String mDragUserToGuestEducationCopy;
    private String mDragUserToAudienceFromGuestEducationCopy;

    /**
     * Runs when the fade-out started in onDragStreamFinished completes. The fade-in in
     * onPrepareToDragStream sets no listener of its own, so this one must be cleared here.
     */
    private SimpleViewCompatListener mHideDragEducationListener = new SimpleViewCompatListener() {
        @Override
        public void onAnimationEnd(View view) {
            super.onAnimationEnd(view);
            // The layout's animator keeps its listener; the next drag's fade-in must not hide it.
            ViewCompat.animate(view).setListener(null);
            if (mDragEducationLayout != null) {
                mDragEducationLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * The bundle is expected to carry the owner User as a Serializable under "USER_INFO", which
     * restoreBundle reads in onViewCreated.
     */
    public static NewRoomFragment newInstance(Bundle bundle) {
        NewRoomFragment roomFragment = new NewRoomFragment();
        roomFragment.setArguments(bundle);
        return roomFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host activity does not implement HomeActivityInteractor, the field stays null.
        // onRootViewClicked and onUserClicked check for that, but init passes it to the broadcast
        // layout as it is.
        Activity activity = ContextHelper.getActivity(context);
        if (activity instanceof HomeActivityInteractor) {
            mHomeActivityInteractor = (HomeActivityInteractor) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each creation builds a fresh RoomComponent and stores it on the application before
        // injecting, so the injected room objects come from this new component.
        RoomComponent roomComponent = MushroomApplication.getInstance().getActivityComponent().plus(new RoomModule());
        MushroomApplication.getInstance().setRoomComponent(roomComponent);
        roomComponent.inject(this);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim;

        // Only the enter flag matters here; transit and nextAnim are ignored.
        if (enter) {
            anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down_to_bottom);
            anim.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Each update re-checks its own data flag. If the room fetch has not returned
                    // when the slide ends, the audience and broadcast updates do nothing now and
                    // run later from onRoomFetched.
                    mEnterAnimationComplete = true;
                    updateGroupList();
                    updateAudienceList();
                    updateBroadcastList();
                }
            });
        } else {
            anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_to_top);
        }

        return anim;
    }

    @Override protected int getFragmentLayout() {
        return R.layout.fragment_new_room;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: init wires listeners and the animator, restoreBundle sets mClickedOwner,
        // and only then can the join request read the owner's id.
        init();
        restoreBundle();
        scheduleJoinUserTransaction();
    }

    private void onActivityPaused() {
    }

    private void onActivityResumed() {
        // Valid join data is replayed through onJoinUserFetched, which resubscribes and refetches
        // the room. Otherwise the join request is sent again.
        if (mJoinUser.isValid()) {
            onJoinUserFetched();
        } else {
            scheduleJoinUserTransaction();
        }
    }

    @Override public void onResume() {
        super.onResume();
        // Each subscribe helper does nothing when its subscription is already open, so resuming
        // after onReturningFromBackStack does not duplicate subscribers.
        subscribeToPushers();
        subscribeRoomAudienceMoveBus();
        subscribeActivityLifeCycle();
        StatusNavigationBarHelper.hideStatusBar(getActivity());
        if (mAudienceRecyclerView != null) {
            mAudienceRecyclerView.onResume();
        }

        if (mBroadcastLayout != null) {
            mBroadcastLayout.onResume();
        }

        if (mFooterGroupLayout != null) {
            mFooterGroupLayout.onResume();
        }

    }

    /**
     * Full teardown when this screen leaves the stack. Only here and in onDestroy is the activity
     * lifecycle subscription dropped; the room is closed and all video views are released.
     */
    @Override public void onPopBackStack() {
        super.onPopBackStack();
        unsubscribeRoomAudienceMoveBus();
        unsubscribeActivityLifeCycle();
        if (mRoomClient != null) {
            mRoomClient.closeRoom();
        }

        if (mAudienceRecyclerView != null) {
            mAudienceRecyclerView.onPopBackStack();
        }

        if (mBroadcastLayout != null) {
            mBroadcastLayout.onPopBackStack();
        }

        if (mFooterGroupLayout != null) {
            mFooterGroupLayout.onPopBackStack();
        }

        mNewGLViewBundle.releaseAllVideoInUse();
    }

    @Override public void onAddingFragmentToBackStack() {
        super.onAddingFragmentToBackStack();
        // Only the move bus is dropped while another fragment sits on top. Pusher events, the
        // lifecycle bus and the room client connection all stay open.
        unsubscribeRoomAudienceMoveBus();

        if (mAudienceRecyclerView != null) {
            mAudienceRecyclerView.onAddingFragmentToBackStack();
        }

        if (mBroadcastLayout != null) {
            mBroadcastLayout.onAddingFragmentToBackStack();
        }

        if (mFooterGroupLayout != null) {
            mFooterGroupLayout.onAddingFragmentToBackStack();
        }
    }

    @Override public void onReturningFromBackStack() {
        super.onReturningFromBackStack();
        subscribeRoomAudienceMoveBus();
        subscribeActivityLifeCycle();

        if (mVideoPlayerViewSpringAnimator != null) {
            // A focus translation still applied on return is reset, fading the audience list back
            // in and restoring the footer.
            boolean userFocused = mVideoPlayerViewSpringAnimator.isAnimated();
            if (userFocused) {
                removeUserFocus();
            }
        }

        if (mAudienceRecyclerView != null) {
            mAudienceRecyclerView.onReturningFromBackStack();
        }

        if (mBroadcastLayout != null) {
            mBroadcastLayout.onReturningFromBackStack();
        }

        if (mFooterGroupLayout != null) {
            mFooterGroupLayout.onReturningFromBackStack();
        }
    }

    @Override public void onPause() {
        super.onPause();
        // Pushers and the move bus close here, while the lifecycle subscription stays. The
        // unsubscribe helpers null their fields, so the repeat calls in onStop do nothing further.
        unsubscribeToPushers();
        unsubscribeRoomAudienceMoveBus();

        if (mRoomClient != null) {
            mRoomClient.closeRoom();
        }

        if (mAudienceRecyclerView != null) {
            mAudienceRecyclerView.onPause();
        }

        if (mBroadcastLayout != null) {
            mBroadcastLayout.onPause();
        }

        if (mFooterGroupLayout != null) {
            mFooterGroupLayout.onPause();
        }

        if (mVideoChatMessage != null) {
            // Overlay chat messages are cleared so stale messages do not show when the screen
            // comes back.
            mVideoChatMessage.removeAllMessages();
        }

        mNewGLViewBundle.releaseAllVideoInUse();
    }

    @Override public void onStop() {
        super.onStop();
        // Repeats the pause teardown; apart from the subscriptions, onStop also calls closeRoom,
        // removeAllMessages and releaseAllVideoInUse again.
        unsubscribeToPushers();
        unsubscribeRoomAudienceMoveBus();

        if (mRoomClient != null) {
            mRoomClient.closeRoom();
        }

        if (mAudienceRecyclerView != null) {
            mAudienceRecyclerView.onStop();
        }

        if (mFooterGroupLayout != null) {
            mFooterGroupLayout.onStop();
        }

        if (mBroadcastLayout != null) {
            mBroadcastLayout.onStop();
        }

        if (mVideoChatMessage != null) {
            mVideoChatMessage.removeAllMessages();
        }

        mNewGLViewBundle.releaseAllVideoInUse();
    }

    /**
     * A fragment destroyed without a pop (the activity finishing or recreated) lets go of the
     * activity's lifecycle events, which would otherwise rejoin the room through a dead screen.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        unsubscribeActivityLifeCycle();
    }

    private void init() {
        // Needs the bound views, so it must run from onViewCreated. It must also run before
        // focusUser or removeUserFocus can use the spring animator.
        mRoomClient.addRoomClientInteractor(this);
        mFooterGroupLayout.setOnRoomAudienceClickListener(this);
        mAudienceRecyclerView.setOnRoomAudienceClickListener(this);
        mBroadcastLayout.setOnRoomAudienceClickListener(this);
        mBroadcastLayout.setHomeActivityInteractor(mHomeActivityInteractor);
        mVideoPlayerViewSpringAnimator = new VideoPlayerViewSpringAnimator(mBroadcastLayout.getOwnerLayout(),
                mBroadcastLayout.getBroadcastMask());

        mDragUserToGroupEducationCopy = getString(R.string.copy_drag_to_grp);
        mDragUserToGuestEducationCopy = getString(R.string.copy_drag_to_gst);
        mDragUserToAudiencFromGroupEducationCopy = getString(R.string.copy_drag_to_aud_from_grp);
        mDragUserToAudienceFromGuestEducationCopy = getString(R.string.copy_drag_to_aud_from_gst);
    }

    private void restoreBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The owner is copied into the injected mClickedOwner. scheduleJoinUserTransaction
            // then sends its id.
            User owner = (User) bundle.getSerializable("USER_INFO");
            // Restore Clicked User
            mClickedOwner.update(owner);
        }
    }

    @Override
    protected void onRootViewClicked() {
        super.onRootViewClicked();
        // While a user is focused, a tap on the root view removes the top fragment instead of
        // doing anything else.
        if (mVideoPlayerViewSpringAnimator != null && mHomeActivityInteractor != null) {
            boolean userFocused = mVideoPlayerViewSpringAnimator.isAnimated();
            if (userFocused) {
                mHomeActivityInteractor.removeFragmentFromTop();
            }
        }
    }

    private void focusUser() {
        // Slides the broadcast owner layout up, puts the footer and chat overlay into focus mode,
        // and fades the audience list to zero alpha.
        mVideoPlayerViewSpringAnimator.animateTranslationUp();

        if (mFooterGroupLayout != null) {
            mFooterGroupLayout.focusUser();
        }

        if (mVideoChatMessage != null) {
            mVideoChatMessage.focusUser();
        }

        ViewCompat.animate(mAudienceRecyclerView)
                .alpha(0.0f)
                .setDuration(mDefaultAnimationDuration);
    }

    /**
     * Reverses focusUser for the animator, footer and audience list. The chat overlay is not
     * touched here.
     */
    private void removeUserFocus() {

        if (mVideoPlayerViewSpringAnimator != null) {
            mVideoPlayerViewSpringAnimator.animateTranslationReset();
        }

        if (mFooterGroupLayout != null) {
            mFooterGroupLayout.removeUserFocus();
        }

        ViewCompat.animate(mAudienceRecyclerView)
                .alpha(1.0f)
                .setDuration(mDefaultAnimationDuration);
    }

    private void subscribeToPushers() {
        // The bus subscriber is created once and observed on the main thread. The channel
        // subscriptions below still run on every call.
        if (mRoomPusherSubscription == null || mRoomPusherSubscription.isUnsubscribed()) {
            mRoomPusherSubscription = PusherBus.getInstance().getObservable()
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PusherModel>() {
                        @Override
                        public void call(PusherModel pusherModel) {
                            Log.d(LOG_TAG, "Pusher received " + pusherModel.getClass().getSimpleName());
                            // Only public sent-messages reach the overlay. While a user is
                            // focused, the early return also skips pushPusherEvents, so the child
                            // views never receive that message.
                            if (!(pusherModel instanceof PrivatePusherModel) && pusherModel instanceof OnMessageSent) {

                                if (mVideoChatMessage != null) {
                                    // if user is focus do not show overlay video chat message
                                    if (mVideoPlayerViewSpringAnimator != null && mVideoPlayerViewSpringAnimator.isAnimated()) {
                                        return;
                                    }

                                    mVideoChatMessage.updateMessage((OnMessageSent) pusherModel);
                                }
                            }

                            pushPusherEvents(pusherModel);
                        }
                    });
        }

        // Before join data arrives, the room id may be empty and only the private channel is
        // joined. onJoinUserFetched and onRoomFetched call this again once the id is known.
        if (!TextUtils.isEmpty(mRoom.getId())) {
            mPusherManager.subscribeToRoom(mRoom.getId());
        }

        mPusherManager.subscribeToPrivate(mUserData.getUser().getId());
    }

    private void unsubscribeToPushers() {
        if (mRoomPusherSubscription != null && !mRoomPusherSubscription.isUnsubscribed()) {
            mRoomPusherSubscription.unsubscribe();
            mRoomPusherSubscription = null;
        }

        // The room channel is left even when its id is empty.
        if (mRoom != null) {
            mPusherManager.unSubscribeFromRoom(mRoom.getId());
        }

        mPusherManager.unSubscribeFromPrivate(mUserData.getUser().getId());
    }

    private void pushPusherEvents(PusherModel pusherModel) {
        // Hands every pusher event to each of the three child views that is bound.
        if (mAudienceRecyclerView != null) {
            mAudienceRecyclerView.onPusherReceived(pusherModel);
        }

        if (mBroadcastLayout != null) {
            mBroadcastLayout.onPusherReceived(pusherModel);
        }

        if (mFooterGroupLayout != null) {
            mFooterGroupLayout.onPusherReceived(pusherModel);
        }
    }

    /**
     * Only onPopBackStack and onDestroy remove this subscription; onPause and onStop leave it in
     * place so the activity's RESUME event can still rejoin the room.
     */
    private void subscribeActivityLifeCycle() {
        // Unlike the other two buses, this one has no observeOn, so the handler runs on whichever
        // thread the bus emits on.
        if (mActivityLifeCycleSubscription == null || mActivityLifeCycleSubscription.isUnsubscribed()) {
            mActivityLifeCycleSubscription = ActivityLifeCycleBus
                    .getInstance()
                    .getObservable()
                    .subscribe(new Action1<ActivityLifeCycleBus.Lifecycle>() {
                        @Override
                        public void call(ActivityLifeCycleBus.Lifecycle lifecycle) {
                            switch (lifecycle) {
                                case RESUME:
                                    onActivityResumed();
                                    break;

                                case PAUSE:
                                    onActivityPaused();
                                    break;
                            }
                        }
                    });
        }
    }

    private void unsubscribeActivityLifeCycle() {
        if (mActivityLifeCycleSubscription != null && !mActivityLifeCycleSubscription.isUnsubscribed()) {
            mActivityLifeCycleSubscription.unsubscribe();
            mActivityLifeCycleSubscription = null;
        }
    }

    private void subscribeRoomAudienceMoveBus() {
        // Events arrive on the main thread, because the handler changes views directly.
        if (mRoomAudienceMoveSubscription == null || mRoomAudienceMoveSubscription.isUnsubscribed()) {
            mRoomAudienceMoveSubscription = RoomAudienceMoveBus.getInstance().getObservable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<RoomAudienceMoveBus.RoomAudienceMoveBusEvent>() {
                       @Override
                        public void call(RoomAudienceMoveBus.RoomAudienceMoveBusEvent roomAudienceMoveBusEvent) {
                           // Move types that start a drag show the matching education copy
                           switch (roomAudienceMoveBusEvent.mRoomAudienceMoveTypeEvent) {
                               case 0:
                                   mDragEducationTextView.setText(mDragUserToGroupEducationCopy);
                                   onPrepareToDragStream(roomAudienceMoveBusEvent.mUser);
                                   break;

                               case 4:
                                   mDragEducationTextView.setText(mDragUserToAudiencFromGroupEducationCopy);
                                   onPrepareToDragStream(roomAudienceMoveBusEvent.mUser);
                                   break;

                               case 7:
                                   mDragEducationTextView.setText(mDragUserToGuestEducationCopy);
                                   onPrepareToDragStream(roomAudienceMoveBusEvent.mUser);
                                   break;

                               case 10:
                                   mDragEducationTextView.setText(mDragUserToAudienceFromGuestEducationCopy);
                                   onPrepareToDragStream(roomAudienceMoveBusEvent.mUser);
                                   break;

                               // All of these move types end a drag. Values not listed anywhere in
                               // the switch are ignored.
                               case 1:
                               case 2:
                               case 5:
                               case 6:
                               case 8:
                               case 9:
                               case 11:
                               case 12:
                                   onDragStreamFinished();
                                   break;
                           }
                        }
                    });
        }
    }

    private void unsubscribeRoomAudienceMoveBus() {
        if (mRoomAudienceMoveSubscription != null && !mRoomAudienceMoveSubscription.isUnsubscribed()) {
            mRoomAudienceMoveSubscription.unsubscribe();
            mRoomAudienceMoveSubscription = null;
        }
    }

    private void onPrepareToDragStream(User audienceUser) {
        // Alpha is set to zero before the view is made visible, so it fades in from nothing
        // instead of flashing at full opacity.
        ViewCompat.setAlpha(mDragEducationLayout, 0);
        mDragEducationLayout.setVisibility(View.VISIBLE);

        ViewCompat.animate(mDragEducationLayout)
                .alpha(1.0f)
                .setDuration(mDefaultAnimationDuration);

        // The thumbnail is relaid out before its image loads. The URL is built from the dragged
        // user's id together with the user and config data.
        mDragThumbnail.requestLayout();
        ImageLoader.getInstance().loadImage(getContext(),
                mDragThumbnail,
                ImageUrlUtil.getThumbUrl(mUserData, mConfigData, audienceUser.getId()));

        if (mBroadcastLayout != null) {
            mBroadcastLayout.onPrepareToDragStream();
        }
    }

    private void onDragStreamFinished() {
        // Attaching mHideDragEducationListener sets the layout to GONE once it has faded out.
        ViewCompat.animate(mDragEducationLayout)
                .alpha(0f)
                .setDuration(mDefaultAnimationDuration)
                .setListener(mHideDragEducationListener);

        if (mBroadcastLayout != null) {
            mBroadcastLayout.onDragStreamFinished();
        }
    }

    // Transactions ---------------------------------------------------------

    @Override
    protected boolean isSubscribeAbleToTransaction() {
        return true;
    }

    private void scheduleJoinUserTransaction() {
        // Reads mClickedOwner's id at call time, so restoreBundle must have run first.
        mRetrofitRequest.scheduleRequest(new JoinUserTransaction(mUserData, mClickedOwner.getId()));
    }

    private void scheduleJoinRoomTransaction() {
        // Both room transactions read mRoom.getId() at call time, so the room must already hold
        // the id taken from the join data.
        mRetrofitRequest.scheduleRequest(new JoinRoomTransaction(mUserData, mRoom.getId()));
    }

    private void scheduleFetchRoomTransaction() {
        mRetrofitRequest.scheduleRequest(new FetchRoomTransaction(mUserData, mRoom.getId()));
    }

    @Override protected void onTransactionReceived(BaseTransaction transaction) {
        // A reply is dispatched to the matching handler, and then every transaction, successful or
        // not, is also forwarded to the broadcast layout.
        if (transaction instanceof JoinUserTransaction) {
            handleJoinUserTransaction((JoinUserTransaction) transaction);
        } else if (transaction instanceof FetchRoomTransaction) {
            handleFetchRoomTransaction((FetchRoomTransaction) transaction);
        } else if (transaction instanceof JoinRoomTransaction) {
            handleJoinRoomTransaction((JoinRoomTransaction) transaction);
        }

        if (mBroadcastLayout != null) {
            mBroadcastLayout.onTransactionReceived(transaction);
        }
    }

    private void handleJoinUserTransaction(JoinUserTransaction transaction) {
        // A failed join reply is dropped silently. The only other path that sends the request
        // again is the activity RESUME event.
        if (transaction.isTransactionSuccess()) {
            transaction.parseJson();
            mJoinUser.update(transaction.getJoinUser());
            onJoinUserFetched();
        }
    }

    private void updateOwnerDetails() {

        if (mBroadcastLayout != null) {
            mBroadcastLayout.updateOwnerDetails();
        }
    }

    private void handleFetchRoomTransaction(FetchRoomTransaction transaction) {
        if (transaction.isTransactionSuccess()) {
            transaction.parseJson();
            mRoom.update(transaction.getRoom());
            // This flag is set before onRoomFetched so the audience and broadcast updates inside
            // it pass their gate.
            mRoomDataFetched = true;
            onRoomFetched();
        }
    }

    private void handleJoinRoomTransaction(JoinRoomTransaction transaction) {
        if (transaction.isTransactionSuccess()) {
            transaction.parseJson();
            // Ends in onRoomFetched as the fetch does, but leaves mRoomDataFetched unchanged.
            mRoom.update(transaction.getRoom());
            onRoomFetched();
        }
    }

    // Transaction Success Callbacks

    private void onJoinUserFetched() {
        // Order matters: the room id from the join data must be set before the pusher room
        // subscription and the fetch. The flag must be set before updateGroupList checks it.
        mRoom.update(mJoinUser.getRoom());
        subscribeToPushers();
        scheduleFetchRoomTransaction();
        mJoinUserDataFetched = true;
        updateGroupList();
        updateOwnerDetails();
        trackScreenView();
    }

    private void trackScreenView() {
        // Counts come from the join data's room, since the fetch has not returned yet. For
        // example, 2 broadcasters and 15 viewers send int2 "2" and int3 "15".
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("string1", "room");
        map.put("string2", "nav");
        map.put("int1", mRoom.getId());
        map.put("int2", String.valueOf(mRoom.getBroadcasters().size()));
        map.put("int3", String.valueOf(mRoom.getViewers().size()));
        mEventTracker.track("screen_view", map);
    }

    private void onRoomFetched() {
        // The fetch and join-room replies both end here. joinRoom connects the media client,
        // onConnectedToRoom then schedules a JoinRoomTransaction, and its reply returns here.
        subscribeToPushers();
        joinRoom();
        updateAudienceList();
        updateBroadcastList();
    }

    private void updateAudienceList() {
        // Example: if the fetch returns before the slide-in ends, nothing happens here; the
        // animation-end listener repeats this call once the flag is set.
        if (mAudienceRecyclerView != null && mEnterAnimationComplete && mRoomDataFetched) {
            mAudienceRecyclerView.update();
        }
    }

    private void updateBroadcastList() {
        if (mBroadcastLayout != null && mEnterAnimationComplete && mRoomDataFetched) {
            mBroadcastLayout.update();
        }
    }

    private void updateGroupList() {
        // The footer group is refreshed only when the current user is not broadcasting, the
        // slide-in has finished and the join data has arrived.
        if (mFooterGroupLayout != null
                && !mRoom.amIAmongTheBroadcasters(mUserData)
                && mEnterAnimationComplete
                && mJoinUserDataFetched) {
            mFooterGroupLayout.update();
        }
    }

    private void joinRoom() {
        // Uses the media server taken from the join reply; nothing happens while the room id is
        // empty.
        if (!TextUtils.isEmpty(mRoom.getId())) {
            mRoomClient.joinRoom(mRoom.getId(), mJoinUser.getMediaServer());
        }
    }

    // Room Client Interactor -----------------------------------------------

    @Override public void onRemoteStreamAdded(String userId) {

        // Passes a new remote stream to each of the four views; onRemoteStreamRemoved below
        // notifies only three of them.
        if (mAudienceRecyclerView != null) {
            mAudienceRecyclerView.onRemoteStreamAdded(userId);
        }

        if (mBroadcastLayout != null) {
            mBroadcastLayout.onRemoteStreamAdded(userId);
        }

        if (mFooterGroupLayout != null) {
            mFooterGroupLayout.onRemoteStreamAdded(userId);
        }

        if (mVideoChatMessage != null) {
            mVideoChatMessage.onRemoteStreamAdded(userId);
        }
    }

    @Override public void onRemoteStreamRemoved(String userId) {

        if (mAudienceRecyclerView != null) {
            mAudienceRecyclerView.onRemoteStreamRemoved(userId);
        }

        if (mBroadcastLayout != null) {
            mBroadcastLayout.onRemoteStreamRemoved(userId);
        }

        if (mFooterGroupLayout != null) {
            mFooterGroupLayout.onRemoteStreamRemoved(userId);
        }
    }

    @Override
    public void onConnectedToRoom() {
        // Once the media connection is up, the server is told through a join-room request, and the
        // broadcast layout is notified.
        scheduleJoinRoomTransaction();

        if (mBroadcastLayout != null) {
            mBroadcastLayout.onRoomConnected();
        }
    }

    @Override public void onUserClicked(User user, int fromPositionId, String source) {

        // Focus opens only when the interactor exists, no FocusUserFragment is already on top, and
        // the tapped user is not the current user. Tapping your own tile does nothing.
        if (mHomeActivityInteractor != null &&
                !(mHomeActivityInteractor.getCurrentFragmentFromStack() instanceof FocusUserFragment) &&
                !mUserData.getUser().getId().equalsIgnoreCase(user.getId())) {
            // Subscribe to the video stream
            mRoomClient.subscribeStream(user.getMediaId());

            // Fade other non-focussed elements
            focusUser();
            final Bundle bundle = new Bundle();
            // focusUser has already started the slide, and the animator's precomputed value is
            // handed to the focus fragment as TRANSLATION_Y.
            bundle.putInt("TRANSLATION_Y", mVideoPlayerViewSpringAnimator.preFetchBottomAfterAnimation());
            bundle.putSerializable("FOCUSED_USER", user);
            FocusUserFragment fragment = FocusUserFragment.newInstance(bundle);
            mHomeActivityInteractor.addFragmentToStack(fragment, false);
        }

        // Tracking also fires when a FocusUserFragment is already on top, as long as the tapped
        // user is someone else.
        if (!mUserData.getUser().getId().equalsIgnoreCase(user.getId())) {
            trackFocusUser(user.getId(), source);
        }
    }

    private void trackFocusUser(String focusedUserID, String source) {
        // Sends an "engagement" event with the click source, the room id and the focused user's
        // id.
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("string1", "focus");
        map.put("string2", source);
        map.put("int1", mRoom.getId());
        map.put("int2", focusedUserID);
        mEventTracker.track("engagement", map);
    }

    /**
     * Exposes the drag thumbnail view through the audience touch listener interface.
     */
    @Override public RoundedImageView getDragThumbnail() {
        return mDragThumbnail;
    }
}
