/*
 * Assigns span sizes for a GridLayoutManager whose rows alternate between 4 items (even zero-based
 * rows) and 3 items (odd rows). getSpanSize delegates to getSpan, which finds the item's row
 * through getRowIndexForPosition and checks whether the item ends that row through
 * getTotalItemsWithinRow. Every item takes 2 spans except the last item of an even row, which
 * takes 1.
 */
package com.brideria.app.ui.views.recyclerview;

import android.support.v7.widget.GridLayoutManager;

public class GridSpanSizeLookUp extends GridLayoutManager.SpanSizeLookup {

    private final String LOG_TAG = getClass().getSimpleName();

    GridLayoutManager mGridLayoutManager;

    public GridSpanSizeLookUp(GridLayoutManager gridLayoutManager) {
        mGridLayoutManager = gridLayoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        return getSpan(position);
    }

    /**
     * Example: position 3 lies in row 0, and row 0 ends at item 4 - 1 = 3, so it gets span 1,
     * while position 5 in odd row 1 gets span 2.
     */
    int getSpan(int position) {
        final int row = getRowIndexForPosition(position);
        return isEvenRow(row) && isLastColumnOfRow(position, row) ? 1 : 2;
    }

    /**
     * Estimates two candidate rows from the one-based slot, then picks one by comparing the slot
     * with the cumulative item count. With a span count of 7 and position 5: diff = 6/7 ≈ 0.857,
     * floor 0 plus ceil 1 gives max row 1, and min row is 0. Rows 0..1 hold 7 items, and 6 > 7 -
     * 3, so the method returns row 1.
     */
    public int getRowIndexForPosition(float position) {
        // position+1 as we need to calculate slots from 1
        float diff = (position + 1) / getSpanCount();
        float maxValueForPosition = (float) Math.ceil(diff);
        int maxRowRange = (int) ((int) diff + maxValueForPosition);
        if ((position + 1) % getSpanCount() == 0) {
            // the last slot of the row
            maxRowRange--;
        }
        int minRowRange = maxRowRange - 1;
        int totalItemsWithinMaxRowRange = getTotalItemsWithinRow(maxRowRange);
        // Subtracting the odd-row width (3) tests whether the slot already fits in the rows before
        // the max row.
        if (position + 1 <= totalItemsWithinMaxRowRange - getOddRowColumnCount()) {
            return minRowRange;
        } else {
            return maxRowRange;
        }
    }

    /**
     * Sums the column counts of rows 0..row inclusive, so row 2 gives 4 + 3 + 4 = 11.
     */
    int getTotalItemsWithinRow(int row) {
        int totalItems = 0;
        // Loop until last row index from which we need data
        for (int i = 0; i <= row; i++) {
            // Sum up the current row item count
            for (int column = 0; column < getColumnCount(isEvenRow(i)); column++) {
                totalItems++;
            }
        }
        return totalItems;
    }

    public boolean isLastColumnOfRow(int position, int row) {
        return position == getTotalItemsWithinRow(row) - 1;
    }

    public boolean isEvenRow(int row) {
        return row % 2 == 0;
    }

    int getEvenRowColumnCount() {
        return 4;
    }

    int getOddRowColumnCount() {
        return 3;
    }

    int getColumnCount(boolean even) {
        return even ? getEvenRowColumnCount() : getOddRowColumnCount();
    }

    float getSpanCount() {
        return mGridLayoutManager.getSpanCount();
    }

}
