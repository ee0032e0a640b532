/*
 * Shows a live video room: a grid of up to four broadcaster streams, a horizontal group strip, a
 * seven-column audience grid and a chat box. onViewCreated reads the joining user from the
 * arguments, builds the RoomClient, adapters and lists, then schedules a JoinUserTransaction. Its
 * response yields the room id, which drives a FetchRoomTransaction, and every fetched or joined
 * room flows through onRoomFetched to refresh the lists, the footer, the Pusher and WebRTC
 * subscriptions, and the drag helpers chosen by the user's role. Drag helpers call back into the
 * interactor methods to move users between lists, attach or release their video renderers, and
 * schedule the matching server transactions.
 */
package com.brideria.app.ui.screens;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.percent.PercentFrameLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.makeramen.roundedimageview.RoundedImageView;
import com.brideria.app.MushroomApplication;
import com.brideria.app.R;
import com.brideria.app.domain.bus.PusherBus;
import com.brideria.app.domain.bus.WebRTCBus;
import com.brideria.app.domain.managers.PusherManager;
import com.brideria.app.domain.model.ConfigData;
import com.brideria.app.domain.model.JoinUser;
import com.brideria.app.domain.model.Room;
import com.brideria.app.domain.model.User;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.domain.model.pusher.OnChangeInRoom;
import com.brideria.app.domain.model.pusher.OnMessageSent;
import com.brideria.app.domain.model.pusher.PusherModel;
import com.brideria.app.net.BaseTransaction;
import com.brideria.app.net.OnResponseListener;
import com.brideria.app.net.RetrofitRequest;
import com.brideria.app.net.transaction.AddGuestTransaction;
import com.brideria.app.net.transaction.FetchRoomTransaction;
import com.brideria.app.net.transaction.JoinGroupTransaction;
import com.brideria.app.net.transaction.JoinRoomTransaction;
import com.brideria.app.net.transaction.JoinUserTransaction;
import com.brideria.app.net.transaction.LeaveGroupTransaction;
import com.brideria.app.net.transaction.PostChatTransaction;
import com.brideria.app.net.transaction.RemoveGuestTransaction;
import com.brideria.app.ui.adapter.AudienceAdapter;
import com.brideria.app.ui.adapter.StreamListAdapter;
import com.brideria.app.ui.adapter.diffs.UserStreamListDiffCallback;
import com.brideria.app.ui.features.room.AudienceFocusManager;
import com.brideria.app.ui.features.room.AudienceLongPressListener;
import com.brideria.app.ui.features.room.AudienceToGroupHelper;
import com.brideria.app.ui.features.room.AudienceToGuestHelper;
import com.brideria.app.ui.features.room.ChatMessageHelper;
import com.brideria.app.ui.features.room.GroupToAudienceHelper;
import com.brideria.app.ui.features.room.GuestToAudienceHelper;
import com.brideria.app.ui.interactors.HomeActivityInteractor;
import com.brideria.app.ui.interactors.OnRoomAudienceTouchListener;
import com.brideria.app.ui.interactors.SimpleAnimationListener;
import com.brideria.app.ui.interactors.VideoPlayerViewSpringAnimator;
import com.brideria.app.ui.util.ViewUtils;
import com.brideria.app.ui.views.GLFrameLayout;
import com.brideria.app.ui.views.ShroomEditText;
import com.brideria.app.ui.views.ShroomTextView;
import com.brideria.app.ui.views.VideoPlayerViewMask;
import com.brideria.app.ui.views.recyclerview.AudienceScrollListener;
import com.brideria.app.ui.views.recyclerview.GridSpanSizeLookUp;
import com.brideria.app.ui.views.recyclerview.itemdecoration.GridSpaceItemDecoration;
import com.brideria.app.util.ContextHelper;
import com.brideria.app.util.KeyboardHelper;
import com.brideria.app.util.KeyboardVisibilityUtil;
import com.brideria.app.util.StatusNavigationBarHelper;
import com.brideria.app.webrtc.RoomClient;
import com.quavito.views.TextureViewRenderer;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Acts as the single callback target for the adapters, the focus manager, the four drag helpers
 * and the RoomClient, so all of their events meet the shared fields mRoom, mRoomClient and the
 * three adapters held here.
 */
