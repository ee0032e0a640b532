/*
 * Lists a room's users as video tiles in a RecyclerView. Each adapter is either a group list (type
 * 0) or a stage list (any other type), fixed at construction. A bind tags the row with its user,
 * sets up the tile's GL renderer for that type, shows the loader, asks OnVideoRendererBindListener
 * to attach video and loads a thumbnail. On recycle or detach, the same listener learns which
 * tagged user left, and the renderer is released. Taps and long presses go through a
 * ViewOnTouchListener to the audience and long-press listeners.
 */
package com.brideria.app.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brideria.app.R;
import com.brideria.app.domain.model.ConfigData;
import com.brideria.app.domain.model.User;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.net.ImageLoader;
import com.brideria.app.ui.interactors.OnRoomAudienceTouchListener;
import com.brideria.app.ui.interactors.OnViewerLongPressListener;
import com.brideria.app.ui.interactors.touchlistener.OnLongPressListener;
import com.brideria.app.ui.interactors.touchlistener.ViewOnTouchListener;
import com.brideria.app.ui.views.GLFrameLayout;
import com.brideria.app.util.ImageUrlUtil;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.EglBase;

public class StreamListAdapter extends RecyclerView.Adapter<StreamListAdapter.StreamViewHolder> {

    private final String LOG_TAG = getClass().getSimpleName();

    /**
     * Chooses the row layout and renderer kind, where 0 means group with a circular renderer and 1
     * means stage. It is also every row's view type.
     */
    private int mAdapterType;
    private List<User> mUsersList;
    /**
     * Shared EGL context handed to each tile's renderer in init.
     */
    private EglBase.Context mEglContext;
    private UserData mUserData;
    private ConfigData mConfigData;

    private OnVideoRendererBindListener mOnVideoRendererBindListener;
    private OnRoomAudienceTouchListener mOnRoomAudienceTouchListener;
    private OnViewerLongPressListener mOnViewerLongPressListener;

    public StreamListAdapter(int adapterType, EglBase.Context eglContext, UserData userData,
            ConfigData configData) {
        mAdapterType = adapterType;
        mEglContext = eglContext;
        mUserData = userData;
        mConfigData = configData;
        mUsersList = new ArrayList<>();
    }

