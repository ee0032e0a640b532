/*
 * Runs a room screen's footer, which holds a chat input and a horizontal strip of group members'
 * video streams. Construction inflates the layout and binds views; outside edit mode it also
 * injects dependencies, wires the chat listeners and builds the stream adapter. The group lives in
 * mRoom's group user list: bus events, pusher events and updateGroupList change that list and then
 * diff it into the adapter. The adapter calls back into onBindVideoRenderer and
 * onVideoRendererRemovedFromList to attach and detach streams through mRoomClient. The host must
 * forward its lifecycle calls here so the bus subscription is live only between resume and pause
 * or back-stack changes.
 */
package com.brideria.app.ui.views;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brideria.app.MushroomApplication;
import com.brideria.app.R;
import com.brideria.app.domain.bus.RoomAudienceMoveBus;
import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.domain.model.ConfigData;
import com.brideria.app.domain.model.Room;
import com.brideria.app.domain.model.User;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.domain.model.pusher.OnGroupChangeEvent;
import com.brideria.app.domain.model.pusher.OnRoomChangeEvent;
import com.brideria.app.domain.model.pusher.PusherModel;
import com.brideria.app.net.RetrofitRequest;
import com.brideria.app.net.transaction.JoinGroupTransaction;
import com.brideria.app.net.transaction.LeaveGroupTransaction;
import com.brideria.app.net.transaction.PostChatTransaction;
import com.brideria.app.ui.adapter.StreamListAdapter;
import com.brideria.app.ui.adapter.diffs.UserStreamListDiffCallback;
import com.brideria.app.ui.features.room.GroupToAudienceMoveListener;
import com.brideria.app.ui.interactors.OnRoomAudienceTouchListener;
import com.brideria.app.ui.interactors.SimpleViewCompatListener;
import com.brideria.app.util.ContextHelper;
import com.brideria.app.util.KeyboardHelper;
import com.brideria.app.util.KeyboardVisibilityUtil;
import com.brideria.app.util.StatusNavigationBarHelper;
import com.brideria.app.webrtc.RoomClient;

import java.util.List;

import org.webrtc.EglBase;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Acts as the adapter's renderer listener, so each bound or removed list row comes back here to
 * start or stop its video and audio.
 */
public class FooterGroupLayout extends FrameLayout implements StreamListAdapter.OnVideoRendererBindListener {

    @BindView(R.id.footer_bar)
    RelativeLayout mFooterBar;
    @BindView(R.id.footer_bar_parent)
    FrameLayout mFooterBarParent;
    @BindView(R.id.chat_edit_text)
    ShroomEditText mChatEditText;
    @BindView(R.id.group_list)
    RecyclerView mGroupList;
    @BindView(R.id.chat_focus_hide_keyboad)
    View mChatFocusHideKeyboard;
    @BindView(R.id.chat_action_btn)
    FloatingActionButton mChatActionBtn;
    @BindView(R.id.footer_bar_top_shadow)
    View mFooterBarTopShadow;
    @BindView(R.id.footer_bar_background)
    View mFooterBarBackground;

    /**
     * Package-private so the room component's inject(this) call in init can fill it; these stay
     * null when the view is built in edit mode.
     */
    RetrofitRequest mRetrofitRequest;
    RoomClient mRoomClient;
    EventTracker mEventTracker;
    EglBase.Context mEglContext;
    UserData mUserData;
    Room mRoom;

    private View mRootView;
    /**
     * Pixel offset from resources that hideFooter slides the footer down by; displayFooter slides
     * it back to 0.
     */
    private int mFooterTranslationY;
    private StreamListAdapter mAdapter;
    private KeyboardHelper mKeyboardHelper;
    private View.OnClickListener mOnFooterBarParentClickListener;
    private GroupToAudienceMoveListener mGroupToAudienceMoveListener;
    private int mDefaultAnimationDuration;
    private Subscription mRoomAudienceMoveSubscription;
    private User mPlaceholderUser;
    ConfigData mConfigData;

