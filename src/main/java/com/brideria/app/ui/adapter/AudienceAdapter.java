/*
 * Feeds a grid of square audience cells that always has at least 100 entries, showing a user's
 * thumbnail where one is held and a cycling color from a resource array otherwise. The constructor
 * injects config and reads the color resource ids once, and getColor caches one drawable per color
 * resource. A custom touch listener on each cell turns taps into user clicks and long presses into
 * position-tagged events for listeners set from outside. Recycle and detach callbacks report the
 * cell's user to the interactor. The user list changes through setUsers, which sends no notify
 * call, or through add and remove, which notify by hand around the 100-cell floor.
 */
package com.brideria.app.ui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.brideria.app.MushroomApplication;
import com.brideria.app.R;
import com.brideria.app.domain.model.ConfigData;
import com.brideria.app.domain.model.User;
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

import javax.inject.Inject;

public class AudienceAdapter extends RecyclerView.Adapter<AudienceAdapter.ViewerViewHolder> {

    /**
     * Width and height in pixels given to every cell's layout params in the holder constructor.
     */
    private final int mSpanDimen;
    private List<User> mUsers;
    /**
     * Cache keyed by color resource id, filled lazily by getColor.
     */
    private ArrayMap<Integer, ColorDrawable> mColorDrawableArrayMap;
    /**
     * Color resource ids from the shroom_colors array, in array order; getColor indexes into it by
     * position modulo its length, so the array must not be empty.
     */
    private int[] mColors;
    @Inject
    ConfigData mConfigData;
    private OnRoomAudienceTouchListener mOnRoomAudienceTouchListener;
    private AudienceAdapterInteractor mAudienceAdapterInteractor;
    private OnViewerLongPressListener mOnViewerLongPressListener;

    public AudienceAdapter(Context context, int spanDimen) {
        // Injection fills mConfigData here, before any bind needs it to build thumbnail urls.
        MushroomApplication.getInstance().getAppComponent().inject(this);
        mSpanDimen = spanDimen;
        mUsers = new ArrayList<>();
        mColorDrawableArrayMap = new ArrayMap<>();
        TypedArray ta = context.getResources().obtainTypedArray(R.array.shroom_colors);
        mColors = new int[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            // Stores the resource id, not the resolved color; an entry that is not a resource
            // gives 0.
            mColors[i] = ta.getResourceId(i, 0);
        }
        // The TypedArray has to be recycled after reading; the ids already copied into mColors
        // stay valid.
        ta.recycle();
    }

    @Override
    public ViewerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewerViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_audience, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewerViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    @Nullable
    public User getItem(int position) {
        // Positions past the user list, which are the placeholder cells up to 100, and negative
        // positions such as NO_POSITION (-1) both give null.
        return position < mUsers.size() && position >= 0 ? mUsers.get(position) : null;
    }

    public List<User> getUsers() {
        return mUsers;
    }

    public ColorDrawable getColor(Context context, int position) {
        // Example: with 8 colors, position 10 uses index 2, the same color as positions 2 and 18.
        int colorIndex = position % mColors.length;
        int color = mColors[colorIndex];
        // Keyed by resource id, so every position that shares a color also shares one drawable
        // instance.
        ColorDrawable colorDrawable = mColorDrawableArrayMap.get(color);
        if (colorDrawable == null) {
            colorDrawable = new ColorDrawable(ContextCompat.getColor(context, color));
            mColorDrawableArrayMap.put(color, colorDrawable);
        }
        return colorDrawable;
    }

    // At least 100 cells are shown; cells without a user get a plain color.
    @Override
    public int getItemCount() {
        // Example: 30 users give 100 cells, and 150 users give 150 cells.
        return mUsers.size() >= 100 ? mUsers.size() : 100;
    }

    public void setUsers(List<User> users) {
        // Replaces the contents in place, so the list returned by getUsers stays the same object;
        // no notify method is called here.
        mUsers.clear();
        mUsers.addAll(users);
    }

    /**
     * Up to 100 users, the new user's position is already drawn as a placeholder, so that cell
     * changes rather than being inserted. Past 100 the grid grows by one cell.
     */
    public void addViewerToList(User user) {
        mUsers.add(user);
        // Example: the 100th user makes the size 100, so cell 99 changes; the 101st makes it 101,
        // so cell 100 is inserted.
        if(mUsers.size() > 100)
            notifyItemInserted(mUsers.size()-1);
        else
            notifyItemChanged(mUsers.size()-1);
    }

    public void removeViewerFromList(User user) {
        // indexOf matches by equals, and remove(user) takes the same first match; a user not in
        // the list changes nothing.
        int index = mUsers.indexOf(user);
        if(index >= 0) {
            mUsers.remove(user);
            // Example: with 50 users left, the removed cell disappears and a placeholder is
            // inserted at 99, so the count stays at 100.
            notifyItemRemoved(index);
            // Below 100 users the grid keeps 100 cells, so a placeholder comes in at the end.
            if(mUsers.size() < 100)
                notifyItemInserted(99);
        }
    }

    public int getSpanDimen() {
        return mSpanDimen;
    }

