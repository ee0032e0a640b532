/*
 * Shows one room participant in a circular GL video view with name, thumbnail and a follow toggle.
 * The focused user and a vertical offset come from the arguments, or from saved state when the
 * arguments lack them. On view creation and resume the fragment registers as a RoomClient listener
 * and renders the stream, local for the logged-in user and remote otherwise, subscribing first
 * when needed; on pause or pop it unregisters, detaches the renderer and may unsubscribe. Follow
 * state is fetched once per view and then set from follow, unfollow and relationship responses
 * delivered through onTransactionReceived, while remote stream events crossfade video and
 * thumbnail.
 */
package com.brideria.app.ui.screens;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.brideria.app.MushroomApplication;
import com.brideria.app.R;
import com.brideria.app.domain.managers.eventtracker.EventTracker;
import com.brideria.app.domain.model.ConfigData;
import com.brideria.app.domain.model.Relationship;
import com.brideria.app.domain.model.Relationships;
import com.brideria.app.domain.model.Room;
import com.brideria.app.domain.model.User;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.net.BaseTransaction;
import com.brideria.app.net.ImageLoader;
import com.brideria.app.net.RetrofitRequest;
import com.brideria.app.net.transaction.FetchRelationshipTransaction;
import com.brideria.app.net.transaction.FollowTransaction;
import com.brideria.app.net.transaction.UnfollowTransaction;
import com.brideria.app.ui.features.room.AudienceFocusManager;
import com.brideria.app.ui.interactors.HomeActivityInteractor;
import com.brideria.app.ui.views.GLFrameLayout;
import com.brideria.app.ui.views.ShroomCheckableButton;
import com.brideria.app.ui.views.ShroomTextView;
import com.brideria.app.util.ImageUrlUtil;
import com.brideria.app.webrtc.RoomClient;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.webrtc.EglBase;

public class FocusUserFragment extends BaseFragment implements RoomClient.RoomClientInteractor {

    //TODO: check whether focus user blocked logged in user or not.
    public static final String LOG_TAG = FocusUserFragment.class.getSimpleName();
    /**
     * Injected from the room component in onCreate, not from the app component used by other
     * screens.
     */
    @Inject Room mRoom;
    @Inject UserData mUserData;
    @Inject RoomClient mRoomClient;
    @Inject EventTracker mEventTracker;
    @Inject AudienceFocusManager mAudienceFocusManager;
    @Inject ConfigData mConfigData;
    @Inject RetrofitRequest mRetrofitRequest;
    @Inject EglBase.Context mEglContext;
    /**
     * Duration in milliseconds for the ViewCompat fades in the remote stream callbacks.
     */
    @Inject int mDefaultAnimationDuration;

    // Vertical offset applied to the root view.
    private int mTranslationY;
    /**
     * Non-null after restoreBundle, which falls back to an empty User when neither source holds
     * one.
     */
    private User mFocusUser;
    private HomeActivityInteractor mHomeActivityInteractor;

    @BindView(R.id.focused_user_video) GLFrameLayout mFocusedUserVideo;
    @BindView(R.id.focused_user_more_menu) ImageView mFocusedMoreBtn;
    @BindView(R.id.thumbnail) ImageView mThumbnail;
    @BindView(R.id.focused_user_name) ShroomTextView mFocusedUserName;
    @BindView(R.id.focused_user_add_btn) ShroomCheckableButton mFocusedUserAddBtn;
    @BindView(R.id.focused_user_overlay) View mThumbnailOverlay;
    @BindView(R.id.focused_user_loading) MKLoader mMKLoader;