    /**
     * Works only after init has run outside edit mode, because both the adapter and the move
     * listener are created in initGroupList.
     */
    public void setOnRoomAudienceClickListener(OnRoomAudienceTouchListener onRoomAudienceTouchListener) {
        mAdapter.setOnRoomAudienceTouchListener(onRoomAudienceTouchListener);
        mGroupToAudienceMoveListener.setOnRoomAudienceTouchListener(onRoomAudienceTouchListener);
    }

    public FooterGroupLayout(Context context) {
        this(context, null);
    }

    public FooterGroupLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FooterGroupLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        mRootView = LayoutInflater
                .from(context)
                .inflate(R.layout.footer_group_layout, this);

        // The inflate call attaches the layout to this view, so binding against mRootView fills
        // the @BindView fields declared here.
        ButterKnife.bind(this, mRootView);

        mFooterTranslationY = getResources().getDimensionPixelSize(R.dimen.footer_root_layout_translationY);

        mDefaultAnimationDuration = getResources().getInteger(R.integer.animation_duration);

        // In layout previews the application singleton, injection and listeners are skipped; only
        // inflation and resource reads run.
        if (!isInEditMode()) {
            MushroomApplication.getInstance().getRoomComponent().inject(this);
            mKeyboardHelper = new KeyboardHelper(mFooterBarParent, MushroomApplication.getInstance().fetchDisplayMetrics().heightPixels);
            setListeners();
            initGroupList();

            mPlaceholderUser = new User();
        }
    }

    private void initGroupList() {
        // Guard so a second call cannot replace an adapter that the list and move listener already
        // hold.
        if (mAdapter == null) {
            mAdapter = new StreamListAdapter(0, mEglContext, mUserData, mConfigData);
            mAdapter.setOnVideoRendererBindListener(this);
            // Reverse layout on a horizontal list puts item 0 at the far edge, where
            // updateGroupList keeps the logged-in user.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, true);
            mGroupList.setLayoutManager(linearLayoutManager);
            mGroupList.setAdapter(mAdapter);

            // The move listener shares this adapter and layout manager and is registered as the
            // long-press handler for viewers.
            mGroupToAudienceMoveListener = new GroupToAudienceMoveListener(mAdapter, linearLayoutManager);
            mAdapter.setOnViewerLongPressListener(mGroupToAudienceMoveListener);
        }
    }

    private void setListeners() {
        mChatEditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard(getActivity(), mChatEditText);
            }
        });

        // Kept in a field instead of being set at once: showKeyboard attaches it to the
        // tap-catching overlay and hideKeyboard detaches it.
        mOnFooterBarParentClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(getActivity(), mChatEditText);
            }
        };

        // Gaining focus shows the keyboard and losing it hides it, so the focus path and the
        // explicit click paths reach the same UI state.
        mChatEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showKeyboard(getActivity(), mChatEditText);
                } else {
                    hideKeyboard(getActivity(), mChatEditText);
                }
            }
        });

        mChatEditText.setOnBackClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(getActivity(), mChatEditText);
            }
        });

        mChatEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers the enter key from a hardware keyboard; returning true for every
                // action consumes the event even when nothing is posted.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    postChat();
                }

                return true;
            }
        });

        mChatActionBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                postChat();
            }
        });
    }

    /**
     * Tracks the text before clearing the field, so an empty send is still logged as "send_chat"
     * with "" but schedules no request; the keyboard is hidden in both cases.
     */
    private void postChat() {
        String chatText = mChatEditText.getText().toString();
        trackChat("send_chat", chatText);
        mChatEditText.setText("");

        if (!TextUtils.isEmpty(chatText)) {
            schedulePostChatTransaction(chatText);
        }

        hideKeyboard(getActivity(), mChatEditText);
    }

    /**
     * Logs "start_chat" on every call, reveals the send button and the full-area overlay whose tap
     * hides the keyboard, then opens the keyboard and hides the status bar.
     */
    public void showKeyboard(Activity activity, EditText view) {
        trackChat("start_chat", "");

        mChatActionBtn.setVisibility(VISIBLE);
        mChatFocusHideKeyboard.setOnClickListener(mOnFooterBarParentClickListener);
        mChatFocusHideKeyboard.setVisibility(VISIBLE);

        KeyboardVisibilityUtil.showKeyboard(activity, view);
        StatusNavigationBarHelper.hideStatusBar(getActivity());
    }

    /**
     * Clears focus first, then hides the send button and overlay and drops the overlay's listener,
     * so a later tap on it does nothing until showKeyboard runs again.
     */
    public void hideKeyboard(Activity activity, EditText view) {
        mChatEditText.clearFocus();
        mChatActionBtn.setVisibility(GONE);
        mChatFocusHideKeyboard.setOnClickListener(null);
        mChatFocusHideKeyboard.setVisibility(GONE);

        // The status bar is hidden on both the show path and the hide path, so closing chat does
        // not bring it back.
        StatusNavigationBarHelper.hideStatusBar(activity);
        KeyboardVisibilityUtil.hideKeyboard(activity, view);
    }

    /**
     * Sends an "engagement" event with generic keys: the chat state, the message and the room id.
     * It needs mRoom to be set.
     */
    private void trackChat(String chatState, String message) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("string1", chatState);
        params.put("string2", message);
        params.put("int1", mRoom.getId());
        mEventTracker.track("engagement", params);
    }

    /**
     * Picks one of three paths. The logged-in user, matched by id ignoring case, gets the local
     * stream. A remote user who is already subscribed gets rendering and audio. Otherwise the
     * stream is only subscribed, and onRemoteStreamAdded renders it later. Invalid users and
     * remote users without a media id are skipped.
     */
    @Override
    public void onBindVideoRenderer(User user, StreamListAdapter.StreamViewHolder holder) {
        if (holder != null && user.isValid()) {
            GLFrameLayout glFrameLayout = holder.mGLFrameLayout;
            String mediaId = user.getMediaId();

            if (user.getId().equalsIgnoreCase(mUserData.getUser().getId())) {
                mRoomClient.renderLocalStream(glFrameLayout.getGLTextureView());
                holder.mGLFrameLayout.setVisibility(VISIBLE);
            } else if (!TextUtils.isEmpty(mediaId)) {
                if (mRoomClient.isSubscribedStream(mediaId)) {
                    mRoomClient.renderRemoteStream(user.getMediaId(), glFrameLayout.getGLTextureView());
                    mRoomClient.setAudioEnabled(user.getMediaId(), true);
                    holder.mGLFrameLayout.setVisibility(VISIBLE);
                } else {
                    mRoomClient.subscribeStream(mediaId);
                }
            }
        }
    }

    /**
     * Undoes a bound row regardless of whose it was: unsubscribes the user's media id and detaches
     * both the remote and the local stream from that row's texture view.
     */
    @Override
    public void onVideoRendererRemovedFromList(User user, StreamListAdapter.StreamViewHolder holder) {
        if (holder != null && holder.mGLFrameLayout != null && user != null) {
            mRoomClient.unsubscribeStream(user.getMediaId());
            mRoomClient.removeRemoteRenderer(user.getMediaId(), holder.mGLFrameLayout.getGLTextureView());
            mRoomClient.removeLocalStream(holder.mGLFrameLayout.getGLTextureView());
        }
    }

    /**
     * The helper is null when built in edit mode, hence the check.
     */
    public void resetKeyboard() {
        if (mKeyboardHelper != null) {
            mKeyboardHelper.reset();
        }
    }

    /**
     * Subscribe and unsubscribe both check the current subscription, so repeated or paired
     * lifecycle calls neither stack handlers nor fail.
     */
    public void onResume() {
        subscribeRoomAudienceMoveBus();
    }

    public void onPause() {
        unsubscribeRoomAudienceMoveBus();
    }

    public void onStop() {
        unsubscribeRoomAudienceMoveBus();
    }

    public void onAddingFragmentToBackStack() {
        unsubscribeRoomAudienceMoveBus();
        resetKeyboard();
    }

    public void onReturningFromBackStack() {
        subscribeRoomAudienceMoveBus();
    }

    public void onPopBackStack() {
        unsubscribeRoomAudienceMoveBus();
        resetKeyboard();
    }

    /**
     * Creates a new subscription only when none is live. Events are delivered on the main thread
     * because every handler edits the list and the adapter.
     */
    private void subscribeRoomAudienceMoveBus() {
        if (mRoomAudienceMoveSubscription == null || mRoomAudienceMoveSubscription.isUnsubscribed()) {
            mRoomAudienceMoveSubscription = RoomAudienceMoveBus.getInstance()
                    .getObservable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<RoomAudienceMoveBus.RoomAudienceMoveBusEvent>() {
                        @Override
                        public void call(RoomAudienceMoveBus.RoomAudienceMoveBusEvent roomAudienceMoveBusEvent) {
                            switch (roomAudienceMoveBusEvent.mRoomAudienceMoveTypeEvent) {
                                // Puts the logged-in user at the front if absent, then appends the
                                // placeholder row at the end.
                                case 0:
                                    if (!mRoom.getGroupUsers().contains(mRoom.getLoggedInUser())) {
                                        mRoom.getGroupUsers().add(0, mRoom.getLoggedInUser());
                                    }
                                    mRoom.getGroupUsers().add(mPlaceholderUser);
                                    updateGroupList();
                                    break;
                                // Replaces the placeholder with the event's user, who is added at
                                // the end of the list.
                                case 1:
                                    mRoom.getGroupUsers().remove(mPlaceholderUser);
                                    mRoom.getGroupUsers().add(roomAudienceMoveBusEvent.mUser);
                                    updateGroupList();
                                    break;

                                // Drops the placeholder only, leaving the rest of the group as it
                                // was.
                                case 2:
                                    mRoom.getGroupUsers().remove(mPlaceholderUser);
                                    updateGroupList();
                                    break;

                                // Schedules the leave request and, without waiting for it, removes
                                // the user locally and turns off their stream's audio.
                                case 5:
                                    scheduleLeaveGroupTransaction(roomAudienceMoveBusEvent.mUser.getId());
                                    mRoom.getGroupUsers().remove(roomAudienceMoveBusEvent.mUser);
                                    mRoomClient.setAudioEnabled(roomAudienceMoveBusEvent.mUser.getMediaId(), false);
                                    updateGroupList();
                                    break;

                                // Only schedules the join request; the group list is not touched
                                // here.
                                case 3:
                                    scheduleJoinGroupTransaction(roomAudienceMoveBusEvent.mUser.getId());
                                    break;

                                default:
                                    break;
                            }
                        }
                    });
        }
    }

    private void unsubscribeRoomAudienceMoveBus() {
        if (mRoomAudienceMoveSubscription != null && !mRoomAudienceMoveSubscription.isUnsubscribed()) {
            mRoomAudienceMoveSubscription.unsubscribe();
            // Cleared so the next subscribe call sees null and builds a fresh subscription.
            mRoomAudienceMoveSubscription = null;
        }
    }

    public void update() {
        updateGroupList();
    }

    /**
     * Group-change events replace the whole group list. Room-change events adjust it per event
     * type, and only when the change concerns the logged-in user or a member who left.
     */
    public void onPusherReceived(PusherModel pusherModel) {
        if (pusherModel instanceof OnGroupChangeEvent) {
            OnGroupChangeEvent onGroupChangeEvent = (OnGroupChangeEvent) pusherModel;
            List<User> oldGroupList = mRoom.getGroupUsers();
            List<User> updatedGroupList = onGroupChangeEvent.getGroupUsers();

            // Mutes each old member missing from the new list unless they broadcast, so a user
            // leaving the group keeps audio if still on the broadcaster list.
            for (int i = 0; i < oldGroupList.size(); i++) {
                User user = oldGroupList.get(i);

                // If not in new list and is not among broadcasters then remove audio
                if (!updatedGroupList.contains(user) && !mRoom.getBroadcasters().contains(user)) {
                    mRoomClient.setAudioEnabled(user.getMediaId(), false);
                }
            }

            // Copies fresh fields from the new list's entry into the existing logged-in user
            // object, which the rest of the code keeps comparing against.
            int loggedInUserIndex = updatedGroupList.indexOf(mRoom.getLoggedInUser());
            if (loggedInUserIndex != -1) {
                mRoom.getLoggedInUser().update(updatedGroupList.get(loggedInUserIndex));
            }

            // The new list becomes the room's list; updateGroupList then moves the logged-in user
            // to the front and diffs it into the adapter.
            mRoom.setGroupUsers(updatedGroupList);

            updateGroupList();
        } else if (pusherModel instanceof OnRoomChangeEvent) {
            OnRoomChangeEvent onRoomChangeEvent = (OnRoomChangeEvent) pusherModel;
            User roomChangeUser = onRoomChangeEvent.getUser();
            List<User> groupUsers = mRoom.getGroupUsers();

            switch (onRoomChangeEvent.getEvent()) {
                case "GUEST_ADDED":
                case "GUEST_JOINED_ROOM":
                    if (roomChangeUser.getId().equalsIgnoreCase(mUserData.getUser().getId())) {
                        mRoom.getLoggedInUser().update(roomChangeUser);

                        // If I am on the guest list then remove all users from the group list
                        groupUsers.remove(roomChangeUser);
                        for (int i = 0; i < groupUsers.size(); i++) {
                            mRoomClient.setAudioEnabled(groupUsers.get(i).getMediaId(), false);
                        }

                        groupUsers.clear();
                        updateGroupList();
                    }

                    return;
                // The only case that falls through to the check after the switch; every other case
                // returns.
                case "USER_JOINED_ROOM":
                    break;
                case "USER_LEFT_ROOM":
                    // The list is refreshed only when the leaving user was actually in it.
                    int leftUserIndexInGroup = groupUsers.indexOf(roomChangeUser);

                    if (leftUserIndexInGroup != -1) {
                        groupUsers.remove(roomChangeUser);
                        updateGroupList();
                    }

                    return;
                case "GUEST_REMOVED":
                    if (roomChangeUser.getId().equalsIgnoreCase(mUserData.getUser().getId())) {
                        mRoom.getLoggedInUser().update(roomChangeUser);

                        // Put me back at the head of the group list if I am missing from it
                        if (!groupUsers.contains(roomChangeUser)) {
                            groupUsers.add(0, roomChangeUser);
                        }

                        updateGroupList();
                    }

                    return;
                default:
                    return;
            }

            // This check is reached only for USER_JOINED_ROOM.
            if (roomChangeUser.getId().equalsIgnoreCase(mUserData.getUser().getId())) {
                mRoom.getLoggedInUser().update(roomChangeUser);

                // Put me back at the head of the group list if I am missing from it
                if (!groupUsers.contains(roomChangeUser)) {
                    groupUsers.add(0, roomChangeUser);
                    updateGroupList();
                }
            }
        }
    }

    /**
     * A non-broadcaster sees the footer and has their own entry moved to index 0; for example [A,
     * B, me] becomes [me, A, B]. Index 0 or -1 leaves the order alone. A broadcaster gets the
     * footer hidden and the order kept. The diff is computed against the adapter's current users
     * before setUsers replaces them, and is then dispatched.
     */
    private void updateGroupList() {
        List<User> groupUsers = mRoom.getGroupUsers();

        if (!mRoom.amIAmongTheBroadcasters(mUserData)) {

            displayFooter();

            int userIndex = groupUsers.indexOf(mRoom.getLoggedInUser());
            if (userIndex > 0) {
                User user = groupUsers.get(userIndex);
                groupUsers.remove(user);
                groupUsers.add(0, user);
            }
        } else {
            hideFooter();
        }

        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new UserStreamListDiffCallback(mAdapter.getUsers(), groupUsers));
        mAdapter.setUsers(groupUsers);
        diffResult.dispatchUpdatesTo(mAdapter);
    }

    /**
     * Shifts the list toward the screen center, e.g. a 1080 px screen and 360 px list give (1080 -
     * 360) / 2 = 360 px, while the chat field slides right by its own width and fades out. On end,
     * mFocusUserListener swaps the translation for a centering rule.
     */
    public void focusUser() {
        int groupListTranslationX = (MushroomApplication.getInstance().fetchDisplayMetrics().widthPixels - mGroupList.getMeasuredWidth()) / 2;
        ViewCompat.animate(mGroupList)
                .translationX(groupListTranslationX)
                .setDuration(mDefaultAnimationDuration)
                .setListener(mFocusUserListener);

        ViewCompat.animate(mChatEditText)
                .translationX(mChatEditText.getMeasuredWidth())
                .alpha(0)
                .setDuration(mDefaultAnimationDuration);
    }

    public void removeUserFocus() {
        // Detaches the focus listener first so an unfinished focus animation cannot reapply the
        // centering rule after this runs.
        ViewCompat.animate(mGroupList).setListener(null);

        int groupListTranslationX = (MushroomApplication.getInstance().fetchDisplayMetrics().widthPixels - mGroupList.getMeasuredWidth()) / 2;
        // Sets the translation to the centered offset before dropping the centering rule, so the
        // list stays visually in place and then animates back to 0.
        ViewCompat.setTranslationX(mGroupList, groupListTranslationX);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mGroupList.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        mGroupList.setLayoutParams(layoutParams);

        ViewCompat.animate(mGroupList)
                .translationX(0)
                .setDuration(mDefaultAnimationDuration);

        ViewCompat.animate(mChatEditText)
                .translationX(0)
                .alpha(1)
                .setDuration(mDefaultAnimationDuration);
    }

    /**
     * Turns the finished translation into a CENTER_HORIZONTAL layout rule and resets translation
     * to 0, keeping the list centered through later layouts.
     */
    private final SimpleViewCompatListener mFocusUserListener = new SimpleViewCompatListener() {
        @Override
        public void onAnimationEnd(View view) {
            super.onAnimationEnd(view);

            if (mGroupList != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mGroupList.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
                mGroupList.setLayoutParams(layoutParams);
                ViewCompat.setTranslationX(mGroupList, 0);
            }
        }
    };

    /**
     * Finds the group members whose media id matches the new stream. It renders and enables audio
     * only when their row is on screen and the row's tag is that same user, so a recycled row for
     * someone else is left alone.
     */
    public void onRemoteStreamAdded(String streamId) {
        List<User> groupUsers = mRoom.getGroupUsers();

        for (int i = 0; i < groupUsers.size(); i++) {
            User user = groupUsers.get(i);
            if (user.getMediaId().equals(streamId)) {
                int index = groupUsers.indexOf(user);
                StreamListAdapter.StreamViewHolder viewHolder = (StreamListAdapter.StreamViewHolder) mGroupList.findViewHolderForAdapterPosition(index);

                if (viewHolder != null && viewHolder.itemView != null && viewHolder.itemView.getTag() == user) {
                    mRoomClient.renderRemoteStream(user.getMediaId(), viewHolder.mGLFrameLayout.getGLTextureView());
                    mRoomClient.setAudioEnabled(user.getMediaId(), true);
                    viewHolder.mGLFrameLayout.setVisibility(VISIBLE);
                }
            }
        }
    }

    public void onRemoteStreamRemoved(String streamId) {

    }

    private void schedulePostChatTransaction(String chatMessage) {
        mRetrofitRequest.scheduleRequest(new PostChatTransaction(mRoom.getId(), chatMessage));
    }

    private void scheduleJoinGroupTransaction(String inviteeId) {
        // Uses the logged-in user's group id, so the invitee joins that user's current group in
        // this room.
        mRetrofitRequest.scheduleRequest(new JoinGroupTransaction(mUserData, inviteeId, mRoom.getId(), mRoom.getLoggedInUser().getGroupId(), false));
    }

    private void scheduleLeaveGroupTransaction(String leavingUserId) {
        mRetrofitRequest.scheduleRequest(new LeaveGroupTransaction(mUserData, leavingUserId, mRoom.getId()));
    }

    /**
     * Animates only when the footer is offset, so repeated list updates do not restart an
     * animation toward the same position.
     */
    private void displayFooter() {
        if (ViewCompat.getTranslationY(this) != 0) {
            ViewCompat.animate(this)
                    .translationY(0)
                    .setDuration(mDefaultAnimationDuration);
        }
    }

    private void hideFooter() {
        // Starts the hide animation only from the resting position 0, the counterpart to
        // displayFooter's check.
        if (ViewCompat.getTranslationY(this) == 0) {
            ViewCompat.animate(this)
                    .translationY(mFooterTranslationY)
                    .setDuration(mDefaultAnimationDuration);
        }
    }

    private AppCompatActivity getActivity() {
        // Activity lookup from this view's context, used by the chat handlers for the keyboard and
        // status bar calls.
        return ContextHelper.getActivity(getContext());
    }
}
