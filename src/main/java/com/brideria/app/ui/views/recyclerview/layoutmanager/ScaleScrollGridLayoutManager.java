/*
 * Keeps a pixel scroll offset on each axis and places cells on a fixed-stride grid, with position
 * p at column p % columns and row p / columns. onLayoutChildren measures the stride, applies a
 * pending scrollToPosition and clamps the offsets. Each scroll call clamps the new offset to the
 * same range and rebuilds the visible cells from scratch. A snap center, set by the owner or
 * defaulting to the middle of the padded area, decides both where scrollToPosition puts a cell and
 * how far past the content edges the range reaches.
 */
package com.brideria.app.ui.views.recyclerview.layoutmanager;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of totalColumnCount columns that scrolls both ways. Items go row by row; the cell stride is
 * the decorated size of item 0 (an even row), and items whose decoration is wider (the shifted odd
 * rows of EvenRowSpaceItemDecoration) keep the stride and stick out to the right. The scroll range
 * is the content, widened so that every cell can be brought to the snap center, which defaults to
 * the middle of the list. Only the cells in view are laid out, and they are laid out again on
 * every scroll step.
 */
public class ScaleScrollGridLayoutManager extends RecyclerView.LayoutManager {
    /**
     * Marks a snap center as not set, so getSnapCenterX/Y fall back to the middle of the padded
     * area.
     */
    private static final int UNSET = Integer.MIN_VALUE;

    private int mTotalColumnCount = 1;
    private int mSnapCenterX = UNSET;
    private int mSnapCenterY = UNSET;
    /**
     * Offset of the content from the padded top-left corner. It can be negative, down to
     * minScrollX/Y, so the first cell can reach the snap center.
     */
    private int mScrollX, mScrollY;
    // Cell stride and how far the shifted rows stick out, measured at each layout.
    private int mStrideX, mStrideY, mExtraX;
    /**
     * Position asked for by scrollToPosition, applied and cleared at the next onLayoutChildren.
     */
    private int mPendingPosition = RecyclerView.NO_POSITION;

    /**
     * The list is handed in by its owner; everything needed from it reaches the layout manager
     * through the usual callbacks, so it is not kept.
     */
    public ScaleScrollGridLayoutManager(RecyclerView recyclerView) {
    }

    public void setTotalColumnCount(int totalColumnCount) {
        // Never 0: ScaleScrollRecyclerView divides by it.
        mTotalColumnCount = Math.max(1, totalColumnCount);
        // The column count moves every cell, so a new layout is requested.
        requestLayout();
    }

    public int getTotalColumnCount() {
        return mTotalColumnCount;
    }

    public void setSnapCenterX(int snapCenterX) {
        // No layout is requested; the new value is read at the next layout, scroll or scroll-to
        // call.
        mSnapCenterX = snapCenterX;
    }

    public void setSnapCenterY(int snapCenterY) {
        mSnapCenterY = snapCenterY;
    }

    public int getSnapCenterX() {
        // Example: width 1080 with padding 40 on both sides gives 40 + 1000 / 2 = 540.
        return mSnapCenterX != UNSET ? mSnapCenterX : getPaddingLeft() + getHorizontalSpace() / 2;
    }

    public int getSnapCenterY() {
        return mSnapCenterY != UNSET ? mSnapCenterY : getPaddingTop() + getVerticalSpace() / 2;
    }

    public int getVisibleChildCount() {
        return getChildCount();
    }

    /**
     * Adapter position of the child at the given index among the laid out children.
     */
    public int positionOfIndex(int index) {
        View child = getChildAt(index);
        // Index counts laid-out children in the order fill added them, not adapter positions.
        return child == null ? RecyclerView.NO_POSITION : getPosition(child);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            // With no items every view is recycled and the strides are zeroed, which makes the
            // scroll calls return 0 and smoothScrollToPosition fall back to a jump.
            removeAndRecycleAllViews(recycler);
            mStrideX = mStrideY = 0;
            return;
        }
        // Detached first so measureStrides can add its own views; everything ends in scrap, where
        // fill picks it up again.
        detachAndScrapAttachedViews(recycler);
        measureStrides(recycler, state);

