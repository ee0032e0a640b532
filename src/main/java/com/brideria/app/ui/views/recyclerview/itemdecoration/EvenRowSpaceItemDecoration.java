/*
 * Gives every item fixed top, right and bottom offsets, plus a left offset that, inside a
 * ScaleScrollRecyclerView, adds mSpace for odd rows as counted by rowOfIndex, staggering alternate
 * rows. ScaleScrollRecyclerView creates it with space 0 and later sets the space to half the
 * column dimension through setSpace.
 */
package com.brideria.app.ui.views.recyclerview.itemdecoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brideria.app.ui.views.recyclerview.ScaleScrollRecyclerView;

public class EvenRowSpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Extra left shift for odd rows only; the padding fields apply to every item.
     */
    private int mSpace;
    private int mLeftPadding, mTopPadding, mRightPadding, mBottomPadding;

    public EvenRowSpaceItemDecoration(int space, int leftPadding, int topPadding, int rightPadding, int bottomPadding) {
        mSpace = space;
        mLeftPadding = leftPadding;
        mTopPadding = topPadding;
        mRightPadding = rightPadding;
        mBottomPadding = bottomPadding;
    }

    public void setSpace(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = mTopPadding;
        outRect.right = mRightPadding;
        outRect.bottom = mBottomPadding;

        if (parent instanceof ScaleScrollRecyclerView) {
            // Items in odd rows are shifted right by the extra space
            if (((ScaleScrollRecyclerView) parent).rowOfIndex(parent.getChildLayoutPosition(view)) % 2 != 0) {
                outRect.left = mSpace + mLeftPadding;
            }
            else {
                outRect.left = mLeftPadding;
            }
        }
        else {
            outRect.left = mLeftPadding;
        }
    }
}