public class RoomFragment extends BaseFragment implements ViewTreeObserver.OnGlobalLayoutListener,
        AudienceAdapter.AudienceAdapterInteractor,
        StreamListAdapter.OnVideoRendererBindListener,
        AudienceFocusManager.AudienceOnFocusInteractor,
        AudienceToGroupHelper.AudieneToGroupHelperInteractor,
        AudienceToGuestHelper.AudieneToGuestHelperInteractor,
        GroupToAudienceHelper.GroupToAudienceInteractor,
        GuestToAudienceHelper.GuestToAudienceHelperInteractor,
        OnRoomAudienceTouchListener,
        RoomClient.RoomClientInteractor {

    private final String LOG_TAG = getClass().getSimpleName();
    /**
     * Set to true when the enter animation ends, and only if the host activity implements
     * HomeActivityInteractor.
     */
    private boolean mEnterAnimationComplete;
    /**
     * Becomes true in restoreBundle even when there are no arguments; displayFooter does nothing
     * until then.
     */
    private boolean mRestoredBundle;

    @BindView(R.id.broadcast_list)
    RecyclerView mBroadcastList;

    @BindView(R.id.group_list)
    RecyclerView mGroupList;

    @BindView(R.id.audience_list)
    RecyclerView mAudienceList;

    @BindView(R.id.room_owner_video_mask)
    VideoPlayerViewMask mRoomOwnerVideoMask;

    @BindView(R.id.room_owner_video_layout)
    PercentFrameLayout mRoomOwnerVideoLayout;

    @BindView(R.id.hold_and_drag_texture_layout)
    GLFrameLayout mHoldAndDragTextureLayout;

    @BindView(R.id.footer_bar)
    RelativeLayout mFooterBar;

    @BindView(R.id.footer_bar_parent)
    FrameLayout mFooterBarParent;

    @BindView(R.id.chat_box)
    ShroomEditText mChatBox;

    @BindView(R.id.footer_group_shadow)
    View mFooterGroupShadow;

    @BindView(R.id.footer_group_background)
    View mFooterGroupBackground;

    @BindView(R.id.footer)
    FrameLayout mFooterLayout;

    @BindView(R.id.cancel_chat_focus)
    FloatingActionButton mCancelChatFocus;

    @BindView(R.id.chat_focus_hide_keyboard)
    View mChatFocusHideKeyboad;

    @BindView(R.id.drop_user_from_group_view)
    View mDropUserFromGroupView;

    @BindView(R.id.drop_user_from_group_layout)
    FrameLayout mDropUserFromGroupLayout;

    @BindView(R.id.chat_video_message)
    GLFrameLayout mChatVideoMessage;

    @BindView(R.id.chat_video_message_textview)
    ShroomTextView mChatVideoMessageTextview;

    @BindView(R.id.close_room)
    ImageView mCloseRoom;

    /**
     * None of these four is assigned in this class, yet onViewCreated and later calls dereference
     * them, so they must be filled before the view is created; onCreate's inject call comes first.
     */
    ConfigData mConfigData;
    PusherManager mPusherManager;
    RetrofitRequest mRetrofitRequest;
    UserData mUserData;

    private KeyboardHelper mKeyboardHelper;
    /**
     * These pixel sizes and the default animation duration are read once in init, and the drag
     * helpers receive them through setDimensionResource.
     */
    private int mGroupDimen;
    private int mAudienceDimen; // Set in initAudienceList
    /**
     * Set only in initGroupList; while it stays 0, hideFooter animates the footer to where it
     * already is.
     */
    private int mFooterTranslationY;
    private int mGroupMargin;
    private int mDefaultElevation;
    private int mDefaultAnimationDuration;

    /**
     * Stays null when the host activity does not implement the interface, but init,
     * initRoomClient, initChatHelper and initAudienceList dereference it without a check, so the
     * host must implement it.
     */
    private HomeActivityInteractor mHomeActivityInteractor;

    private AudienceAdapter mAudienceAdapter;
    /**
     * The broadcast adapter feeds the two-column grid; the group adapter feeds the horizontal
     * strip.
     */
    private StreamListAdapter mBroadcastAdapter;
    private StreamListAdapter mGroupAdapter;

    private AudienceScrollListener mAudienceScrollListener;
    private AudienceFocusManager mAudienceFocusManager;
    private VideoPlayerViewSpringAnimator mVideoPlayerViewSpringAnimator;

    /**
     * A null or unsubscribed value means the matching subscribe method will subscribe again; the
     * unsubscribe methods reset it to null.
     */
    private Subscription mRoomSubscription;
    private Subscription mWebRTCSubscription;

    /**
     * Set from the JoinUserTransaction response before mRoom is first assigned, so whenever mRoom
     * is non-null this one is too, and subscribeWebRTCBus relies on that for the media server.
     */
    private JoinUser mJoinUser;
    /**
     * Starts as an id-only Room built in handleJoinUserTransaction and is then replaced by the
     * room parsed from each fetch or join response.
     */
    private Room mRoom;
    /**
     * Read from the "USER_INFO" argument; scheduleJoinUserTransaction dereferences it, so the
     * argument is required.
     */
    private User mJoiningUser;
    private RoomClient mRoomClient;

    // Helper classes
    private AudienceToGroupHelper mAudienceToGroupHelper;
    /**
     * Each helper is created lazily by updateRoomViewerState for the current role and then reused
     * across later room fetches.
     */
    private GroupToAudienceHelper mGroupToAudienceHelper;
    private AudienceToGuestHelper mAudienceToGuestHelper;
    private GuestToAudienceHelper mGuestToAudienceHelper;

    /**
     * Attached to the keyboard-hiding overlay only while the keyboard is shown, and detached again
     * in hideKeyboard.
     */
    private View.OnClickListener mOnFooterBarParentClickListener;
    /**
     * Nulled in onPopBackStack, after which incoming chat messages from the Pusher bus are
     * ignored.
     */
    private ChatMessageHelper mChatMessageHelper;

    /**
     * The arguments must carry a Serializable User under "USER_INFO", which restoreBundle reads
     * and the join-user request needs.
     */
    public static RoomFragment newInstance(Bundle args) {
        RoomFragment fragment = new RoomFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // ContextHelper resolves the Activity behind the context; if that activity does not
        // implement HomeActivityInteractor, the field stays null.
        Activity activity = ContextHelper.getActivity(context);
        if(activity instanceof HomeActivityInteractor)
            mHomeActivityInteractor = ((HomeActivityInteractor) activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onViewCreated, so the fields that lack assignments here are expected to be
        // present when the view setup uses them.
        MushroomApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    @Nullable
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Entering uses the slide-down animation and leaving uses the slide-up one; only the
        // entering animation gets a listener.
        Animation animation = null;
        if(enter) {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down_without_animation);
            animation.setAnimationListener(new SimpleAnimationListener(){
                @Override
                public void onAnimationEnd(Animation animation) {
                    if(mHomeActivityInteractor != null)
                        mEnterAnimationComplete = true;
                }
            });
        } else
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up_without_animation);
        return animation;
    }

    /**
     * Slides the footer bar, its shadow and its background back to translation 0, but only after
     * the arguments have been read, for a user who is not the room owner, and while the footer is
     * still offset; calling it when the footer is already at 0 does nothing.
     */
    private void displayFooter(){
        if(mRestoredBundle && !isThisMyRoom() && ViewCompat.getTranslationY(mFooterBarParent) != 0){
            ViewCompat.animate(mFooterBarParent).translationY(0)
                    .setDuration(mDefaultAnimationDuration);
            ViewCompat.animate(mFooterGroupShadow).translationY(0)
                    .setDuration(mDefaultAnimationDuration);
            ViewCompat.animate(mFooterGroupBackground).translationY(0)
                    .setDuration(mDefaultAnimationDuration);
        }
    }

    /**
     * Moves the three footer views down by mFooterTranslationY, and only when the footer sits at
     * 0, so repeated calls never push it further; the null checks cover calls made before the
     * views are bound.
     */
    private void hideFooter(){
        if(mFooterBarParent != null && mFooterGroupShadow != null &&
                mFooterGroupBackground != null &&
                ViewCompat.getTranslationY(mFooterBarParent) == 0){
            ViewCompat.animate(mFooterBarParent).translationY(mFooterTranslationY)
                    .setDuration(mDefaultAnimationDuration);
            ViewCompat.animate(mFooterGroupShadow).translationY(mFooterTranslationY)
                    .setDuration(mDefaultAnimationDuration);
            ViewCompat.animate(mFooterGroupBackground).translationY(mFooterTranslationY)
                    .setDuration(mDefaultAnimationDuration);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The returned view is mRootView, so the super call must have set it up from the layout
        // named by getFragmentLayout.
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: init needs the bound views and the interactor, restoreBundle must precede
        // the join-user request that uses mJoiningUser, and initRoomClient must precede
        // initChatHelper, which passes mRoomClient to ChatMessageHelper. initAudienceList sets
        // mAudienceDimen, which the helpers read later, and the request goes last so its response
        // finds every adapter ready.
        init();
        restoreBundle();
        initRoomClient();
        initChatHelper();
        initBroadcastList();
        initGroupList();
        initAudienceList();
        setListeners();
        scheduleJoinUserTransaction();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatusNavigationBarHelper.hideStatusBar(getActivity());
        // onGlobalLayout removes this listener on its first callback, so it fires once per resume.
        if (mRootView != null)
            mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // On the first resume mRoom is still null, so only the private channel is subscribed and
        // joinRoom is skipped; onRoomFetched repeats both calls once the room is known.
        subscribeToPushers();
        subscribeWebRTCBus();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both buses are dropped while paused, and shown chat messages are cleared; the room
        // connection itself is closed only in onStop.
        unSubscribeToPushers();
        unsubscribeWebRTCBus();
        if(mChatMessageHelper != null)
            mChatMessageHelper.removeAllMessages();
    }

    @Override
    public void onReturningFromBackStack() {
        super.onReturningFromBackStack();
        // After returning from the focused-user screen with the owner video still lifted, the
        // focus layout from focusViewer is undone.
        if(mVideoPlayerViewSpringAnimator != null){
            boolean viewerFocused = mVideoPlayerViewSpringAnimator.isAnimated();
            if(viewerFocused)
                removeViewerFocus();
        }
    }

    @Override
    public void onPopBackStack() {
        // Full teardown when this fragment leaves the stack: the keyboard helper is reset, the
        // chat helper is dropped, the renderers owned here are released, the room is closed and
        // the chat box listeners are detached.
        super.onPopBackStack();

        if(mKeyboardHelper != null)
            mKeyboardHelper.reset();
        if(mChatMessageHelper != null) {
            mChatMessageHelper.removeAllMessages();
            mChatMessageHelper = null;
        }
        releaseTextureViewRenderers();
        if(mRoomClient != null){
            mRoomClient.closeRoom();
        }
        if(mChatBox != null){
            mChatBox.setOnClickListener(null);
            mChatBox.setOnBackClickListener(null);
            mChatBox.setOnFocusChangeListener(null);
        }
    }

    /**
     * Releases the two texture renderers set up in init and initChatHelper: the hold-and-drag
     * circle and the chat video message.
     */
    private void releaseTextureViewRenderers(){
        removeAllBroadcastStreams(true);
        if(mHoldAndDragTextureLayout != null) {
            TextureViewRenderer glTextureView = mHoldAndDragTextureLayout.getGLTextureView();
            if (glTextureView != null)
                glTextureView.release();
        }

        if(mChatVideoMessage != null) {
            TextureViewRenderer glTextureView = mChatVideoMessage.getGLTextureView();
            if (glTextureView != null)
                glTextureView.release();
        }
    }

    @Override
    public void onAddingFragmentToBackStack() {
        super.onAddingFragmentToBackStack();
        // Resets the keyboard helper when another fragment is stacked on top of this one, as
        // onPopBackStack also does.
        if(mKeyboardHelper != null){
            mKeyboardHelper.reset();
        }
    }

    @Override
    public void onStop() {
        // The room is closed before the super call, on every stop, independent of the back-stack
        // callbacks.
        if(mRoomClient != null)
            mRoomClient.closeRoom();
        super.onStop();
    }

    private void restoreBundle(){
        Bundle bundle = getArguments();
        if(bundle != null)
            mJoiningUser = (User) bundle.getSerializable("USER_INFO");
        // Marked as restored even without arguments, which is what lets displayFooter act from
        // this point on.
        mRestoredBundle = true;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_room;
    }

    @OnClick(R.id.close_room)
    public void closeRoom(){
        // Asks the host activity to pop the top fragment; nothing happens without an interactor.
        if(mHomeActivityInteractor != null)
            mHomeActivityInteractor.removeFragmentFromTop();
    }

    /**
     * The hold-and-drag layout gets a circle renderer on the activity's shared EGL context,
     * mirrored, with a padded circle drawable, matching the chat video set up in initChatHelper.
     */
    private void init(){
        mGroupDimen = getResources().getDimensionPixelSize(R.dimen.group_broadcast_square_dimen);
        mGroupMargin = getResources().getDimensionPixelSize(R.dimen.group_margin);
        mDefaultElevation = getResources().getDimensionPixelSize(R.dimen.default_elevation_at_CardView);
        mDefaultAnimationDuration = getResources().getInteger(R.integer.animation_duration_default);
        // KeyboardHelper is given the footer parent and the full screen height in pixels.
        mKeyboardHelper = new KeyboardHelper(mFooterBarParent,
                MushroomApplication.getInstance().fetchDisplayMetrics().heightPixels);
        mHoldAndDragTextureLayout.initCircleRenderer(mHomeActivityInteractor.getHomeUi().getGLViewBundle().getEglBaseContext());
        mHoldAndDragTextureLayout.getGLTextureView().setMirror(true);
        mHoldAndDragTextureLayout.setCircleDrawableWithPadding();
    }

    private void initRoomClient(){
        // The client shares the activity's EGL context with every renderer in this fragment;
        // addRoomClientInteractor routes stream and connection events to onRemoteStreamAdded,
        // onRemoteStreamRemoved and onConnectedToRoom.
        mRoomClient = new RoomClient(mUserData, mHomeActivityInteractor.getHomeUi().getHomeActivity(),
                mHomeActivityInteractor.getHomeUi().getGLViewBundle().getEglBaseContext(), null);
        mRoomClient.addRoomClientInteractor(this);
    }

    /**
     * Must run after initRoomClient, because ChatMessageHelper is handed mRoomClient along with
     * the mirrored circle renderer set up here.
     */
    private void initChatHelper(){
        mChatVideoMessage.initCircleRenderer(mHomeActivityInteractor.getHomeUi().getGLViewBundle().getEglBaseContext());
        mChatVideoMessage.getGLTextureView().setMirror(true);
        mChatVideoMessage.setCircleDrawableWithPadding();
        mChatMessageHelper = new ChatMessageHelper(mRoomClient, mChatVideoMessage, mChatVideoMessageTextview, mUserData);
    }
    private void initGroupList(){
        // When called from onViewCreated, mRoom is still null, so isThisMyRoom returns false and
        // this branch always runs at that point; mGroupAdapter is therefore always created.
        if(!isThisMyRoom()) { //Update Layouts according to room type
            mFooterTranslationY = getResources().getDimensionPixelSize(R.dimen.footerbar_translation_y);
            displayFooter();
            // Create adapter and assign to list
            mGroupAdapter = new StreamListAdapter(0, null, null, null);
            mGroupAdapter.setOnVideoRendererBindListener(this);
            // Create Layout Manager and assign to list
            mGroupList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true));
            //Set group adapter to grouplist
            mGroupList.setAdapter(mGroupAdapter);
        }
    }

    private void initBroadcastList(){
        // Starts empty; updateBroadcastList replaces its users after every room fetch.
        mBroadcastAdapter = new StreamListAdapter(1, null, null, null);
        mBroadcastAdapter.setOnVideoRendererBindListener(this);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The span depends on the item count, not the position alone: 1 item spans both
                // columns; with 3 items position 0 spans 2 while positions 1 and 2 fall through to
                // the default of 1; 2 or 4 items take 1 span each, giving a 2x1 row or a 2x2 grid.
                // measureViewHolder must size the tiles to match.
                switch (mBroadcastAdapter.getItemCount()){
                    case 1:
                        return 2;
                    case 3:
                        if(position == 0)
                            return 2;
                    default:
                        return 1;
                }
            }
        });

        // With no item animator, diff updates are applied without animations, so resized tiles
        // simply take their new bounds on the next layout.
        mBroadcastList.setItemAnimator(null);
        mBroadcastList.setLayoutManager(gridLayoutManager);
        mBroadcastList.setAdapter(mBroadcastAdapter);
    }

    private void initAudienceList(){
        int recyclerViewLeftRightPadding = getResources().getDimensionPixelSize(R.dimen.view_padding);
        // The width without the left and right padding is divided into 7 equal cells, truncated;
        // for example, on a 1080 px screen with 24 px padding, (1080 - 48) / 7 = 147 px.
        mAudienceDimen = (MushroomApplication.getInstance().fetchDisplayMetrics().widthPixels -
                (recyclerViewLeftRightPadding * 2)) / 7;
        // The GL view bundle receives the same cell size, which keeps its views at the size of
        // audience cells.
        mHomeActivityInteractor.getHomeUi().getGLViewBundle().setAudienceParentDimen(mAudienceDimen);
        //Initialize adapter with empty viewers, then add data
        mAudienceAdapter = new AudienceAdapter(getContext(), mAudienceDimen);
        mAudienceAdapter.setAudienceAdapterInteractor(this);
        mAudienceAdapter.setOnRoomAudienceTouchListener(this);
        //Prepare layout manager data required for recycler view
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 7);
        GridSpanSizeLookUp gridSpanSizeLookUp = new GridSpanSizeLookUp(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(gridSpanSizeLookUp);

        mAudienceScrollListener = new AudienceScrollListener(mAudienceList, gridLayoutManager,
                gridSpanSizeLookUp, mAudienceDimen);
        mAudienceList.setLayoutManager(gridLayoutManager);
        mAudienceList.addItemDecoration(new GridSpaceItemDecoration(mAudienceScrollListener,
                mAudienceDimen));
        mAudienceList.addOnScrollListener(mAudienceScrollListener);
        mAudienceList.setAdapter(mAudienceAdapter);

        // The focus manager reports focused cells back through onAudienceFocused, and the scroll
        // listener tells it which items have come into focus.
        mAudienceFocusManager = new AudienceFocusManager(null);
        mAudienceFocusManager.setAudienceOnFocusInteractor(this);
        mAudienceScrollListener.setOnItemFocusedListener(mAudienceFocusManager);
    }

    private void setListeners(){
        // Tapping the chat box, or the box gaining focus, shows the keyboard; losing focus, the
        // back key in the box, or a tap on the overlay hides it.
        mChatBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard(getActivity(), mChatBox);
            }
        });
        mOnFooterBarParentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(getActivity(), mChatBox);
            }
        };
        mChatBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                    showKeyboard(getActivity(), mChatBox);
                else
                    hideKeyboard(getActivity(), mChatBox);
            }
        });
        mChatBox.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(getActivity(), mChatBox);
            }
        });
        mChatBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done and IME_NULL (the Enter key on a hardware keyboard) both post the chat;
                // returning true consumes every editor action, including ones that do not post.
                if(actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL)
                    postChat();
                return true;
            }
        });
        // This button is visible only while the keyboard is shown, and it posts the current text
        // rather than discarding it.
        mCancelChatFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postChat();
            }
        });
    }

    /**
     * The box is cleared before the request is scheduled; empty text sends nothing, but the
     * keyboard is still hidden in either case.
     */
    private void postChat(){
        String chatText = mChatBox.getText().toString();
        mChatBox.setText("");
        if(!TextUtils.isEmpty(chatText))
            schedulePostChatTransaction(chatText);
        hideKeyboard(getActivity(), mChatBox);
    }

    /**
     * Shows the cancel button and a full overlay whose tap hides the keyboard, then opens the
     * keyboard and hides the status bar again.
     */
    public void showKeyboard(Activity activity, EditText view) {
        mCancelChatFocus.setVisibility(View.VISIBLE);
        mChatFocusHideKeyboad.setOnClickListener(mOnFooterBarParentClickListener);
        mChatFocusHideKeyboad.setVisibility(View.VISIBLE);
        KeyboardVisibilityUtil.showKeyboard(activity, view);
        StatusNavigationBarHelper.hideStatusBar(getActivity());
    };

    /**
     * Reverses showKeyboard: the cancel button and overlay are hidden, the overlay loses its click
     * listener, and the status bar stays hidden.
     */
    public void hideKeyboard(Activity activity, EditText view){
        mCancelChatFocus.setVisibility(View.GONE);
        mChatFocusHideKeyboad.setOnClickListener(null);
        mChatFocusHideKeyboad.setVisibility(View.GONE);
        StatusNavigationBarHelper.hideStatusBar(activity);
        KeyboardVisibilityUtil.hideKeyboard(activity, view);
    };

    /**
     * Creates the spring animator on first use and lifts the owner video. Only in audience state 2
     * is the group strip centred, for example (1080 - 400) / 2 = 340 px for a 400 px strip on a
     * 1080 px screen, while the chat box slides out by its own width and the audience list and
     * chat video fade out.
     */
    private void focusViewer(){
        if(mVideoPlayerViewSpringAnimator == null)
            mVideoPlayerViewSpringAnimator = new VideoPlayerViewSpringAnimator(mRoomOwnerVideoLayout,
                        mRoomOwnerVideoMask);

        mVideoPlayerViewSpringAnimator.animateTranslationUp();

        if(getCurrentRoomState() == 2) {
            int groupListTranslationX = (MushroomApplication.getInstance().fetchDisplayMetrics().widthPixels -
                    mGroupList.getMeasuredWidth()) / 2;
            ViewCompat.animate(mGroupList).translationX(groupListTranslationX)
                    .setDuration(mDefaultAnimationDuration);
            ViewCompat.animate(mChatBox).translationX(mChatBox.getMeasuredWidth()).alpha(0)
                    .setDuration(mDefaultAnimationDuration);
            ViewCompat.animate(mAudienceList).alpha(0)
                    .setDuration(mDefaultAnimationDuration);
            ViewCompat.animate(mChatVideoMessage).alpha(0)
                    .setDuration(mDefaultAnimationDuration);
            ViewCompat.animate(mChatVideoMessageTextview).alpha(0)
                    .setDuration(mDefaultAnimationDuration);
        }
    }

    /**
     * Resets the owner video when an animator exists; the group strip and chat box are restored
     * only in audience state 2, while the audience list is faded back in every state.
     */
    private void removeViewerFocus(){
        if(mVideoPlayerViewSpringAnimator != null){
            mVideoPlayerViewSpringAnimator.animateTranslationReset();
        }
        if(getCurrentRoomState() == 2) {
            ViewCompat.animate(mGroupList).translationX(0).setDuration(mDefaultAnimationDuration);
            ViewCompat.animate(mChatBox).translationX(0).alpha(1).setDuration(mDefaultAnimationDuration);
        }
        ViewCompat.animate(mAudienceList).alpha(1).setDuration(mDefaultAnimationDuration);
    }

    private void subscribeToPushers(){
        // The bus subscription is made once and reused across calls. An OnChangeInRoom event
        // triggers a refetch, and a chat message is shown only while the chat helper exists and
        // the owner video is not lifted by focusViewer.
        if(mRoomSubscription == null || mRoomSubscription.isUnsubscribed()){
            mRoomSubscription = PusherBus.getInstance().getObservable()
                    .subscribe(new Action1<PusherModel>() {
                        @Override
                        public void call(PusherModel pusherModel) {
                            Log.d(LOG_TAG, "Pusher received " + pusherModel.getClass().getSimpleName());
                            if(pusherModel instanceof OnChangeInRoom)
                                scheduleFetchRoomTransaction();
                            else if(pusherModel instanceof OnMessageSent){
                                if(mChatMessageHelper != null && (mVideoPlayerViewSpringAnimator==null ||
                                        !mVideoPlayerViewSpringAnimator.isAnimated()))
                                mChatMessageHelper.updateMessage((OnMessageSent) pusherModel, mDefaultAnimationDuration);
                            }
                        }
                    });
        }
        // The room channel needs the room id, so it is skipped until the join-user response
        // arrives; the private channel uses the logged-in user's id, which getUser must supply
        // here.
        if(mRoom != null)
            mPusherManager.subscribeToRoom(mRoom.getId());
        // Private Channel
        mPusherManager.subscribeToPrivate(getUser().getId());
    }

    private void unSubscribeToPushers(){
        // Drops the bus subscription and both channels; the subscription is cleared so the next
        // subscribeToPushers creates a new one.
        if(mRoomSubscription != null && !mRoomSubscription.isUnsubscribed()) {
            mRoomSubscription.unsubscribe();
            mRoomSubscription = null;
        }
        if(mRoom != null)
            mPusherManager.unSubscribeFromRoom(mRoom.getId());

        // Private Channel
        mPusherManager.unSubscribeFromPrivate(getUser().getId());
    }

    private void subscribeWebRTCBus(){
        // Operation 0 attaches the renderer to the stream and sets audio to the opposite of the
        // mute flag; any other value detaches that renderer. Nothing is done before the room
        // client exists.
        if(mWebRTCSubscription == null || mWebRTCSubscription.isUnsubscribed()){
            mWebRTCSubscription = WebRTCBus.getInstance().getObservable()
                    .subscribe(new Action1<WebRTCBus.RendererOperation>() {
                        @Override
                        public void call(WebRTCBus.RendererOperation operation) {
                            if(mRoomClient != null) {

                                if(operation.getRendererOperation() == 0) {
                                    mRoomClient.renderRemoteStream(operation.getStreamId(),
                                            operation.getVideoRenderer());
                                    mRoomClient.setAudioEnabled(operation.getStreamId(), !operation.isMute());
                                } else
                                    mRoomClient.removeRemoteRenderer(operation.getStreamId(),
                                            operation.getVideoRenderer());
                            }
                        }
                    });
        }
        // Runs on each resume and each onRoomFetched once the room is known; mJoinUser is always
        // set by then because it is assigned before mRoom.
        if(mRoomClient != null && mRoom != null)
            mRoomClient.joinRoom(mRoom.getId(), mJoinUser.getMediaServer());
    }

    private void unsubscribeWebRTCBus(){
        if(mWebRTCSubscription != null && !mWebRTCSubscription.isUnsubscribed()){
            mWebRTCSubscription.unsubscribe();
            mWebRTCSubscription = null;
        }
    }

    @Override
    protected boolean isSubscribeAbleToTransaction() {
        // Opts this fragment into receiving scheduled transactions through onTransactionReceived.
        return true;
    }

    @Override
    protected void onTransactionReceived(BaseTransaction transaction) {
        // Only these three types arrive here; chat, group and guest requests carry their own
        // response listeners instead.
        if(transaction instanceof JoinUserTransaction)
            handleJoinUserTransaction((JoinUserTransaction) transaction);
        else if(transaction instanceof FetchRoomTransaction)
            handleFetchRoomTransaction((FetchRoomTransaction) transaction);
        else if(transaction instanceof JoinRoomTransaction)
            handleJoinRoomTransaction((JoinRoomTransaction) transaction);
    }

    // All Room related transaction
    private void scheduleJoinUserTransaction(){
        // Needs mJoiningUser from the arguments, which restoreBundle sets before this runs.
        mRetrofitRequest.scheduleRequest(new JoinUserTransaction(mUserData, mJoiningUser.getId()));
    }

    private void scheduleJoinRoomTransaction(){
        // Called from onConnectedToRoom, which follows joinRoom, and joinRoom is only called once
        // mRoom exists.
        mRetrofitRequest.scheduleRequest(new JoinRoomTransaction(mUserData, mRoom.getId()));
    }

    /**
     * A failed response is ignored. On success only the room id is copied into a new Room, so
     * owner, viewers and broadcasters come from the fetch scheduled next; the room channel is
     * subscribed first so later changes are not missed.
     */
    private void handleJoinUserTransaction(JoinUserTransaction transaction){
        if(transaction.isTransactionSuccess()){
            transaction.parseJson();
            mJoinUser = transaction.getJoinUser();
            mRoom = new Room();
            mRoom.setId(mJoinUser.getRoom().getId());
            subscribeToPushers();
            scheduleFetchRoomTransaction();
        }
    }

    /**
     * A fetch and a join both replace mRoom with the parsed room and share the same refresh path;
     * failed responses leave the screen unchanged.
     */
    private void handleFetchRoomTransaction(FetchRoomTransaction transaction){
        if(transaction.isTransactionSuccess()){
            transaction.parseJson();
            mRoom = transaction.getRoom();
            onRoomFetched();
        }
    }

    private void handleJoinRoomTransaction(JoinRoomTransaction transaction){
        if(transaction.isTransactionSuccess()){
            transaction.parseJson();
            mRoom = transaction.getRoom(); //Update object
            onRoomFetched();
        }
    }

    private void schedulePostChatTransaction(String chatMessage){
        User user = getUser();
        // Before the join-user response there is no room to post to.
        if(user == null || mRoom == null)
            return;
        mRetrofitRequest.scheduleRequest(new PostChatTransaction(mRoom.getId(), chatMessage), new OnResponseListener() {
            @Override
            public void onResponse(BaseTransaction response) {
                PostChatTransaction transaction = (PostChatTransaction) response;
                if(transaction.isTransactionSuccess()){
                    transaction.parseJson();
                }
            }
        });
    }

    /**
     * Uses mRoom's id, so it must only be called after the join-user response has set mRoom;
     * failed fetches are ignored in handleFetchRoomTransaction.
     */
    private void scheduleFetchRoomTransaction(){
        User user = getUser();
        if (user == null)
            return;
        mRetrofitRequest.scheduleRequest(new FetchRoomTransaction(mUserData, mRoom.getId()));
    }

    /**
     * Sends the invitee, the room and the logged-in user's group id from the fetched room; the
     * response is only parsed, and the UI was already changed in onMovedToGroup.
     */
    private void scheduleJoinGroupTransaction(String inviteeId, boolean addSingleUser){
        User user = getUser();
        if(user == null)
            return;
        mRetrofitRequest.scheduleRequest(new JoinGroupTransaction(mUserData,
                inviteeId, mRoom.getId(), mRoom.getLoggedInUser().getGroupId(), addSingleUser),
                new OnResponseListener() {
                    @Override
                    public void onResponse(BaseTransaction response) {
                        JoinGroupTransaction transaction = (JoinGroupTransaction) response;
                        if(transaction.isTransactionSuccess()){
                            transaction.parseJson();
                        }
                    }
                });
    }

    /**
     * Called after a group member is dragged back to the audience; the adapters were already
     * updated during the drag.
     */
    private void scheduleLeaveGroupTransaction(String leavingUserId){
        User user = getUser();
        if(user == null)
            return;
        mRetrofitRequest.scheduleRequest(new LeaveGroupTransaction(mUserData, leavingUserId,
                mRoom.getId()), new OnResponseListener() {
            @Override
            public void onResponse(BaseTransaction response) {
                LeaveGroupTransaction transaction = (LeaveGroupTransaction) response;
                if(transaction.isTransactionSuccess()){
                    transaction.parseJson();
                }
            }
        });
    }

    /**
     * Called after a viewer is dragged into the broadcast area; the audience entry was already
     * removed in onMovedToGuest.
     */
    private void scheduleAddGuestTransaction(String guestUserId){
        User user = getUser();
        if(user == null)
            return;
        mRetrofitRequest.scheduleRequest(new AddGuestTransaction(guestUserId, mRoom.getId()), new OnResponseListener() {
            @Override
            public void onResponse(BaseTransaction response) {
                AddGuestTransaction transaction = (AddGuestTransaction) response;
                if(transaction.isTransactionSuccess()){
                    transaction.parseJson();
                }
            }
        });
    }

    /**
     * The counterpart of scheduleAddGuestTransaction, run after a guest is dragged back to the
     * audience.
     */
    private void scheduleRemoveGuestTransaction(String guestUserId){
        User user = getUser();
        if(user == null)
            return;
        mRetrofitRequest.scheduleRequest(new RemoveGuestTransaction(guestUserId,
                mRoom.getId()), new OnResponseListener() {
            @Override
            public void onResponse(BaseTransaction response) {
                RemoveGuestTransaction transaction = (RemoveGuestTransaction) response;
                if(transaction.isTransactionSuccess()){
                    transaction.parseJson();
                }
            }
        });
    }

    /**
     * Lists are refreshed before updateRoomViewerState so the drag helpers wrap adapters that hold
     * the new users; the Pusher room channel and the WebRTC room are then joined now that the room
     * id is known, and this repeats on every fetch or join response.
     */
    public void onRoomFetched(){
        updateGroupList();
        updateAudienceList();
        updateBroadcastList();
        updateFooterBar();
        updateRoomViewerState();
        subscribeToPushers();
        subscribeWebRTCBus();
    }

    /**
     * A broadcaster's footer is hidden; otherwise displayFooter applies, which also leaves the
     * room owner's footer in place. contains relies on User equality.
     */
    private void updateFooterBar(){
        User user = getUser();
        if(user != null && mRoom.getBroadcasters().contains(user))
            hideFooter();
        else
            displayFooter();
    }

    private void updateAudienceList(){
        // The diff is taken between the old and the new viewers before the new list is set, and
        // then dispatched so only changed cells are rebound.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new UserStreamListDiffCallback(mAudienceAdapter.getUsers(), mRoom.getViewers()));
        mAudienceAdapter.setUsers(mRoom.getViewers());
        result.dispatchUpdatesTo(mAudienceAdapter);
        if(mAudienceList != null) {
            // After scrolling back to the top, the focus search is posted so it sees the new
            // layout.
            mAudienceList.scrollToPosition(0);
            findFocus();
        }
    }

    private void updateGroupList(){
        if(!isThisMyRoom()) {
            // The logged-in user is inserted at the front of the fetched room's group list before
            // diffing, so their own tile leads the strip.
            mRoom.getGroupUsers().add(0, mRoom.getLoggedInUser());
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(
                    new UserStreamListDiffCallback(
                    mGroupAdapter.getUsers(),
                    mRoom.getGroupUsers()));
            mGroupAdapter.setUsers(mRoom.getGroupUsers());
            result.dispatchUpdatesTo(mGroupAdapter);
        }
    }

    private void updateBroadcastList(){
        // In the owner's room with no broadcasters, the owner is added, so the grid always has the
        // owner's tile there.
        if(isThisMyRoom() && mRoom.getBroadcasters().isEmpty())
            mRoom.getBroadcasters().add(mRoom.getOwner());

        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new UserStreamListDiffCallback(
                mBroadcastAdapter.getUsers(), mRoom.getBroadcasters()));
        mBroadcastAdapter.setUsers(mRoom.getBroadcasters());
        result.dispatchUpdatesTo(mBroadcastAdapter);

        for (int i = 0; i < mBroadcastList.getLayoutManager().getChildCount(); i++) {
            View childAt = mBroadcastList.getLayoutManager().getChildAt(i);
            RecyclerView.ViewHolder holder = mBroadcastList.findContainingViewHolder(childAt);
            if (holder instanceof StreamListAdapter.StreamViewHolder) {
                int adapterPosition = holder.getAdapterPosition();
                mBroadcastAdapter.getItem(adapterPosition);
            }
        }

        // Resizes the tiles for the new count, because the span lookup changed along with the item
        // count.
        measureBroadcastList();
    }

    /**
     * Sizes every attached child with measureViewHolder, then requests a layout so the changed
     * layout params take effect.
     */
    private void measureBroadcastList(){
        RecyclerView.LayoutManager layoutManager = mBroadcastList.getLayoutManager();
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View childAt = layoutManager.getChildAt(i);
            if(childAt != null) {
                RecyclerView.ViewHolder containingViewHolder = mBroadcastList.findContainingViewHolder(childAt);
                measureViewHolder((StreamListAdapter.StreamViewHolder) containingViewHolder);
            }
        }
        mBroadcastList.requestLayout();
    }

    /**
     * Sizes cover up to four streams and must agree with the span lookup in initBroadcastList.
     * For a 1080 px wide screen: one stream fills the list; two
     * streams are 540 px wide and full height, side by side; three streams put a full-width, 540
     * px tall tile on top and two 540x540 tiles below; four streams are all 540x540. Counts
     * outside these cases leave width and height at 0.
     */
    private void measureViewHolder(StreamListAdapter.StreamViewHolder holder){
        if(holder != null) {
            int width = 0, height = 0;
            int position = holder.getAdapterPosition();
            // Holders without an adapter position (NO_POSITION, -1) are left untouched.
            if (position >= 0) {
                // Sizes are laid out for up to 4 streams
                if (position == 0) {
                    switch (mBroadcastAdapter.getItemCount()) {
                        case 1:
                            width = ViewGroup.LayoutParams.MATCH_PARENT;
                            height = ViewGroup.LayoutParams.MATCH_PARENT;
                            break;
                        case 2:
                            width = MushroomApplication.getInstance().fetchDisplayMetrics().widthPixels / 2;
                            height = ViewGroup.LayoutParams.MATCH_PARENT;
                            break;
                        case 3:
                            width = ViewGroup.LayoutParams.MATCH_PARENT;
                            height = MushroomApplication.getInstance().fetchDisplayMetrics().widthPixels / 2;
                            break;
                        case 4:
                            width = MushroomApplication.getInstance().fetchDisplayMetrics().widthPixels / 2;
                            height = MushroomApplication.getInstance().fetchDisplayMetrics().widthPixels / 2;
                            break;
                    }
                } else if (position == 1) {
                    switch (mBroadcastAdapter.getItemCount()) {
                        case 2:
                            width = MushroomApplication.getInstance().fetchDisplayMetrics().widthPixels / 2;
                            height = ViewGroup.LayoutParams.MATCH_PARENT;
                            break;
                        case 3:
                        case 4:
                            width = MushroomApplication.getInstance().fetchDisplayMetrics().widthPixels / 2;
                            height = MushroomApplication.getInstance().fetchDisplayMetrics().widthPixels / 2;
                            break;
                    }
                } else if (position == 2) {
                    switch (mBroadcastAdapter.getItemCount()) {
                        case 3:
                        case 4:
                            width = MushroomApplication.getInstance().fetchDisplayMetrics().widthPixels / 2;
                            height = MushroomApplication.getInstance().fetchDisplayMetrics().widthPixels / 2;
                            break;
                    }
                } else if (position == 3) {
                    // Position 3 exists only when there are at least four items, so it is sized
                    // without looking at the count.
                    width = MushroomApplication.getInstance().fetchDisplayMetrics().widthPixels / 2;
                    height = MushroomApplication.getInstance().fetchDisplayMetrics().widthPixels / 2;
                }

                // The layout params object is changed in place; measureBroadcastList's
                // requestLayout applies the new size.
                if (holder.mVideoLayout.getLayoutParams().width != width)
                    holder.mVideoLayout.getLayoutParams().width = width;
                if (holder.mVideoLayout.getLayoutParams().height != height)
                    holder.mVideoLayout.getLayoutParams().height = height;
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        // Removing itself on the first callback makes this listener fire once per onResume.
        ViewUtils.removeGlobalLayoutListener(mRootView, this);
    }

    @Override
    public void onBindVideoRenderer(User user, StreamListAdapter.StreamViewHolder viewHolder) {

    }

    @Override
    public void onVideoRendererRemovedFromList(User user, StreamListAdapter.StreamViewHolder viewHolder){

    }

    @Override
    public void onAudienceRendererRemovedFromList(User user, AudienceAdapter.ViewerViewHolder viewHolder) {

    }

    @Override
    public void onUserClicked(User user, int parentX, String clickedFrom) {
        // focusViewer runs first because it creates the spring animator whose bottom position is
        // put into the bundle. onReturningFromBackStack later undoes the focus.
        focusViewer();
        if(mHomeActivityInteractor != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("TRANSLATION_Y",
                    mVideoPlayerViewSpringAnimator.preFetchBottomAfterAnimation());
            bundle.putSerializable("FOCUSED_USER", user);
            FocusUserFragment focusUserFragment = FocusUserFragment.newInstance(bundle);
            mHomeActivityInteractor.addFragmentToStack(focusUserFragment, false);
        }
    }
    @Override
    public RoundedImageView getDragThumbnail(){
        return null;
    }

    /**
     * The focused audience cell shows its stream muted; audio is enabled only when a viewer
     * becomes a guest.
     */
    @Override
    public void onAudienceFocused(String streamId,
                                  AudienceAdapter.ViewerViewHolder viewHolder) {
        if(mRoomClient != null) {
            mRoomClient.renderRemoteStream(streamId, viewHolder.mGLFrameLayout.getGLTextureView());
            mRoomClient.setAudioEnabled(streamId, false);
        }
    }

    @Override
    public void onAudienceRemovedFromFocus(User user,
                                           AudienceAdapter.ViewerViewHolder viewHolder) {
    }

    @Override
    public void onItemFocusComplete() {
        // Refreshes the visible cells after the focus manager finishes focusing.
        if(mAudienceScrollListener != null)
            mAudienceScrollListener.updateViewsOnScroll();
    }

    @Override
    public GLFrameLayout getViewAt(int pos) {
        // Returns null until both the adapter and the scroll listener exist.
        return mAudienceAdapter != null && mAudienceScrollListener != null ?
                mAudienceFocusManager.getFocusedRenderer(pos) : null;
    }

    /**
     * The UI moves the user from the audience to the group immediately; the server request waits
     * for onMovedToGroupComplete.
     */
    @Override
    public void onMovedToGroup(GLFrameLayout glFrameLayout, User item) {
        glFrameLayout.resetPositionInList();
        mAudienceAdapter.removeViewerFromList(item);
        mGroupAdapter.addUserToList(item);
    }

    /**
     * After the drop, the request is sent with the single-user flag, and both the local and the
     * remote stream are detached from the dragged view.
     */
    @Override
    public void onMovedToGroupComplete(GLFrameLayout movedView, User user) {
        scheduleJoinGroupTransaction(user.getId(), true);
        mRoomClient.removeLocalStream(movedView.getGLTextureView());
        mRoomClient.removeRemoteRenderer(user.getMediaId(), movedView.getGLTextureView());
    }

    /**
     * Changes only the group adapter, with no server request.
     */
    @Override
    public void addFakeUserToGroup(User user) {
        mGroupAdapter.addUserToList(user);
    }

    @Override
    public void removeFakeUserFromGroup(User user) {
        mGroupAdapter.removeUserFromList(user);
    }

    @Override
    public GLFrameLayout getHoldAndDragLayout() {
        return mHoldAndDragTextureLayout;
    }

    /**
     * The held audience stream is rendered muted into the drag view.
     */
    @Override
    public void onLongPressedAudience(GLFrameLayout glFrameLayout, User user){
        mRoomClient.renderRemoteStream(user.getMediaId(), glFrameLayout.getGLTextureView());
        mRoomClient.setAudioEnabled(user.getMediaId(), false);
    }

    @Override
    public void onLongPressedAudienceRelease(GLFrameLayout movedView, User movedUser){

    }

    /**
     * Only removes the viewer from the audience list; the guest request waits for
     * onMovedToGuestComplete.
     */
    @Override
    public void onMovedToGuest(GLFrameLayout movedView, User item) {
        mAudienceAdapter.removeViewerFromList(item);
    }

    /**
     * Audio is enabled so the new guest is heard, the renderer is detached before the view is
     * released, and the server request is sent last.
     */
    @Override
    public void onMovedToGuestComplete(GLFrameLayout movedView, User item) {
        mRoomClient.setAudioEnabled(item.getMediaId(), true);
        mRoomClient.removeRemoteRenderer(item.getMediaId(), movedView.getGLTextureView());
        releaseVideoView(movedView); // Release at the end
        scheduleAddGuestTransaction(item.getId());
    }

    /**
     * A failed drop detaches and releases the drag view without sending any request.
     */
    @Override
    public void onMovedToGuestFailed(GLFrameLayout movedView, User item) {
        mRoomClient.removeRemoteRenderer(item.getMediaId(), movedView.getGLTextureView());
        releaseVideoView(movedView);
    }

    /**
     * The logged-in user's own tile shows the local camera stream and any other tile shows the
     * remote stream by media id; the drop target fades in for the drag.
     */
    @Override
    public void onLongPressedGroup(GLFrameLayout glFrameLayout, User user){
        User loggedInUser = getUser();
        if(loggedInUser != null && loggedInUser.getId().equalsIgnoreCase(user.getId()))
            mRoomClient.renderLocalStream(glFrameLayout.getGLTextureView());
        else
            mRoomClient.renderRemoteStream(user.getMediaId(), glFrameLayout.getGLTextureView());
        ViewCompat.animate(mDropUserFromGroupLayout).alpha(1)
                .setDuration(mDefaultAnimationDuration);
    }

    @Override
    public void onLongPressedGroupRelease(GLFrameLayout movedView, User movedUser) {
        ViewCompat.animate(mDropUserFromGroupLayout).alpha(0)
                .setDuration(mDefaultAnimationDuration);
    }

    /**
     * The view may carry either a local or a remote stream (see onLongPressedGroup), so both are
     * detached before the view is released.
     */
    @Override
    public void onMovedToAudienceFailed(GLFrameLayout glFrameLayout, User
            movedUser) {
        mRoomClient.removeRemoteRenderer(movedUser.getMediaId(), glFrameLayout.getGLTextureView());
        mRoomClient.removeLocalStream(glFrameLayout.getGLTextureView());
        releaseVideoView(glFrameLayout);
    }

    /**
     * Only meaningful once a fetch or join response has replaced the id-only Room created in
     * handleJoinUserTransaction.
     */
    @Override
    public User getOwner() {
        return mRoom.getOwner();
    }

    /**
     * A guest's stream is shown with its audio left as it is, unlike an audience drag, which mutes
     * it.
     */
    @Override
    public void onLongPressedGuest(GLFrameLayout glFrameLayout, User user){
        mRoomClient.renderRemoteStream(user.getMediaId(), glFrameLayout.getGLTextureView());
        ViewCompat.animate(mDropUserFromGroupLayout).alpha(1)
                .setDuration(mDefaultAnimationDuration);
    }

    @Override
    public void onLongPressedGuestRelease(GLFrameLayout movedView, User movedUser){
        ViewCompat.animate(mDropUserFromGroupLayout).alpha(0)
                .setDuration(mDefaultAnimationDuration);
    }

    /**
     * Hides the drop target and puts the user back into the audience, except the logged-in user,
     * who does not appear among their own viewers.
     */
    @Override
    public void onMovedToAudience(GLFrameLayout movedView, User item) {
        ViewCompat.animate(mDropUserFromGroupLayout).alpha(0)
                .setDuration(mDefaultAnimationDuration);
        User loggedInUser = getUser();
        if(!(loggedInUser != null &&
                loggedInUser.getId().equalsIgnoreCase(item.getId())))
            mAudienceAdapter.addViewerToList(item);
    }

    /**
     * Mutes and detaches the stream, releases the view, then sends leave-group when group is true
     * and remove-guest otherwise.
     */
    @Override
    public void onMovedToAudienceComplete(GLFrameLayout movedView,
                                          User item, boolean group) {
        mRoomClient.setAudioEnabled(item.getMediaId(), false);
        mRoomClient.removeRemoteRenderer(item.getMediaId(), movedView.getGLTextureView());
        releaseVideoView(movedView);
        if(group)
            scheduleLeaveGroupTransaction(item.getId());
        else
            scheduleRemoveGuestTransaction(item.getId());
    }

    private void findFocus(){
        // Posted to run after the list's pending layout, so the focus search sees the updated
        // cells.
        mAudienceList.post(new Runnable() {
            @Override
            public void run() {
                if(mAudienceScrollListener != null)
                    mAudienceScrollListener.findFocusItems();
            }
        });
    }

    /**
     * The hold-and-drag layout belongs to this fragment, so it is cleared, given an empty stream
     * id and hidden for reuse; every other layout is handed back to the activity's GL view bundle.
     */
    private void releaseVideoView(GLFrameLayout glFrameLayout){
        if(glFrameLayout == mHoldAndDragTextureLayout) {
            glFrameLayout.setStreamId("");
            glFrameLayout.getGLTextureView().clearImage();
            glFrameLayout.setVisibility(View.GONE);
        } else
            mHomeActivityInteractor.getHomeUi().getGLViewBundle()
                    .releaseVideoView(glFrameLayout);
    }

    /**
     * A case-insensitive linear search over the audience by media id; returns -1 when there is no
     * match or no adapter.
     */
    private int getPositionOfUserIfAdded(String streamId){
        if(mAudienceAdapter != null){
            for (int i = 0; i < mAudienceAdapter.getUsers().size(); i++) {
                User user = mAudienceAdapter.getItem(i);
                if(user.getMediaId().equalsIgnoreCase(streamId))
                    return i;
            }
        }
        return -1;

    }

    @Override
    public void onRemoteStreamAdded(String streamId) {
        if(mRoom.isStreamInBroadcast(streamId))
            renderBroadcastStreams(streamId);

        // The owner's own stream is never added to the audience. An unknown stream becomes a
        // placeholder viewer whose id, name and media id are all the stream id; a known one is
        // rendered only if its cell is currently held by the focus manager.
        if(!streamId.equalsIgnoreCase(mRoom.getOwner().getMediaId())) {
            if (mAudienceAdapter != null && mAudienceScrollListener != null) {
                int position = getPositionOfUserIfAdded(streamId);
                if(position == -1){
                    User user = new User();
                    user.setUserName(streamId);
                    user.setMediaId(streamId);
                    user.setId(streamId);
                    mAudienceAdapter.addViewerToList(user);
                } else {
                    GLFrameLayout renderer = mAudienceFocusManager.getFocusedRenderer(position);
                    if(renderer != null) // Item may not be held by the focus manager
                        mRoomClient.renderRemoteStream(streamId, renderer.getGLTextureView());
                }
            }
        }
    }

    private void renderBroadcastStreams(String streamId){
        for (int i = 0; i < mBroadcastAdapter.getItemCount(); i++) {
            User user = mBroadcastAdapter.getItem(i);
            if(user != null){
                if(user.getId().equalsIgnoreCase(streamId)){
                    mBroadcastList.findViewHolderForAdapterPosition(i);
                }
            }
        }
    }

    private void removeAllBroadcastStreams(boolean releaseVideoRenderers){
    }

    /**
     * Matches the audience by user id against the stream id, case-insensitively, which fits the
     * placeholders from onRemoteStreamAdded whose id is the stream id; only the first match is
     * removed.
     */
    @Override
    public void onRemoteStreamRemoved(String streamId) {
        if(mAudienceAdapter != null && mAudienceScrollListener != null) {
            User user = null;
            for (int i = 0; i < mAudienceAdapter.getItemCount(); i++) {
                User tmpUser = mAudienceAdapter.getItem(i);
                if(tmpUser != null && tmpUser.getId().equalsIgnoreCase(streamId)) {
                    user = tmpUser;
                    break;
                }
            }
            if(user != null)
                mAudienceAdapter.removeViewerFromList(user);
        }
    }

    @Override
    public void onConnectedToRoom() {
        // The join response goes through handleJoinRoomTransaction and onRoomFetched, which
        // refresh every list again.
        scheduleJoinRoomTransaction();
    }

    /**
     * Returns false while the user or the room is missing, which is why the setup in onViewCreated
     * treats every room as someone else's.
     */
    public boolean isThisMyRoom(){
        User user = getUser();
        return user != null && mRoom != null ? user.getId().equalsIgnoreCase(mRoom.getOwner().getId()) : false;
    }

    public User getUser(){
        return mUserData.getUser();
    }

    // 0 = room owner, 1 = guest broadcaster, 2 = audience
    public int getCurrentRoomState(){
        // The owner check comes first, so an owner listed among the broadcasters is still 0; ids
        // are compared ignoring case, and with no user or room the result is 2.
        User user = getUser();
        if(user != null && mRoom != null) {
            if (user.getId().equalsIgnoreCase(mRoom.getOwner().getId()))
                return 0;

            List<User> broadcasters = mRoom.getBroadcasters();
            for (int i = 0; i < broadcasters.size(); i++) {
                User guest = broadcasters.get(i);
                if(user.getId().equalsIgnoreCase(guest.getId()))
                    return 1;
            }
        }
        return 2;
    }

    private void updateRoomViewerState(){
        // Owner: audience drags make guests and broadcast drags send them back. Guest: only the
        // drag from the broadcast area back to the audience stays active. Audience: drags move
        // viewers into the group and back out.
        switch (getCurrentRoomState()){
            case 0:
                initAudienceToGuestHelper();
                initGuestToAudienceHelper();
                mAudienceAdapter.setOnViewerLongPressListener(new AudienceLongPressListener(
                        mHomeActivityInteractor, mAudienceToGuestHelper));
                mBroadcastAdapter.setOnViewerLongPressListener(new AudienceLongPressListener(
                        mHomeActivityInteractor, mGuestToAudienceHelper));
                break;
            case 1:
                initGuestToAudienceHelper();
                mAudienceAdapter.setOnViewerLongPressListener(null);
                mGroupAdapter.setOnViewerLongPressListener(null);
                mBroadcastAdapter.setOnViewerLongPressListener(new AudienceLongPressListener(
                        mHomeActivityInteractor, mGuestToAudienceHelper));
                break;
            case 2:
                initAudienceToGroupHelper();
                initGroupToAudienceHelper();
                mAudienceAdapter.setOnViewerLongPressListener(new AudienceLongPressListener(
                        mHomeActivityInteractor, mAudienceToGroupHelper));
                mGroupAdapter.setOnViewerLongPressListener(new AudienceLongPressListener(
                        mHomeActivityInteractor, mGroupToAudienceHelper));
                break;
        }
    }

    /**
     * Created once; the interactor is set again on every call, so repeated room fetches keep
     * routing callbacks here.
     */
    private void initAudienceToGroupHelper(){
        if(mAudienceToGroupHelper == null) {
            mAudienceToGroupHelper = new AudienceToGroupHelper(mAudienceAdapter);
            mAudienceToGroupHelper.setDimensionResource(mGroupMargin, mDefaultElevation,
                    mDefaultAnimationDuration, mGroupDimen);
        }
        mAudienceToGroupHelper.setAudieneToGroupHelperInteractor(this);
    }

    /**
     * Needs mAudienceDimen, which initAudienceList has already set, because cells dropped from the
     * group take the audience cell size.
     */
    private void initGroupToAudienceHelper(){
        if(mGroupToAudienceHelper == null) {
            mGroupToAudienceHelper = new GroupToAudienceHelper(
                    mGroupList, mGroupAdapter, mDropUserFromGroupView);
            mGroupToAudienceHelper.setDimensionResource(mAudienceDimen, mGroupDimen,
                    mGroupMargin, mDefaultElevation, mDefaultAnimationDuration);
        }
        mGroupToAudienceHelper.setGroupToAudienceInteractor(this);
    }

    /**
     * Built on the audience adapter with only elevation and duration, since guest tiles are sized
     * by the broadcast grid.
     */
    private void initAudienceToGuestHelper(){
        if(mAudienceToGuestHelper == null){
            mAudienceToGuestHelper = new AudienceToGuestHelper(mAudienceAdapter);
            mAudienceToGuestHelper.setDimensionResource(mDefaultElevation,
                    mDefaultAnimationDuration);
        }
        mAudienceToGuestHelper.setAudieneToGuestHelperInteractor(this);
    }

    /**
     * Works on the broadcast list and gets mUserData along with the drop view and the audience
     * cell size for tiles dragged back.
     */
    private void initGuestToAudienceHelper(){
        if(mGuestToAudienceHelper == null){
            mGuestToAudienceHelper = new GuestToAudienceHelper(
                    mBroadcastList, mBroadcastAdapter, mUserData, mDropUserFromGroupView);
            mGuestToAudienceHelper.setDimensionResource(mDefaultElevation,
                    mDefaultAnimationDuration, mAudienceDimen);
        }
        mGuestToAudienceHelper.setGuestToAudienceHelperInteractor(this);
    }
}
