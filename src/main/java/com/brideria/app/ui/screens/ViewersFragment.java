/*
 * Runs a full-screen viewers screen that opens with a circular reveal, lists remote video streams
 * in a scrolling three-column list, and renders the streams in focus into GL video views borrowed
 * from the host activity. onCreateView wires the list and buttons, and onViewCreated creates the
 * WebRTC endpoint, whose remote stream callbacks add and remove list entries. Each focus change
 * from the list then changes which streams are rendered. The first global layout after onResume
 * sizes the root, places the chat and gift buttons and starts the enter reveal, whose end slides
 * the camera preview up from the bottom. Back presses go through isFragmentPopAllowed, which
 * unfocuses first, then plays the exit animations, and allows the pop only after the exit reveal
 * ends; the three reveal flags carry that state between calls.
 */
package com.brideria.app.ui.screens;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.brideria.app.MushroomApplication;
import com.brideria.app.R;
import com.brideria.app.domain.model.User;
import com.brideria.app.ui.adapter.ViewersListAdapter;
import com.brideria.app.ui.interactors.HomeActivityInteractor;
import com.brideria.app.ui.interactors.OnRoomAudienceTouchListener;
import com.brideria.app.ui.interactors.VideoPlayerViewSpringAnimator;
import com.brideria.app.ui.util.ViewBounds;
import com.brideria.app.ui.util.ViewOffsetHelper;
import com.brideria.app.ui.util.ViewPropertiesModifier;
import com.brideria.app.ui.util.ViewUtils;
import com.brideria.app.ui.views.GLFrameLayout;
import com.brideria.app.ui.views.ShroomEditText;
import com.brideria.app.ui.views.VideoPlayerViewMask;
import com.brideria.app.ui.views.recyclerview.ScaleScrollRecyclerView;
import com.brideria.app.util.ContextHelper;
import com.brideria.app.util.KeyboardHelper;
import com.brideria.app.util.StatusNavigationBarHelper;
import com.brideria.app.webrtc.CameraHelper;
import com.quavito.WebRTCEndpoint;
import com.quavito.WebRTCFactory;
import com.quavito.WebRTCRoomClient;
import com.quavito.views.TextureViewRenderer;

import io.codetail.animation.ViewAnimationUtils;
import io.codetail.widget.RevealFrameLayout;

import java.util.ArrayList;

/**
 * Listens to its own root's global layout to position views once they are measured, to audience
 * item clicks from the adapter, and to focus changes from the scaling list.
 */