    @Override
    public void onViewRecycled(ViewerViewHolder holder) {
        super.onViewRecycled(holder);
        // The tag is the user set in bind, which is null for placeholder cells, so the interactor
        // can receive null.
        if(mAudienceAdapterInteractor != null) {
            mAudienceAdapterInteractor.onAudienceRendererRemovedFromList((User) holder.itemView.getTag(), holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(ViewerViewHolder holder) {
        // Reports before calling super; a holder that goes through both detach and recycle reports
        // once for each.
        if(mAudienceAdapterInteractor != null)
            mAudienceAdapterInteractor.onAudienceRendererRemovedFromList(((User) holder.itemView.getTag()), holder);
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Inner (non-static) class, so it reads the adapter's listeners, span size, colors and items
     * directly.
     */
    public class ViewerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.image_view)
        public RoundedImageView mImageView;
        @BindView(R.id.thumbnail_overlay)
        public View mThumbnailOverlay;
        @BindView(R.id.audience_layout)
        public FrameLayout mAudienceLayout;
        @BindView(R.id.loader)
        public MKLoader mLoader;

        /**
         * Stays null until setGLFrameLayout adds a layout to this cell.
         */
        public GLFrameLayout mGLFrameLayout;

        public ViewerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Overrides the inflated size so each cell is a square of mSpanDimen; requestLayout
            // applies the new size.
            itemView.getLayoutParams().width = mSpanDimen;
            itemView.getLayoutParams().height = mSpanDimen;
            itemView.requestLayout();
            setListeners();
        }

        public void setGLFrameLayout(GLFrameLayout glFrameLayout) {
            // The view goes into the audience frame first, and then the holder keeps a reference
            // for callers.
            mAudienceLayout.addView(glFrameLayout);
            mGLFrameLayout = glFrameLayout;
            mGLFrameLayout.requestLayout();
        }

        private void setListeners() {
            // Each event reads the adapter's long-press listener at the time it fires, so a
            // listener set after the holder is created still receives events.
            OnLongPressListener onLongPressListener = new OnLongPressListener() {
                @Override
                public void onLongPressed(int touchX, int touchY) {
                    if(mOnViewerLongPressListener != null) {
                        mImageView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                        // The position is read when the press fires and may be NO_POSITION (-1) if
                        // the cell is leaving the list.
                        mOnViewerLongPressListener.onLongPressed(touchX, touchY, getAdapterPosition());
                    }
                }

                @Override
                public void onMove(int x, int y, int deltaX, int deltaY) {
                    if(mOnViewerLongPressListener != null) {
                        mOnViewerLongPressListener.onMove(x, y, deltaX, deltaY);
                    }
                }

                @Override
                public void onRelease(View view, MotionEvent motionEvent) {
                    if(mOnViewerLongPressListener != null) {
                        mOnViewerLongPressListener.onRelease();
                    }
                }
            };

            // One touch listener delivers both clicks and long presses; itemView gets no ordinary
            // click listener, so onClick runs only through this one.
            ViewOnTouchListener viewOnTouchListener = new ViewOnTouchListener(itemView.getContext());
            viewOnTouchListener.setOnClickListener(this);
            viewOnTouchListener.setOnLongPressListener(onLongPressListener);
            itemView.setOnTouchListener(viewOnTouchListener);
        }

        private void bind(User user) {
            // The tag lets the recycle and detach callbacks know which user this cell showed; it
            // is null for placeholders.
            itemView.setTag(user);
            if(user != null) {
                // Passes the position color together with the thumbnail url, which is built from
                // the config and the user id.
                ImageLoader.getInstance().loadImage(mImageView.getContext(), mImageView,
                        getColor(mImageView.getContext(), getAdapterPosition()), ImageUrlUtil.getThumbUrl(mConfigData, user.getId()));
            }else {
                // Placeholder cells show only the color for their position.
                mImageView.setImageDrawable(getColor(mImageView.getContext(), getAdapterPosition()));
            }
        }

        @Override
        public void onClick(View v) {
            if(mOnRoomAudienceTouchListener != null) {
                int adapterPosition = getAdapterPosition();
                // getItem gives null for placeholder cells and for NO_POSITION, so a tap on an
                // empty cell reports nothing.
                User item = getItem(adapterPosition);
                if(item != null) {
                    mOnRoomAudienceTouchListener.onUserClicked(item, adapterPosition, "audience");
                }
            }
        }
    }

    public void setAudienceAdapterInteractor(AudienceAdapterInteractor audienceAdapterInteractor) {
        mAudienceAdapterInteractor = audienceAdapterInteractor;
    }

    public void setOnRoomAudienceTouchListener(OnRoomAudienceTouchListener onRoomAudienceTouchListener) {
        mOnRoomAudienceTouchListener = onRoomAudienceTouchListener;
    }

    /**
     * Receives the user a cell showed (or null) whenever that cell is detached or recycled.
     */
    public interface AudienceAdapterInteractor {
        void onAudienceRendererRemovedFromList(User user, ViewerViewHolder viewerViewHolder);
    }

    public void setOnViewerLongPressListener(OnViewerLongPressListener onViewerLongPressListener) {
        mOnViewerLongPressListener = onViewerLongPressListener;
    }

    public OnViewerLongPressListener getOnViewerLongPressListener() {
        return mOnViewerLongPressListener;
    }
}
