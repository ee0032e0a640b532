/*
 * Sets each item's offset from the row index that GridSpanSizeLookUp reports for its adapter
 * position. It also uses the draw pass to call into AudienceScrollListener; the offset and the
 * draw hook share no state.
 */
package com.brideria.app.ui.views.recyclerview.itemdecoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brideria.app.ui.views.recyclerview.AudienceScrollListener;
import com.brideria.app.ui.views.recyclerview.GridSpanSizeLookUp;

/**
 * Staggers the audience grid: with a GridSpanSizeLookUp, items in odd rows are pushed right by one
 * column, so they sit between the items of the rows above and below. Before each draw it has the
 * scroll listener rescale the visible items, so items laid out without a scroll (first layout, data
 * changes) get their scale too.
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * May be null, in which case the draw hook does nothing.
     */
    private AudienceScrollListener mAudienceScrollListener;
    /**
     * Left offset, in pixels, given to every item whose row the lookup does not call even.
     */
    private int mColumnDimen;

    public GridSpaceItemDecoration(AudienceScrollListener audienceScrollListener, int columnDimen) {
        mAudienceScrollListener = audienceScrollListener;
        mColumnDimen = columnDimen;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Cleared first, so every early return and every even-row item ends with no offset,
        // whatever the Rect held before.
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // NO_POSITION comes for a view whose adapter position is not known, such as one being
        // removed. Such views, and lists under any other layout manager, get no offset.
        if (position == RecyclerView.NO_POSITION || !(layoutManager instanceof GridLayoutManager)) {
            return;
        }
        GridLayoutManager.SpanSizeLookup spanSizeLookup = ((GridLayoutManager) layoutManager).getSpanSizeLookup();
        if (spanSizeLookup instanceof GridSpanSizeLookUp
                && !((GridSpanSizeLookUp) spanSizeLookup).isEvenRow(((GridSpanSizeLookUp) spanSizeLookup).getRowIndexForPosition(position))) {
            // Example: with mColumnDimen 120, an item in row 1 starts 120 px right of where the
            // grid places it, while rows 0 and 2 stay put.
            outRect.left = mColumnDimen;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Runs on every redraw of the list, not only on scroll, so the scale is recomputed after
        // layouts that moved nothing.
        if (mAudienceScrollListener != null) {
            mAudienceScrollListener.updateViewsOnScroll();
        }
    }
}
