/*
 * Keeps live video views attached to the audience rows that scrolling brings into focus. Each
 * focus event maps the focused positions to media ids, releases views whose stream left focus, and
 * reuses views whose stream stayed. It takes new views from the bundle for new streams, moves each
 * into its row's holder, then tells the interactor the pass is done. mFocusedViews holds the views
 * in use; mIgnoreStreamIds and mPendingRemoveFocusedViews are filled and cleared within each pass.
 * setAudienceList must be called before any focus event, since lookups use its adapter and
 * RecyclerView.
 */
package com.brideria.app.ui.features.room;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.brideria.app.domain.model.User;
import com.brideria.app.ui.NewGLViewBundle;
import com.brideria.app.ui.adapter.AudienceAdapter;
import com.brideria.app.ui.views.GLFrameLayout;
import com.brideria.app.ui.views.recyclerview.AudienceScrollListener;

import java.util.ArrayList;

public class AudienceFocusManager implements AudienceScrollListener.OnItemFocusedListener {

    private NewGLViewBundle mNewGLViewBundle;
    /**
     * Views currently showing a stream, each holding its stream id and list position.
     */
    private ArrayList<GLFrameLayout> mFocusedViews;
    private ArrayList<GLFrameLayout> mPendingRemoveFocusedViews;
    /**
     * Streams still focused in this pass; filled by removedVideosNotInFocus and cleared at the end
     * of layoutVideoStreamsInFocus, so those two must run in that order.
     */
    private ArrayList<String> mIgnoreStreamIds;
    private AudienceOnFocusInteractor mAudienceOnFocusInteractor;
    private AudienceAdapter mAdapter;
    private RecyclerView mRecyclerView;

    public AudienceFocusManager(NewGLViewBundle newGLViewBundle) {
        mNewGLViewBundle = newGLViewBundle;
        mFocusedViews = new ArrayList<>();
        mIgnoreStreamIds = new ArrayList<>();
        mPendingRemoveFocusedViews = new ArrayList<>();
    }

    @Override
    public void onItemFocused(ArrayList<Integer> onFocusedItemPositions) {
        // With no interactor set, focus events are ignored and no view is added or released.
        if(mAudienceOnFocusInteractor != null) {

            ArrayList<String> streamIds = getFocusedStreamIds(onFocusedItemPositions);

            removedVideosNotInFocus(streamIds);

            layoutVideoStreamsInFocus(onFocusedItemPositions, streamIds);

            mAudienceOnFocusInteractor.onItemFocusComplete();
        }
    }

    private ArrayList<String> getFocusedStreamIds(ArrayList<Integer> onFocusedItemPositions) {
        ArrayList<String> streamIds = new ArrayList<>();
        for (int i=0; i < onFocusedItemPositions.size(); i++) {
            User user = mAdapter.getItem(onFocusedItemPositions.get(i));
            // A null user gives a null id, so each id stays at its position's index.
            if (user != null) {
                streamIds.add(user.getMediaId());
            } else {
                streamIds.add(null);
            }
        }
        return streamIds;
    }

    private void removedVideosNotInFocus(ArrayList<String> streamIds) {
        // Example: focused streams a and b, new ids b and c: a's view is queued for removal and b
        // is marked to keep.
        for (int i = 0; i < mFocusedViews.size(); i++){
            GLFrameLayout videoView = mFocusedViews.get(i);
            String streamId = videoView.getStreamId();
            if(!streamIds.contains(streamId)){
                mPendingRemoveFocusedViews.add(videoView);
            } else {
                mIgnoreStreamIds.add(streamId);
            }
        }

        // Removal runs in a second loop because removeFocusedRenderer shrinks mFocusedViews, which
        // would shift indices and skip views inside the first loop.
        for (int i=0; i<mPendingRemoveFocusedViews.size(); i++) {
            GLFrameLayout videoView = mPendingRemoveFocusedViews.get(i);
            if (videoView != null && videoView.getParent() != null) {
                ViewGroup viewGroup = (ViewGroup) videoView.getParent();
                // The interactor hears of the removal only when the view's parent is tagged with a
                // User, but the view is released either way.
                if (viewGroup.getTag() instanceof User) {
                    User user = (User) viewGroup.getTag();
                    if (mAudienceOnFocusInteractor != null) {
                        mAudienceOnFocusInteractor.onAudienceRemovedFromFocus(user, getAudienceViewHolder(videoView));
                    }
                }
            }

            removeFocusedRenderer(videoView);
        }
        mPendingRemoveFocusedViews.clear();
    }