        // A pending position at or past the item count is dropped and the old offsets are kept.
        if (mPendingPosition != RecyclerView.NO_POSITION && mPendingPosition < state.getItemCount()) {
            mScrollX = scrollXToCenter(mPendingPosition);
            mScrollY = scrollYToCenter(mPendingPosition);
        }
        mPendingPosition = RecyclerView.NO_POSITION;
        // Clamped on every layout, because a smaller item count, size or padding may have shrunk
        // the range.
        mScrollX = clamp(mScrollX, minScrollX(), maxScrollX(state));
        mScrollY = clamp(mScrollY, minScrollY(), maxScrollY(state));
        fill(recycler, state);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Before the first layout, or with no items, nothing is consumed.
        if (getChildCount() == 0 || mStrideX == 0) {
            return 0;
        }
        int newScrollX = clamp(mScrollX + dx, minScrollX(), maxScrollX(state));
        // The part of dx actually used; RecyclerView treats the rest as hitting the edge. Example:
        // dx 50 with 20 left returns 20.
        int consumed = newScrollX - mScrollX;
        mScrollX = newScrollX;
        fill(recycler, state);
        return consumed;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || mStrideY == 0) {
            return 0;
        }
        int newScrollY = clamp(mScrollY + dy, minScrollY(), maxScrollY(state));
        int consumed = newScrollY - mScrollY;
        mScrollY = newScrollY;
        fill(recycler, state);
        return consumed;
    }

    /**
     * Jumps so that the position's cell is at the snap center, as far as the range allows.
     */
    @Override
    public void scrollToPosition(int position) {
        mPendingPosition = position;
        requestLayout();
    }

    /**
     * Scrolls smoothly until the position's cell is at the snap center, as far as the range allows.
     * Before the first layout it jumps instead.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Without strides the target cannot be computed, so it jumps instead; an out-of-range
        // position goes to scrollToPosition, which keeps the current offsets at layout.
        if (mStrideX == 0 || mStrideY == 0 || position < 0 || position >= state.getItemCount()) {
            scrollToPosition(position);
            return;
        }
        int targetX = clamp(scrollXToCenter(position), minScrollX(), maxScrollX(state));
        int targetY = clamp(scrollYToCenter(position), minScrollY(), maxScrollY(state));
        // Distance from the current offsets to the clamped target; RecyclerView's smooth scroll
        // then moves through scrollHorizontallyBy and scrollVerticallyBy.
        recyclerView.smoothScrollBy(targetX - mScrollX, targetY - mScrollY);
    }

    private void measureStrides(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Item 0 sets the stride; its decorated size includes margins and item decoration offsets.
        View first = recycler.getViewForPosition(0);
        addView(first);
        measureChildWithMargins(first, 0, 0);
        mStrideX = getDecoratedMeasuredWidth(first);
        mStrideY = getDecoratedMeasuredHeight(first);
        mExtraX = 0;
        // Position mTotalColumnCount is the first item of row 1; with only one row there is no
        // overhang. Example: stride 200 and a row 1 width of 320 give mExtraX 120.
        if (mTotalColumnCount < state.getItemCount()) {
            View secondRow = recycler.getViewForPosition(mTotalColumnCount);
            addView(secondRow);
            measureChildWithMargins(secondRow, 0, 0);
            mExtraX = Math.max(0, getDecoratedMeasuredWidth(secondRow) - mStrideX);
        }
        detachAndScrapAttachedViews(recycler);
    }

    /**
     * Lays out, row by row, every cell that overlaps the visible area, then recycles what is left.
     */
    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Everything is scrapped and laid out again on each call, so a scroll of any size needs no
        // record of which cells were shown before.
        detachAndScrapAttachedViews(recycler);
        int itemCount = state.getItemCount();
        if (itemCount > 0 && mStrideX > 0 && mStrideY > 0) {
            int rowCount = getRowCount(itemCount);
            // Moved left by mExtraX so that an odd-row cell starting left of the view, whose
            // overhang reaches into it, is still laid out. floorDiv rounds down, which matters
            // while the offset is negative.
            int firstColumn = Math.max(0, floorDiv(mScrollX - mExtraX, mStrideX));
            // Example: scroll 450, space 1000, stride 200 give columns 2 (450 / 200) to 7 (1450 /
            // 200), capped at the last column.
            int lastColumn = Math.min(mTotalColumnCount - 1, floorDiv(mScrollX + getHorizontalSpace(), mStrideX));
            int firstRow = Math.max(0, floorDiv(mScrollY, mStrideY));
            int lastRow = Math.min(rowCount - 1, floorDiv(mScrollY + getVerticalSpace(), mStrideY));

            for (int row = firstRow; row <= lastRow; row++) {
                for (int column = firstColumn; column <= lastColumn; column++) {
                    int position = row * mTotalColumnCount + column;
                    // Break, not continue: in the last, partly filled row every later column is
                    // past the end as well.
                    if (position >= itemCount) {
                        break;
                    }
                    View child = recycler.getViewForPosition(position);
                    addView(child);
                    measureChildWithMargins(child, 0, 0);
                    // Placed by stride, not by the cell's own width, so a wider odd-row cell
                    // overhangs the next column instead of pushing it along.
                    int left = getPaddingLeft() + column * mStrideX - mScrollX;
                    int top = getPaddingTop() + row * mStrideY - mScrollY;
                    layoutDecorated(child, left, top, left + getDecoratedMeasuredWidth(child), top + getDecoratedMeasuredHeight(child));
                }
            }
        }

        // Whatever this pass did not reuse is still in scrap. It is copied first because recycling
        // takes holders out of that list.
        List<RecyclerView.ViewHolder> scrap = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : scrap) {
            recycler.recycleView(holder.itemView);
        }
    }

    private int scrollXToCenter(int position) {
        int column = position % mTotalColumnCount;
        int row = position / mTotalColumnCount;
        // Shifted rows are detected by their decoration, so only the even-row stride is assumed.
        int shift = row % 2 != 0 ? mExtraX : 0;
        // Offset that puts the cell's center on the snap center. Example: padding 0, stride 200,
        // snap 540, column 3 of an even row: 600 + 100 - 540 = 160.
        return getPaddingLeft() + column * mStrideX + shift + mStrideX / 2 - getSnapCenterX();
    }

    private int scrollYToCenter(int position) {
        int row = position / mTotalColumnCount;
        return getPaddingTop() + row * mStrideY + mStrideY / 2 - getSnapCenterY();
    }

    private int minScrollX() {
        // Negative when the first cell's center lies left of the snap center, so that cell can be
        // scrolled there; never above 0.
        return Math.min(0, getPaddingLeft() + mStrideX / 2 - getSnapCenterX());
    }

    private int maxScrollX(RecyclerView.State state) {
        // Capped at the item count, so a single short row is not measured as full.
        int columns = Math.min(mTotalColumnCount, state.getItemCount());
        int contentWidth = columns * mStrideX + mExtraX;
        int lastCenter = getPaddingLeft() + (columns - 1) * mStrideX + mExtraX + mStrideX / 2 - getSnapCenterX();
        // The larger of showing the content's right edge and centering the last column as an odd
        // row would sit. Never below minScrollX, so clamp always gets a valid range.
        return Math.max(minScrollX(), Math.max(contentWidth - getHorizontalSpace(), lastCenter));
    }

    private int minScrollY() {
        return Math.min(0, getPaddingTop() + mStrideY / 2 - getSnapCenterY());
    }

    private int maxScrollY(RecyclerView.State state) {
        int rows = getRowCount(state.getItemCount());
        int contentHeight = rows * mStrideY;
        // Offset that centers the last row; the range ends at whichever of this and showing the
        // bottom edge is further.
        int lastCenter = getPaddingTop() + (rows - 1) * mStrideY + mStrideY / 2 - getSnapCenterY();
        return Math.max(minScrollY(), Math.max(contentHeight - getVerticalSpace(), lastCenter));
    }

    private int getRowCount(int itemCount) {
        // Rounds up: 7 items in 3 columns make 3 rows.
        return (itemCount + mTotalColumnCount - 1) / mTotalColumnCount;
    }

    private int getHorizontalSpace() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getVerticalSpace() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private static int floorDiv(int value, int divisor) {
        // Done in double because Java's / truncates toward zero: -50 / 200 gives 0, while floorDiv
        // gives -1.
        return (int) Math.floor((double) value / divisor);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
