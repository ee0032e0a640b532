/*
 * Keeps an ordered list of users for a RecyclerView and shows each row as a rounded image filled
 * with a solid color, picked by row position from a resource color array. Adding and removing
 * users changes the list and notifies only the affected position, so single rows animate in or
 * out. Each view holder sends touches through one ViewOnTouchListener that gets both a click
 * target and long-press callbacks. Taps go to the room audience listener with the row position.
 * Long press, move and release go to the long-press listener, which is read when each event fires,
 * so it can be set or replaced after holders exist.
 */
package com.brideria.app.ui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.makeramen.roundedimageview.RoundedImageView;
import com.brideria.app.R;
import com.brideria.app.domain.model.User;
import com.brideria.app.ui.interactors.OnRoomAudienceTouchListener;
import com.brideria.app.ui.interactors.OnViewerLongPressListener;
import com.brideria.app.ui.interactors.touchlistener.OnLongPressListener;
import com.brideria.app.ui.interactors.touchlistener.ViewOnTouchListener;

import java.util.ArrayList;
import java.util.List;

public class ViewersListAdapter extends RecyclerView.Adapter<ViewersListAdapter.ViewerViewHolder> {

    private static final String LOG_TAG = ViewersListAdapter.class.getSimpleName();

    private List<User> mViewersDataList;
    private int[] mColors;
    private OnRoomAudienceTouchListener mOnRoomAudienceTouchListener;
    private OnViewerLongPressListener mOnViewerLongPressListener;

    public ViewersListAdapter(Context context) {
        mViewersDataList = new ArrayList<>();
        // The array holds color resource ids, not color values; they are read once here and
        // resolved against a context only at bind time, and the TypedArray must be recycled after
        // reading.
        TypedArray ta = context.getResources().obtainTypedArray(R.array.mu_viewers_colorsArray);
        mColors = new int[ta.length()];
        for (int i=0; i<ta.length(); i++) {
            mColors[i] = ta.getResourceId(i, 0);
        }
        ta.recycle();
    }

    @Override
    public ViewerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_viewer, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewerViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public User getItem(int position) {
        return mViewersDataList.get(position);
    }

    public int getColor(int position) {
        // Colors wrap round by position: with 5 colors, position 7 gets index 2. An empty color
        // array makes the modulo throw ArithmeticException.
        int colorIndex = position % mColors.length;
        return mColors[colorIndex];
    }

    @Override
    public int getItemCount() {
        return mViewersDataList.size();
    }

    public void addViewerToList(User user) {
        mViewersDataList.add(user);
        // The new user is always last, so the inserted position is the new size minus one.
        notifyItemInserted(mViewersDataList.size() - 1);
    }

    public void removeViewerFromList(User user) {
        // The index is taken before removal because notifyItemRemoved needs the old position;
        // indexOf uses equals, and a user not in the list is ignored.
        int userIndex = mViewersDataList.indexOf(user);
        if (userIndex >= 0) {
            // remove(Object) drops the first equal element, which is the one at userIndex.
            mViewersDataList.remove(user);
            notifyItemRemoved(userIndex);
        }
    }

    public void setOnRoomAudienceTouchListener(OnRoomAudienceTouchListener onRoomAudienceTouchListener) {
        mOnRoomAudienceTouchListener = onRoomAudienceTouchListener;
    }

    public void setOnViewerLongPressListener(OnViewerLongPressListener onViewerLongPressListener) {
        mOnViewerLongPressListener = onViewerLongPressListener;
    }

    public class ViewerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RoundedImageView mImageView;
        private ColorDrawable mColorDrawable;

        public ViewerViewHolder(View itemView) {
            super(itemView);

            mImageView = itemView.findViewById(R.id.mu_viewerImageView);

            // Each callback checks the adapter's long-press listener when the event fires, so
            // gestures do nothing while it is null.
            OnLongPressListener onLongPressListener = new OnLongPressListener() {
                @Override
                public void onLongPressed(int x, int y) {
                    if (mOnViewerLongPressListener != null) {
                        mImageView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                        // Haptic feedback fires only when a listener will receive the press, and
                        // the row's current adapter position tells it which viewer was pressed.
                        mOnViewerLongPressListener.onLongPressed(x, y, getAdapterPosition());
                    }
                }

                @Override
                public void onMove(int x, int y, int dx, int dy) {
                    if (mOnViewerLongPressListener != null) {
                        mOnViewerLongPressListener.onMove(x, y, dx, dy);
                    }
                }

                @Override
                public void onRelease(View view, MotionEvent motionEvent) {
                    if (mOnViewerLongPressListener != null) {
                        mOnViewerLongPressListener.onRelease();
                    }
                }
            };

            ViewOnTouchListener viewOnTouchListener = new ViewOnTouchListener(itemView.getContext());
            viewOnTouchListener.setOnClickListener(this);
            viewOnTouchListener.setOnLongPressListener(onLongPressListener);
            itemView.setOnTouchListener(viewOnTouchListener);
        }

        private void bind(User user) {
            // The drawable is made on this holder's first bind only. Every bind gives it the color
            // of the position it shows.
            if (mColorDrawable == null) {
                mColorDrawable = new ColorDrawable();
            }
            // The color resource comes from getColor for this holder's current adapter position
            // and is turned into a color value with ContextCompat.
            mColorDrawable.setColor(ContextCompat.getColor(mImageView.getContext(), getColor(getAdapterPosition())));
            mImageView.setImageDrawable(mColorDrawable);
        }

        @Override
        public void onClick(View v) {
            if (mOnRoomAudienceTouchListener != null) {
                // Only the position is reported; the user and the third argument are passed as
                // null.
                mOnRoomAudienceTouchListener.onUserClicked(null,
                        getAdapterPosition(), null);
            }
        }
    }
}