    private void layoutVideoStreamsInFocus(ArrayList<Integer> onFocusedItemPositions, ArrayList<String> streamIds) {
        for(int i = 0; i < streamIds.size(); i++){
            String streamId = streamIds.get(i);
            // A row without a user gets no video.
            if (streamId == null) {
                continue;
            }

            GLFrameLayout videoView = null;
            // Continuing the example, b finds its existing view here, while c is not marked and
            // gets a new one.
            if (mIgnoreStreamIds.contains(streamId)){
                for (int j=0; j<mFocusedViews.size(); j++) {
                    GLFrameLayout tmpGlFrameLayout = mFocusedViews.get(j);
                    if (tmpGlFrameLayout.getStreamId().equalsIgnoreCase(streamId)) {
                        videoView = tmpGlFrameLayout;
                        break;
                    }
                }
            }

            if(videoView == null) {
                // The bundle may return null, and then this stream gets no view.
                videoView = mNewGLViewBundle.getVideoPlayerTextureViewParent(true);
            }

            if(videoView != null) {
                videoView.setStreamId(streamId);
                videoView.setPositionInList(onFocusedItemPositions.get(i));

                // A reused view is already tracked, so it only gets its stream id and position
                // refreshed and is neither reattached nor announced again.
                if(!mFocusedViews.contains(videoView)) {
                    mFocusedViews.add(videoView);
                    // When the row has no holder laid out, the view stays tracked but unattached,
                    // and the interactor is not told.
                    AudienceAdapter.ViewerViewHolder holder = addFocusedRenderer(videoView, onFocusedItemPositions.get(i));
                    if(mAudienceOnFocusInteractor != null &&
                            holder != null) {
                        mAudienceOnFocusInteractor.onAudienceFocused(streamId, holder);
                    }
                }
            }
        }

        mIgnoreStreamIds.clear();
    }

    public boolean isAudienceInFocus(String userMediaId) {
        for (int i=0; i<mFocusedViews.size(); i++) {
            GLFrameLayout gLFrameLayout = mFocusedViews.get(i);
            // Compares ignoring case; a null id matches nothing.
            if (gLFrameLayout.getStreamId().equalsIgnoreCase(userMediaId)) {
                return true;
            }
        }
        return false;
    }

    public GLFrameLayout getFocusedRenderer(int adapterPosition) {
        if (!mFocusedViews.isEmpty()) {
            for (int i = 0; i < mFocusedViews.size(); i++) {
                GLFrameLayout gLFrameLayout = mFocusedViews.get(i);
                // Returns the first tracked view whose stored position equals the given one, or
                // null.
                if (gLFrameLayout.getPositionInList() == adapterPosition) {
                    return gLFrameLayout;
                }
            }
        }

        return null;
    }

    private AudienceAdapter.ViewerViewHolder getAudienceViewHolder(GLFrameLayout videoView) {
        RecyclerView.ViewHolder viewHolder = mRecyclerView.findContainingViewHolder(videoView);
        return (viewHolder instanceof AudienceAdapter.ViewerViewHolder) ? (AudienceAdapter.ViewerViewHolder) viewHolder : null;
    }

    private AudienceAdapter.ViewerViewHolder getAudienceViewHolder(int adapterPosition) {
        RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(adapterPosition);
        return (viewHolder instanceof AudienceAdapter.ViewerViewHolder) ? (AudienceAdapter.ViewerViewHolder) viewHolder : null;
    }

    private AudienceAdapter.ViewerViewHolder addFocusedRenderer(GLFrameLayout videoView, int positionInRecyclerView) {
        AudienceAdapter.ViewerViewHolder viewHolder = getAudienceViewHolder(positionInRecyclerView);
        if(viewHolder != null) {
            ViewParent parent = videoView.getParent();
            // A view can have only one parent, so it is detached from its old one before being
            // handed to the holder.
            if(parent != null &&
                    parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(videoView);
            }

            viewHolder.setGLFrameLayout(videoView);
        }

        return  viewHolder;
    }

    public void removeFocusedRenderer(GLFrameLayout videoView) {
        // The view goes back to the bundle and stops being tracked.
        mNewGLViewBundle.releaseVideoView(videoView);

        mFocusedViews.remove(videoView);
    }

    /** The audience grid whose rows are focused, and its adapter that maps rows to users. */
    public void setAudienceList(RecyclerView recyclerView, AudienceAdapter adapter) {
        mRecyclerView = recyclerView;
        mAdapter = adapter;
    }

    public void setAudienceOnFocusInteractor(AudienceOnFocusInteractor audienceOnFocusInteractor) {
        mAudienceOnFocusInteractor = audienceOnFocusInteractor;
    }

    public interface AudienceOnFocusInteractor {
        void onAudienceFocused(String streamId, AudienceAdapter.ViewerViewHolder holder);
        void onAudienceRemovedFromFocus(User user, AudienceAdapter.ViewerViewHolder holder);
        void onItemFocusComplete();
    }
}
