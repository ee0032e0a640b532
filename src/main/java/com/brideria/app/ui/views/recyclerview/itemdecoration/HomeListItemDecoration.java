/*
 * Gives each adapter position an offset based on its view type, read from the RoomListAdapter. It
 * then paints the divider drawable into the bottom offset it reserved. getItemOffsets and onDraw
 * both decide through hasDividerBelow, so the space reserved and the divider drawn always agree on
 * which rows have one.
 */
package com.brideria.app.ui.views.recyclerview.itemdecoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brideria.app.ui.adapter.RoomListAdapter;

/**
 * Spacing for the home list. Live user cells get the vertical margin above and below. Offline user
 * rows get the divider drawn below them, from the start margin to the right edge, except the last
 * row of a section (the next item is a section title) and the last row of the list.
 */
public class HomeListItemDecoration extends RecyclerView.ItemDecoration {

    private RoomListAdapter mRoomListAdapter;
    private Drawable mDivider;
    /**
     * Height reserved below a divided row and the height the divider is drawn at; one value serves
     * both, so the divider fills the gap exactly.
     */
    private int mDividerHeight;
    private int mLiveItemVerticalMargin;
    /**
     * Horizontal inset of the divider, added to the list's left padding; the divider always runs
     * to the right padding edge.
     */
    private int mStartMargin;

    public HomeListItemDecoration(RoomListAdapter roomListAdapter, Drawable divider, int dividerHeight,
                                  int liveItemVerticalMargin, int startMargin) {
        mRoomListAdapter = roomListAdapter;
        mDivider = divider;
        mDividerHeight = dividerHeight;
        mLiveItemVerticalMargin = liveItemVerticalMargin;
        mStartMargin = startMargin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Cleared first so that positions with neither rule end with no offset.
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (isLiveUser(position)) {
            // Example: with a margin of 8, two adjacent type 1 items end up 16 px apart, and a
            // type 1 item never gets a divider.
            outRect.top = mLiveItemVerticalMargin;
            outRect.bottom = mLiveItemVerticalMargin;
        } else if (hasDividerBelow(position)) {
            outRect.bottom = mDividerHeight;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Without a drawable the bottom space is still reserved in getItemOffsets and just stays
        // blank.
        if (mDivider == null) {
            return;
        }
        int left = parent.getPaddingLeft() + mStartMargin;
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Children that have lost their adapter position, such as those being removed, get no
            // divider.
            if (position == RecyclerView.NO_POSITION || !hasDividerBelow(position)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts at the child's bottom plus its margin, where the reserved offset begins.
            // Adding translationY keeps the divider with the child while an item animation moves
            // it.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            mDivider.setBounds(left, top, right, top + mDividerHeight);
            mDivider.draw(c);
        }
    }

    private boolean isLiveUser(int position) {
        return mRoomListAdapter.getItemViewType(position) == 1;
    }

    /**
     * True for a type 2 item followed by another type 2 item; the count check keeps the last
     * position from reading past the end. Example: types 2, 2, 0, 2 give a divider only below
     * position 0.
     */
    private boolean hasDividerBelow(int position) {
        return mRoomListAdapter.getItemViewType(position) == 2
                && position + 1 < mRoomListAdapter.getItemCount()
                && mRoomListAdapter.getItemViewType(position + 1) == 2;
    }
}