    @Override
    public StreamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StreamViewHolder holder;
        // Type 0 gets the group item layout; every other type, including 1, gets the stage layout.
        switch (viewType) {
            case 0:
                holder = new StreamViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.view_room_group_item, parent, false));
                break;

            default:
                holder = new StreamViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.view_room_stage_item, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(StreamViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    public User getItem(int position) {
        // Returns null rather than throwing for a position outside the list, for example -1 from
        // getAdapterPosition on a holder no longer in the adapter.
        return mUsersList != null && position < mUsersList.size() && position >= 0 ?
                mUsersList.get(position)
                : null;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row shares the adapter type, so each adapter uses a single layout.
        return mAdapterType;
    }

    @Override
    public int getItemCount() {
        return mUsersList != null ? mUsersList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Tells the listener which user the row was showing, read from the tag set in bind, before the
     * renderer is torn down.
     */
    private void releaseGlFrameLayout(StreamViewHolder holder) {
        if (mOnVideoRendererBindListener != null) {
            mOnVideoRendererBindListener.onVideoRendererRemovedFromList(
                    (User) holder.itemView.getTag(), holder);
        }
        holder.release();
    }

    @Override
    public void onViewRecycled(StreamViewHolder holder) {
        super.onViewRecycled(holder);
        releaseGlFrameLayout(holder);
    }

    @Override
    public void onViewDetachedFromWindow(StreamViewHolder holder) {
        // Detaching and recycling both release the tile, so one holder may be released twice in a
        // row.
        releaseGlFrameLayout(holder);
        super.onViewDetachedFromWindow(holder);
    }

    public void addUserToList(User user) {
        mUsersList.add(user);
        // The user is appended, so the inserted position is the new last one.
        notifyItemInserted(mUsersList.size() - 1);
    }

    public void removeUserFromList(User user) {
        // indexOf compares with User.equals. A user not in the list gives -1, and nothing changes.
        int index = mUsersList.indexOf(user);
        if (index < mUsersList.size() && index != -1) {
            mUsersList.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * The contents are replaced in place, so the list object stays the same and references from
     * getUsers see the new users.
     */
    public void setUsers(List<User> groupUsers) {
        mUsersList.clear();
        mUsersList.addAll(groupUsers);
    }

    public List<User> getUsers() {
        return mUsersList;
    }

    public void setOnVideoRendererBindListener(
            OnVideoRendererBindListener onVideoRendererBindListener) {
        mOnVideoRendererBindListener = onVideoRendererBindListener;
    }

    public void setOnRoomAudienceTouchListener(
            OnRoomAudienceTouchListener onRoomAudienceTouchListener) {
        mOnRoomAudienceTouchListener = onRoomAudienceTouchListener;
    }

    public void setOnViewerLongPressListener(OnViewerLongPressListener onViewerLongPressListener) {
        mOnViewerLongPressListener = onViewerLongPressListener;
    }

    public interface OnVideoRendererBindListener {
        void onBindVideoRenderer(User user, StreamViewHolder streamViewHolder);

        void onVideoRendererRemovedFromList(User user, StreamViewHolder streamViewHolder);
    }

    public class StreamViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.videoFrame)
        public FrameLayout mVideoLayout;
        @BindView(R.id.glFrameLayout)
        public GLFrameLayout mGLFrameLayout;
        @BindView(R.id.thumbnail)
        public ImageView mThumbnail;

        @BindView(R.id.loader)
        public MKLoader mLoader;

        public StreamViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            setListeners();
        }

        private void setListeners() {
            // Long-press callbacks are forwarded only when a long-press listener is set; a long
            // press also gives haptic feedback on the video frame.
            OnLongPressListener onLongPressListener = new OnLongPressListener() {
                @Override
                public void onLongPressed(int longPressedX, int longPressedY) {
                    if (mOnViewerLongPressListener != null) {
                        mVideoLayout.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                        mOnViewerLongPressListener.onLongPressed(longPressedX, longPressedY,
                                getAdapterPosition());
                    }
                }

                @Override
                public void onMove(int x, int y, int deltaX, int deltaY) {
                    if (mOnViewerLongPressListener != null) {
                        mOnViewerLongPressListener.onMove(x, y, deltaX, deltaY);
                    }
                }

                @Override
                public void onRelease(View view, MotionEvent motionEvent) {
                    if (mOnViewerLongPressListener != null) {
                        mOnViewerLongPressListener.onRelease();
                    }
                }
            };
            // One touch listener handles both taps, routed to this holder's onClick, and
            // long-press gestures, routed to the listener above.
            ViewOnTouchListener viewOnTouchListener = new ViewOnTouchListener(itemView.getContext());
            viewOnTouchListener.setOnClickListener(this);
            viewOnTouchListener.setOnLongPressListener(onLongPressListener);
            itemView.setOnTouchListener(viewOnTouchListener);
        }

        private void init() {
            // Type 0 tiles get a circular renderer and type 1 a regular one; either way the
            // texture view is then mirrored.
            switch (mAdapterType) {
                case 0:
                    mGLFrameLayout.initCircleRenderer(mEglContext);
                    break;

                case 1:
                    mGLFrameLayout.initRenderer(mEglContext);
                    break;

                default:
                    break;
            }
            mGLFrameLayout.getGLTextureView().setMirror(true);
        }

        private void bind(User user) {
            // The tag is set even for a null or invalid user, because releaseGlFrameLayout reads
            // it later.
            itemView.setTag(user);

            // Only a valid user gets a renderer, the loader and a thumbnail; otherwise the loader
            // is just hidden.
            if (user != null && user.isValid()) {
                init();

                mLoader.setVisibility(View.VISIBLE);

                // The listener is handed the user at the holder's current adapter position
                // together with this holder.
                if (mOnVideoRendererBindListener != null) {
                    mOnVideoRendererBindListener.onBindVideoRenderer(getItem(getAdapterPosition()),
                            this);
                }
                // The thumbnail URL is built from the user's id plus the current user and config
                // data.
                ImageLoader.getInstance().loadImage(itemView.getContext(), mThumbnail,
                        ImageUrlUtil.getThumbUrl(mUserData, mConfigData, user.getId()));
            } else {
                mLoader.setVisibility(View.GONE);
            }
        }

        /**
         * Frees the texture view's renderer, clears its last image and hides the GL layout; a
         * later valid bind calls init to set up a renderer again.
         */
        private void release() {
            mGLFrameLayout.getGLTextureView().release();
            mGLFrameLayout.getGLTextureView().clearImage();
            mGLFrameLayout.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View view) {
            if (mOnRoomAudienceTouchListener != null) {
                // A click on a holder no longer in the list gets a null user from getItem and is
                // dropped.
                int adapterPosition = getAdapterPosition();
                User user = getItem(adapterPosition);
                if (user != null) {
                    // The source string is "group" for type 0 and "stage" for any other type.
                    mOnRoomAudienceTouchListener.onUserClicked(user, adapterPosition,
                            mAdapterType == 0 ? "group" : "stage");
                }
            }
        }
    }
}