@SuppressWarnings("unused")
public class ViewersFragment extends BaseFragment implements ViewTreeObserver.OnGlobalLayoutListener,
        OnRoomAudienceTouchListener, ScaleScrollRecyclerView.OnItemFocusedListener {

    private static final String LOG_TAG = ViewersFragment.class.getSimpleName();

    /**
     * Host activity seen through its interactor interface; it supplies the GL view bundle (camera
     * parent and pooled video views) and removes this fragment at the end of the exit reveal.
     */
    private HomeActivityInteractor mHomeActivityInteractor;

    @BindView(R.id.rootLayout)
    RelativeLayout mRootLayout;

    @BindView(R.id.revealFrameLayout)
    RevealFrameLayout mRevealFrameLayout;

    @BindView(R.id.viewersList)
    ScaleScrollRecyclerView mViewersList;

    @BindView(R.id.video_player_view_mask)
    VideoPlayerViewMask mVideoPlayerViewMask;

    @BindView(R.id.chatBtn)
    FloatingActionButton mChatBtn;

    @BindView(R.id.giftBtn)
    FloatingActionButton mGiftBtn;

    @BindView(R.id.addUser)
    FloatingActionButton mAddUser;

    @BindView(R.id.chatEditTextLayout)
    FrameLayout mChatEditTextLayout;

    @BindView(R.id.chatEditText)
    ShroomEditText mChatEditText;

    @BindView(R.id.placeHolderLayout)
    FrameLayout mPlaceHolderLayout;

    private ViewersListAdapter mAdapter;

    private User mUser;

    private KeyboardHelper mKeyboardHelper;

    /**
     * Centre of the circular reveal, in the root layout's coordinates, read from the arguments;
     * both stay 0 when no arguments were given.
     */
    private int mRevealFromCenterX, mRevealFromCenterY;

    private int mAudienceDimen;

    private VideoPlayerViewSpringAnimator mVideoPlayerViewSpringAnimator;

    /**
     * mGroupUsers holds video views added by the add-user button, capped at three; mFocusedViews
     * holds views currently rendering focused list streams; mPendingRemoveFocusedViews is scratch
     * space emptied at the end of each removal pass.
     */
    private ArrayList<GLFrameLayout> mGroupUsers, mFocusedViews, mPendingRemoveFocusedViews;

    /**
     * Stream ids that stay in focus across one focus change, filled by removedVideosNotInFocus and
     * cleared at the end of layoutVideoStreamsInFocus, so it is only non-empty between those two
     * calls.
     */
    private ArrayList<String> mIgnoreStreamIds;

    private int mGroupDimen;

    /**
     * Reveal state machine: enter complete blocks a second enter reveal and gates the exit; exit
     * started makes sure the exit animations run only once; exit complete is the value finally
     * returned to allow the pop.
     */
    protected boolean mRevealEnterComplete, mRevealExitStarted, mRevealExitComplete;

    private WebRTCEndpoint mWebRTCEndpoint;

    /**
     * Random number rendered as text, passed to the endpoint as this device's stream id and used
     * to skip our own stream when remote streams are announced.
     */
    private String mLocalStreamId;

    private View mRootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The interactor is only set when the host activity implements HomeActivityInteractor;
        // otherwise it stays null.
        Activity activity = ContextHelper.getActivity(context);
        if (activity instanceof HomeActivityInteractor) {
            mHomeActivityInteractor = (HomeActivityInteractor) activity;
        }
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_viewers;
    }

    /**
     * Parks the camera preview just below the screen at full scale and opacity, then animates it
     * up over 250 ms until its bottom sits the bottom margin above the screen bottom. Example:
     * height 1920, margin 48 and measured height 200 give a final translationY of 1920 - 48 - 200
     * = 1672. The same margin is also used as its X offset from the left edge.
     */
    private void showCameraPreview() {
        Resources resources = getResources();
        final int viewerCameraBottomMargin = resources.getDimensionPixelSize(R.dimen.viewer_camera_bottom_margin);
        final int elevation = resources.getDimensionPixelSize(R.dimen.stream_button_elevation);

        FrameLayout glCameraParent = mHomeActivityInteractor.getHomeUi().
                getGLViewBundle().getGLCameraParent();

        ViewCompat.setTranslationY(glCameraParent, MushroomApplication.getInstance().
                fetchDisplayMetrics().heightPixels);
        ViewCompat.setTranslationX(glCameraParent, viewerCameraBottomMargin);
        ViewCompat.setScaleX(glCameraParent, 1.0f);
        ViewCompat.setScaleY(glCameraParent, 1.0f);
        ViewCompat.setAlpha(glCameraParent, 1.0f);

        ViewUtils.setOvalElevation(glCameraParent, elevation);
        // Records the camera view's measured width, so it must run after the camera parent has
        // been laid out.
        mGroupDimen = glCameraParent.getMeasuredWidth();

        float translationY = MushroomApplication.getInstance().
                fetchDisplayMetrics().heightPixels - viewerCameraBottomMargin -
                glCameraParent.getMeasuredHeight();
        ViewCompat.animate(glCameraParent).translationY(translationY)
                .setDuration(250);
    }

    private void restoreBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt gives 0 for a missing key, so absent values reveal from the top-left corner.
            mRevealFromCenterX = bundle.getInt("REVEAL_CENTER_X");
            mRevealFromCenterY = bundle.getInt("REVEAL_CENTER_Y");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout and binds the views, so every bound field is used
        // only after this call.
        mRootView = super.onCreateView(inflater, container, savedInstanceState);
        restoreBundle();
        mGroupUsers = new ArrayList<>();
        mFocusedViews = new ArrayList<>();
        mPendingRemoveFocusedViews = new ArrayList<>();
        // The lists are created before initViewersList and setListeners because the focus and
        // button callbacks they register read and write them.
        mIgnoreStreamIds = new ArrayList<>();
        initViewersList();
        setListeners();
        return mRootView;
    }

    private void initViewersList() {
        int columnDimen = getResources().getDimensionPixelSize(R.dimen.stream_button_size);
        mAdapter = new ViewersListAdapter(getContext());
        mAdapter.setOnRoomAudienceTouchListener(this);
        mViewersList.setAdapter(mAdapter);
        mViewersList.setColumnDimen(columnDimen);
        // Three columns, each as wide as a stream button, in pixels.
        mViewersList.setTotalColumnCount(3);
        mViewersList.setOnItemFocusedListener(this);
    }

    /**
     * The spring animator is created lazily on the first focus, and the placeholder is tagged with
     * an offset helper sized from its measured size at that moment, so later size changes are not
     * picked up.
     */
    private void focusViewer() {
        if (mVideoPlayerViewSpringAnimator == null) {
            mVideoPlayerViewSpringAnimator = new VideoPlayerViewSpringAnimator(
                    mPlaceHolderLayout, mVideoPlayerViewMask);
            mPlaceHolderLayout.setTag(new ViewOffsetHelper(mPlaceHolderLayout, mPlaceHolderLayout.getMeasuredWidth(), mPlaceHolderLayout.getMeasuredHeight()));
        }
        mVideoPlayerViewSpringAnimator.animateTranslationUp();
    }

    /**
     * Does nothing until a viewer has been focused once, because the animator does not exist
     * before then.
     */
    private void removeViewerFocus() {
        if (mVideoPlayerViewSpringAnimator != null) {
            mVideoPlayerViewSpringAnimator.animateTranslationReset();
        }
    }

    /**
     * The status bar is shown while typing and hidden again when the keyboard is hidden, keeping
     * the screen full-screen outside chat.
     */
    public void showKeyboard(Activity activity, View view) {
        StatusNavigationBarHelper.showStatusBarNotInFullScreen(getActivity());
        Log.d(LOG_TAG, "Show Keyboard");
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    public void hideKeyboard(Activity activity, View view) {
        StatusNavigationBarHelper.hideStatusBar(activity);
        Log.d(LOG_TAG, "Hide Keyboard");
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    private void setListeners() {
        // An empty click listener makes the root consume taps so they do not pass to views behind
        // this full-screen layout.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mChatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChatEditText.setVisibility(View.VISIBLE);
                mChatEditText.requestFocus();
            }
        });
        mChatEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChatEditText.requestFocus();
            }
        });
        // Focus drives the chat field: gaining focus opens the keyboard, losing it closes the
        // keyboard and removes the field from the layout until the chat button shows it again.
        mChatEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showKeyboard(getActivity(), mChatEditText);
                } else {
                    hideKeyboard(getActivity(), mChatEditText);
                    mChatEditText.setVisibility(View.GONE);
                }
            }
        });
        // The edit text's own back callback clears focus, which also fires the focus listener
        // above, so keyboard hiding and GONE happen there too.
        mChatEditText.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChatEditText.clearFocus();
                hideKeyboard(getActivity(), mChatEditText);
                mChatEditText.setVisibility(View.GONE);
            }
        });
        mGiftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        mAddUser.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // At most three extra video views can be added; further taps are ignored.
                if (mGroupUsers.size() == 3)
                    return;
                // Borrows a free video view from the shared bundle; null means none is free and
                // the tap does nothing.
                final GLFrameLayout pickedGLFrameLayout = mHomeActivityInteractor.getHomeUi()
                        .getGLViewBundle().getVideoPlayerTextureViewParent(true);

                if (pickedGLFrameLayout == null)
                    return;
                TextureViewRenderer videoPlayerTextureView = pickedGLFrameLayout.getGLTextureView();

                DisplayMetrics displayMetrics = MushroomApplication.getInstance().
                        fetchDisplayMetrics();

                FrameLayout glCameraParent = mHomeActivityInteractor.getHomeUi().getGLViewBundle().getGLCameraParent();
                float absTransY = glCameraParent.getTranslationY();
                final float absTransX = glCameraParent.getTranslationX();
                // The new view starts at the camera's height and scale zero, its X mirroring the
                // camera's left offset from the right screen edge, using the view's custom width.
                final float transX = displayMetrics.widthPixels - absTransX -
                        pickedGLFrameLayout.getCustomWidth();
                ViewCompat.setScaleX(pickedGLFrameLayout, 0.0f);
                ViewCompat.setScaleY(pickedGLFrameLayout, 0.0f);
                ViewCompat.setTranslationX(pickedGLFrameLayout, transX);
                ViewCompat.setTranslationY(pickedGLFrameLayout, absTransY);

                // Target X for the n-th added view (n = current count + 1): camera width times n
                // plus the camera offset minus twice the offset times n. Example: width 200,
                // offset 40, first add gives 200 + 40 - 80 = 160, second gives 400 + 40 - 160 =
                // 280, so views step right by the width less twice the offset.
                final float finalViewX = glCameraParent.getMeasuredWidth() *
                        (mGroupUsers.size() + 1) + (absTransX) - 2 * (absTransX) * (mGroupUsers.size() + 1);

                mGroupUsers.add(pickedGLFrameLayout);
                // Two stages: a 150 ms pop from zero scale, then, when it ends, a 250 ms slide to
                // the target X with the listener cleared so the slide's end does not restart
                // itself.
                ViewCompat.animate(pickedGLFrameLayout).scaleX(1.0f).scaleY(1.0f).setDuration(150)
                        .setListener(new ViewPropertyAnimatorListener() {
                            @Override
                            public void onAnimationStart(View view) {

                            }

                            @Override
                            public void onAnimationEnd(View view) {
                                ViewCompat.animate(pickedGLFrameLayout).translationX(finalViewX)
                                        .setDuration(250).setListener(null);
                            }

                            @Override
                            public void onAnimationCancel(View view) {

                            }
                        });
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Resources resources = getResources();
        mAudienceDimen = resources.getDimensionPixelSize(R.dimen.audience_diameter);
        int scUpdatePadding = resources.getDimensionPixelSize(R.dimen.scu_share_transfer_height);

        // The space below a square area as wide as the screen. Example: 1920 - 1080 = 840; with
        // padding 100 and audience diameter 120 the snap centre is 840 - 100 - 60 = 680. The list
        // snap centre is only set when this comes out positive.
        int sideParentHeight = MushroomApplication.getInstance().fetchDisplayMetrics().heightPixels - MushroomApplication.getInstance().fetchDisplayMetrics().widthPixels;

        int audienceCenterY = sideParentHeight - scUpdatePadding - (mAudienceDimen / 2);
        if (audienceCenterY > 0) {
            mViewersList.setSnapCenterY(audienceCenterY);
        }
        scheduleFetchRoomTransaction();
        mKeyboardHelper = new KeyboardHelper(mChatEditTextLayout,
                MushroomApplication.getInstance().fetchDisplayMetrics().heightPixels);
        // A fresh random id each time the view is created, so a recreated view announces a new
        // local stream.
        mLocalStreamId = String.valueOf(Math.random());
        // The endpoint renders the local camera into the camera parent's texture view and reports
        // remote streams through the client below; remote streams are drawn only when a focus
        // change asks renderRemoteStream for them.
        mWebRTCEndpoint = WebRTCFactory.
                createWebRTCEndpoint(getContext(),
                        mHomeActivityInteractor.getHomeUi().getGLViewBundle().getEglBaseContext(),
                        mHomeActivityInteractor.getHomeUi().getGLViewBundle()
                                .getGLCameraParent().getGLTextureView(),
                        CameraHelper.createVideoCapturer(getActivity()),
                        new WebRTCRoomClient() {
                            @Override
                            public void onRemoteStreamAdded(String streamId) {
                                // Every remote stream becomes a list user whose name, media id and
                                // id are all the stream id, so focus lookups by media id and
                                // removal lookups by id both match it. The comparison ignores
                                // case.
                                if (!mLocalStreamId.equalsIgnoreCase(streamId)) {
                                    User user = new User();
                                    user.setUserName(streamId);
                                    user.setMediaId(streamId);
                                    user.setId(streamId);
                                    mAdapter.addViewerToList(user);
                                    // Re-runs the list's focus detection so a newly added or
                                    // removed item can change which streams are rendered.
                                    mViewersList.findFocusItems();
                                }
                            }

                            @Override
                            public void onRemoteStreamRemoved(String streamId) {
                                User user = null;
                                // Linear search for the first user whose id equals the stream id,
                                // ignoring case; an unknown id leaves the list unchanged.
                                for (int i = 0; i < mAdapter.getItemCount(); i++) {
                                    User iUser = mAdapter.getItem(i);
                                    if (iUser.getId().equalsIgnoreCase(streamId)) {
                                        user = iUser;
                                        break;
                                    }
                                }
                                if (user != null) {
                                    mAdapter.removeViewerFromList(user);
                                    mViewersList.findFocusItems();
                                }
                            }

                            @Override
                            public void connected() {
                            }
                        },
                        mLocalStreamId,
                        "100",
                        ""
                );
    }


    @Override
    public void onResume() {
        super.onResume();
        StatusNavigationBarHelper.hideStatusBar(getActivity());
        // Registered on each resume; onGlobalLayout removes itself after its first complete pass,
        // so layout and the enter reveal run once per resume, and the reveal itself returns early
        // once the enter has completed.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void scheduleFetchRoomTransaction() {
        // Currently an empty step: even with a user set, nothing is scheduled.
        if (mUser != null) {
        }
    }

    @Override
    public void onItemFocused(ArrayList<Integer> indices) {
        ArrayList<String> streamIds = getFocusedStreamIds(indices);
        removedVideosNotInFocus(streamIds);
        layoutVideoStreamsInFocus(indices, streamIds);
        mViewersList.updateViewsOnScroll();
    }

    private void removedVideosNotInFocus(ArrayList<String> streamIds) {
        // Splits the focused views in two: views whose stream is no longer focused are collected
        // for release, and ids still focused are recorded for reuse.
        for (int i = 0; i < mFocusedViews.size(); i++) {
            GLFrameLayout glFrameLayout = mFocusedViews.get(i);
            String streamId = glFrameLayout.getStreamId();
            if (!streamIds.contains(streamId)) {
                mPendingRemoveFocusedViews.add(glFrameLayout);
            } else {
                mIgnoreStreamIds.add(streamId);
            }
        }
        // Removal runs as a second pass so mFocusedViews is not changed while the first loop
        // indexes into it; released views go back to the shared bundle.
        for (int i = 0; i < mPendingRemoveFocusedViews.size(); i++) {
            GLFrameLayout glFrameLayout = mPendingRemoveFocusedViews.get(i);
            mFocusedViews.remove(glFrameLayout);
            mHomeActivityInteractor.getHomeUi()
                    .getGLViewBundle().releaseVideoView(glFrameLayout);
        }
        mPendingRemoveFocusedViews.clear();
    }

    private ArrayList<String> getFocusedStreamIds(ArrayList<Integer> indices) {
        // Returns one media id per index, in the same order, so position i in both lists refers to
        // the same item.
        ArrayList<String> streamIds = new ArrayList<>();
        for (int i = 0; i < indices.size(); i++) {
            User user = mAdapter.getItem(indices.get(i));
            String mediaId = user.getMediaId();
            streamIds.add(mediaId);
        }
        return streamIds;
    }

    private void layoutVideoStreamsInFocus(ArrayList<Integer> indices, ArrayList<String> streamIds) {
        for (int i = 0; i < indices.size(); i++) {
            String streamId = streamIds.get(i);
            GLFrameLayout glFrameLayout = null;
            // reuse the view already rendering this stream
            if (mIgnoreStreamIds.contains(streamId)) {
                // Looks up the view already rendering this stream (ids compared ignoring case);
                // finding none falls through to borrowing a new view.
                for (int j = 0; j < mFocusedViews.size(); j++) {
                    GLFrameLayout tmpGlFrameLayout = mFocusedViews.get(j);
                    if (tmpGlFrameLayout.getStreamId().equalsIgnoreCase(streamId)) {
                        glFrameLayout = tmpGlFrameLayout;
                        break;
                    }
                }
            }
            if (glFrameLayout == null) {
                glFrameLayout = mHomeActivityInteractor.getHomeUi()
                        .getGLViewBundle().getVideoPlayerTextureViewParent(false);
            }
            if (glFrameLayout != null) {
                TextureViewRenderer videoPlayerTextureView = glFrameLayout.getGLTextureView();
                if (!mFocusedViews.contains(glFrameLayout)) {
                    mFocusedViews.add(glFrameLayout);
                    // Only a view newly added to the focused set starts rendering, so a reused
                    // view keeps its running stream without being re-attached. If the bundle has
                    // no free view, the stream is skipped for this pass.
                    mWebRTCEndpoint.renderRemoteStream(streamId, videoPlayerTextureView);
                }
                glFrameLayout.setStreamId(streamId);

                // set tag to modify position
                Object tag = glFrameLayout.getTag();
                if (tag != null && tag instanceof ViewPropertiesModifier) {
                    ViewPropertiesModifier viewPropertiesModifier = (ViewPropertiesModifier) tag;
                    // The view's properties modifier receives the item's adapter index, which ties
                    // the view's position to that list item; removeVideosInFocus sets -1 to break
                    // that tie.
                    viewPropertiesModifier.setTag(indices.get(i));
                }
            }
        }
        mIgnoreStreamIds.clear();
    }

    /**
     * Detaches every focused view from its list index, shrinks it to zero scale, returns it to the
     * shared bundle and empties the focused set.
     */
    private void removeVideosInFocus() {
        for (int i = 0; i < mFocusedViews.size(); i++) {
            GLFrameLayout glFrameLayout = mFocusedViews.get(i);
            Object tag = glFrameLayout.getTag();
            if (tag != null && tag instanceof ViewPropertiesModifier) {
                ViewPropertiesModifier viewPropertiesModifier = (ViewPropertiesModifier) tag;
                viewPropertiesModifier.setTag(-1);
            }
            ViewCompat.setScaleX(glFrameLayout, 0.0f);
            ViewCompat.setScaleY(glFrameLayout, 0.0f);
            mHomeActivityInteractor.getHomeUi()
                    .getGLViewBundle().releaseVideoView(glFrameLayout);
        }
        mFocusedViews.clear();
    }

    @Override
    public void onGlobalLayout() {
        // Bound views are null until binding, so the pass is skipped and the listener kept for a
        // later layout.
        if (mRootView == null || mChatBtn == null || mGiftBtn == null || mRootLayout == null) {
            return;
        }
        ViewUtils.removeGlobalLayoutListener(mRootView, this);
        int[] viewBounds = ViewBounds.getViewBounds(mRootView);
        // Makes the root end exactly at the screen bottom by subtracting its top on screen from
        // the display height.
        mRootView.getLayoutParams().height = MushroomApplication.getInstance().
                fetchDisplayMetrics().heightPixels - viewBounds[1];
        mRootView.requestLayout();

        int widthPixels = MushroomApplication.getInstance().fetchDisplayMetrics().widthPixels;
        // Example for width 1080 and a 168 px button: both buttons sit 912 px down, the chat
        // button at X 1080 - 270 = 810, and the gift button at X 1080 - 810 - 168 = 102.
        int chatAndGiftTranslationY = widthPixels - mChatBtn.getMeasuredHeight();
        int chatTranslationX = widthPixels - MushroomApplication.getInstance().fetchDisplayMetrics().widthPixels / 4;
        int giftTranslationX = widthPixels - chatTranslationX - mChatBtn.getMeasuredWidth();

        mGiftBtn.setTranslationY(chatAndGiftTranslationY);
        mGiftBtn.setTranslationX(giftTranslationX);

        mChatBtn.setTranslationY(chatAndGiftTranslationY);
        mChatBtn.setTranslationX(chatTranslationX);

        reveal(mRootLayout, true);
    }

    @SuppressWarnings({"SuspiciousNameCombination", "unchecked", "deprecation"})
    private void reveal(final View view, final boolean reveal) {
        // An enter reveal that has already finished is not replayed; an exit reveal is never
        // blocked here.
        if (view == null || (reveal && mRevealEnterComplete)) {
            return;
        }
        // Enter grows the circle from radius 0 to the larger side of the view; exit shrinks it
        // back from that radius to 0, both around the centre from the arguments.
        int startRadius = 0, endRadius = 0;
        if (reveal) {
            endRadius = Math.max(view.getWidth(), view.getHeight());
        } else {
            startRadius = Math.max(view.getWidth(), view.getHeight());
        }
        Animator anim = ViewAnimationUtils.createCircularReveal(view, mRevealFromCenterX, mRevealFromCenterY,
                startRadius, endRadius, View.LAYER_TYPE_HARDWARE);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(reveal ? 500 : 600);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (!reveal) {
                    // The reveal container's background is cleared at the start of the exit so
                    // only the shrinking circle stays visible.
                    mRevealFrameLayout.setBackgroundColor(Color.TRANSPARENT);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (!reveal) {
                    mRevealExitComplete = true;
                    mRootLayout.setVisibility(View.INVISIBLE);
                    // The exit end marks the pop as allowed before asking the host to remove this
                    // fragment, so the next isFragmentPopAllowed call returns true.
                    mHomeActivityInteractor.removeFragmentFromTop();
                } else {
                    mRevealFrameLayout.setBackgroundColor(Color.WHITE);
                    mRevealEnterComplete = true;
                    // The camera preview slides in only after the enter reveal has finished.
                    showCameraPreview();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // The view is made visible just before starting, since an exit leaves it invisible.
        view.setVisibility(View.VISIBLE);
        anim.start();
    }

    @Override
    public void onPopBackStack() {
        super.onPopBackStack();
        mKeyboardHelper.reset();
        mWebRTCEndpoint.disconnect();
    }

    /**
     * The endpoint is made with the view; a view destroyed without a pop (the activity finishing
     * or recreated) disconnects it and its camera capturer here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mWebRTCEndpoint.disconnect();
    }

    /**
     * Back handling runs in stages. A focused viewer is unfocused first and the pop is refused.
     * Then, if the enter reveal finished, the exit has not begun and the camera is not already
     * parked off screen, all videos slide down, the exit reveal runs, and the pop is refused
     * again. The pop is allowed only after the exit reveal ends.
     */
    @Override
    public boolean isFragmentPopAllowed() {
        if (mVideoPlayerViewSpringAnimator != null &&
                mVideoPlayerViewSpringAnimator.isAnimated()) {
            removeViewerFocus();
            return false;
        }
        // The camera parent sits exactly at the display height while parked off screen (at the
        // start of showCameraPreview and at the end of its slide-down), and in that state the exit
        // animations are not started again here.
        if (mRevealEnterComplete && !mRevealExitStarted && mHomeActivityInteractor.getHomeUi().
                getGLViewBundle().getGLCameraParent().getTranslationY() !=
                MushroomApplication.getInstance().fetchDisplayMetrics().heightPixels) {
            mRevealExitStarted = true;
            for (int i = 0; i < mGroupUsers.size(); i++) {
                View view = mGroupUsers.get(i);
                animateAllVideos(view, false);
            }
            animateAllVideos(mHomeActivityInteractor.getHomeUi().
                    getGLViewBundle().getGLCameraParent(), true);
            // Focused list videos are released at once, while group videos and the camera slide
            // down over 250 ms alongside the 600 ms exit reveal.
            removeVideosInFocus();
            reveal(mRootLayout, false);
            return false;
        }
        return mRevealExitComplete;
    }

    /**
     * Slides a view down to the display height in 250 ms. At the end the listener is cleared,
     * views that are GLFrameLayout instances go back to the bundle, and when the flag is set the
     * camera parent's oval elevation is reset to 0.
     */
    private void animateAllVideos(final View view, final boolean removeFragmentFromTop) {
        ViewCompat.animate(view).setDuration(250).translationY(MushroomApplication.getInstance().
                fetchDisplayMetrics().heightPixels).setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {

            }

            @Override
            public void onAnimationEnd(View view) {
                ViewCompat.animate(view).setListener(null);
                if (view instanceof GLFrameLayout) {
                    mHomeActivityInteractor.getHomeUi()
                            .getGLViewBundle().releaseVideoView((GLFrameLayout) view);
                }
                if (removeFragmentFromTop) {
                    ViewUtils.setOvalElevation(mHomeActivityInteractor.getHomeUi().
                            getGLViewBundle().getGLCameraParent(), 0);
                }
            }

            @Override
            public void onAnimationCancel(View view) {

            }
        });
    }

    @Override
    public void onUserClicked(User user, int clickedIndex, String source) {
        // Any audience click focuses the viewer placeholder; the clicked user, index and source do
        // not affect it.
        focusViewer();
    }

    @Override
    public RoundedImageView getDragThumbnail() {
        return null;
    }
}