    public static FocusUserFragment newInstance(Bundle b) {
        FocusUserFragment fragment = new FocusUserFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected void onActivityAttached(Activity activity) {
        if (activity instanceof HomeActivityInteractor) {
            mHomeActivityInteractor = (HomeActivityInteractor) activity;
        }
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_focus_user;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MushroomApplication.getInstance().getRoomComponent().inject(this);
        // Restores before the view exists; onViewCreated repeats it, and in both calls arguments
        // take priority over saved state.
        restoreBundle(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        restoreBundle(savedInstanceState);
        //TODO: instead of this anim, add newContainer fragment and hide broadcaster container.
        mRootView.setTranslationY(mTranslationY);
        // The circle renderer is set up with the shared EGL context before renderStream passes its
        // texture view to RoomClient.
        mFocusedUserVideo.initCircleRenderer(mEglContext);
        mFocusedUserName.setText(mFocusUser.getUserName());
        // Registration repeats in onResume, so on first display both calls run.
        mRoomClient.addRoomClientInteractor(this);
        // TODO: at initial stage mulitple thumbnails are fetched.
        ImageLoader.getInstance().loadImage(
                getContext(),
                mThumbnail, ImageUrlUtil.getThumbUrl(mUserData, mConfigData, mFocusUser.getId())
        );
        // renderStream runs again in onResume right after this on first display.
        renderStream();
        // Follow state is requested once per created view, for this single user id.
        scheduleFetchRelationshipTransaction();
    }

    @Override
    protected void onRootViewClicked() {
        super.onRootViewClicked();
        // TODO: remove this and invoke MuteMoreOptionFragment then
        // remove that
        if (mHomeActivityInteractor != null) {
            // Closes the top fragment through the host activity; without the interactor the tap
            // does nothing more.
            mHomeActivityInteractor.removeFragmentFromTop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mRoomClient.addRoomClientInteractor(this);
        renderStream();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Teardown here mirrors onPopBackStack below; both unregister and remove the stream.
        mRoomClient.removeRoomClientInteractor(this);
        removeStream();
    }

    @Override
    public void onPopBackStack() {
        super.onPopBackStack();
        mRoomClient.removeRoomClientInteractor(this);
        removeStream();
    }

    @OnClick(R.id.focused_user_add_btn) public void onAddBtnClicked() {
        // The state read here picks the request: checked sends a follow, unchecked an unfollow;
        // the response handlers then set the toggle to the server's answer.
        if (mFocusedUserAddBtn.isChecked()) {
            trackFollow("follow", "add");
            scheduleFollowTransaction();
        } else {
            trackFollow("follow", "remove");
            scheduleUnfollowTransaction();
        }
    }

    /**
     * Keeps the label in step with every checked change, including those made by the response
     * handlers.
     */
    @OnCheckedChanged(R.id.focused_user_add_btn) public void onAddBtnCheckedChange() {
        if (mFocusedUserAddBtn.isChecked()) {
            mFocusedUserAddBtn.setText(getResources().getString(R.string.follow_added));
        } else {
            mFocusedUserAddBtn.setText(getResources().getString(R.string.follow_add));
        }
    }

    /**
     * Arguments win over saved state for each key; TRANSLATION_Y keeps its current value when
     * neither holds it, while FOCUSED_USER falls back to a new User.
     */
    public void restoreBundle(Bundle savedInstance) {
        Bundle args = getArguments();
        if (args != null && args.containsKey("TRANSLATION_Y")) {
            mTranslationY = args.getInt("TRANSLATION_Y", 0);
        } else if (savedInstance != null && savedInstance.containsKey("TRANSLATION_Y")) {
            mTranslationY = savedInstance.getInt("TRANSLATION_Y", 0);
        }

        if (args != null && args.containsKey("FOCUSED_USER")) {
            mFocusUser = (User) args.getSerializable("FOCUSED_USER");
        } else if (savedInstance != null && savedInstance.containsKey("FOCUSED_USER")) {
            mFocusUser = (User) savedInstance.getSerializable("FOCUSED_USER");
        } else {
            //there must be absolutly some user assigned.
            mFocusUser = new User();
        }
    }

    private void renderStream() {
        // Ids are compared ignoring case; a match means the focused user is the logged-in one,
        // whose local stream is drawn instead of a remote one.
        if (mFocusUser.getId().equalsIgnoreCase(mUserData.getUser().getId())) {
            mRoomClient.renderLocalStream(
                    mFocusedUserVideo.getGLTextureView()
            );
        } else {
            if (mRoomClient.isSubscribedStream(mFocusUser.getMediaId())) {
                mRoomClient.renderRemoteStream(
                        mFocusUser.getMediaId(),
                        mFocusedUserVideo.getGLTextureView()
                );
            } else {
                // Nothing is drawn yet; once the subscribed stream arrives, onRemoteStreamAdded
                // renders it into this view.
                mRoomClient.subscribeStream(mFocusUser.getMediaId());
            }
        }
    }

    private void removeStream() {
        if (mFocusUser.getId().equalsIgnoreCase(mUserData.getUser().getId())) {
            mRoomClient.removeLocalStream(
                    mFocusedUserVideo.getGLTextureView()
            );
        } else {
            mRoomClient.removeRemoteRenderer(
                    mFocusUser.getMediaId(),
                    mFocusedUserVideo.getGLTextureView()
            );
        }
        // The texture view is released after being detached from whichever stream fed it.
        mFocusedUserVideo.getGLTextureView().release();

        //this focused user should unsubscribe if he is not a broadcaster or group
        //user or audience in focus.
        if (
                !mRoom.getBroadcasters().contains(mFocusUser) &&
                        !mRoom.getGroupUsers().contains(mFocusUser) &&
                        !mAudienceFocusManager.isAudienceInFocus(mFocusUser.getMediaId())
                ) {
            mRoomClient.unsubscribeStream(mFocusUser.getMediaId());
        }
    }

    //events tracking.
    private void trackFollow(String followType, String addOrRemove) {
        // int1 and int2 carry the room and user ids as strings, since the map holds only strings.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("string1", followType);
        params.put("string2", "focus");
        params.put("string3", addOrRemove);
        params.put("int1", mRoom.getId());
        params.put("int2", mFocusUser.getId());
        mEventTracker.track("engagement", params);
    }

    @Override
    protected boolean isSubscribeAbleToTransaction() {
        return true;
    }

    @Override
    protected void onTransactionReceived(BaseTransaction transaction) {
        // The base class sees the transaction first; only the three types below are handled here.
        super.onTransactionReceived(transaction);
        if (transaction instanceof FollowTransaction) {
            handleFollowTransaction((FollowTransaction)transaction);
        } else if (transaction instanceof UnfollowTransaction) {
            handleUnfollowTransaction((UnfollowTransaction)transaction);
        } else if (transaction instanceof FetchRelationshipTransaction) {
            handleFetchRelationshipTransaction((FetchRelationshipTransaction)transaction);
        }
    }

    private void scheduleFollowTransaction() {
        mRetrofitRequest.scheduleRequest(new FollowTransaction(mFocusUser));
    }

    private void scheduleUnfollowTransaction() {
        mRetrofitRequest.scheduleRequest(new UnfollowTransaction(mFocusUser));
    }

    private void scheduleFetchRelationshipTransaction() {
        ArrayList<String> userIds = new ArrayList<>();
        userIds.add(mFocusUser.getId());
        mRetrofitRequest.scheduleRequest(new FetchRelationshipTransaction(userIds));
    }

    private void handleFollowTransaction(final FollowTransaction transaction) {
        // Failure unchecks the toggle: a tap to follow whose request fails flips the button back,
        // and onAddBtnCheckedChange resets the label to follow_add.
        mFocusedUserAddBtn.setChecked(transaction.isTransactionSuccess());
    }

    private void handleUnfollowTransaction(final UnfollowTransaction transaction) {
        // Success leaves the toggle unchecked and failure rechecks it, undoing the tap.
        mFocusedUserAddBtn.setChecked(!transaction.isTransactionSuccess());
    }

    private void handleFetchRelationshipTransaction(
            FetchRelationshipTransaction fetchRelationshipTransaction
    ) {
        // A failed fetch leaves the toggle untouched.
        if (fetchRelationshipTransaction.isTransactionSuccess()) {
            fetchRelationshipTransaction.parseJson();
            Relationships relationships = fetchRelationshipTransaction.getRelationships();
            List<Relationship> relationshipList = relationships.getRelationshipList();
            for (int i = 0; i < relationshipList.size(); i++) {
                Relationship rel = relationshipList.get(i);
                // Only the focused user's entry matters; if several match, the last one in the
                // list sets the toggle.
                if (rel.getUserId().equalsIgnoreCase(mFocusUser.getId())) {
                    mFocusedUserAddBtn.setChecked(rel.isFollowing());
                }
            }
        }
    }
    /** Room client Methods */

    @Override
    public void onConnectedToRoom() {}

    @Override
    public void onRemoteStreamAdded(String streamId) {
        // Streams of other users are ignored; the media id is compared ignoring case.
        if (mFocusUser.getMediaId().equalsIgnoreCase(streamId)) {
            mRoomClient.renderRemoteStream(streamId, mFocusedUserVideo.getGLTextureView());
            // A stream that comes back fades its video in again over the thumbnail shown at its
            // removal.
            ViewCompat.animate(mFocusedUserVideo).alpha(1f).setDuration(mDefaultAnimationDuration);
        }
    }

    @Override
    public void onRemoteStreamRemoved(String streamId) {
        if (mFocusUser.getMediaId().equalsIgnoreCase(streamId)) {
            // Hides overlay and loader, then crossfades: the thumbnail starts fully transparent
            // and fades to opaque while the video fades out, both over mDefaultAnimationDuration.
            mThumbnailOverlay.setVisibility(View.GONE);
            mMKLoader.setVisibility(View.GONE);
            ViewCompat.setAlpha(mThumbnail, 0f);
            ViewCompat.animate(
                    mFocusedUserVideo)
                    .alpha(0f)
                    .setDuration(mDefaultAnimationDuration);
            ViewCompat.animate(
                    mThumbnail)
                    .alpha(1f)
                    .setDuration(mDefaultAnimationDuration);
        }
    }
}
