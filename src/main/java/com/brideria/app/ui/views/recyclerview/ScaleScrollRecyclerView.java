/*
 * A RecyclerView that scales each visible item by its distance from a snap center along a downward
 * paraboloid, and snaps the closest item to that center. init installs
 * ScaleScrollGridLayoutManager, an EvenRowSpaceItemDecoration and a CenterSnapHelper, and
 * registers a scroll listener. Every scroll step rescales the children. Dragging or settling
 * cancels any pending focus lookup and refreshes the radii. Becoming idle after real movement
 * schedules the lookup 500 ms later, which reports every adapter position except the camera
 * position to the listener. The radii divide the scaling formula, so they must be set
 * (onSizeChanged, scroll start, setColumnDimen) before scaling runs.
 */
package com.brideria.app.ui.views.recyclerview;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.brideria.app.R;
import com.brideria.app.ui.views.recyclerview.itemdecoration.EvenRowSpaceItemDecoration;
import com.brideria.app.ui.views.recyclerview.layoutmanager.CenterSnapHelper;
import com.brideria.app.ui.views.recyclerview.layoutmanager.ScaleScrollGridLayoutManager;

import java.util.ArrayList;

public class ScaleScrollRecyclerView extends RecyclerView {

    public interface OnItemFocusedListener {
        void onItemFocused(ArrayList<Integer> focusedItems);
    }

    private Handler mHandler;
    private ScaleScrollGridLayoutManager mScaleScrollGridLayoutManager;
    /**
     * -1 excludes nothing, because addPositionToFocusedList only ever sees positions of 0 or more.
     */
    private int mCameraPosition = -1;
    private OnItemFocusedListener mOnItemFocusedListener;
    private float mRadiusX, mRadiusY, mCurvature;
    /**
     * One shared list: it is cleared and refilled on each lookup, and the same instance goes to
     * the listener and to getCurrentFocusedItems.
     */
    private ArrayList<Integer> mCurrentFocusedItems;
    private EvenRowSpaceItemDecoration mEvenRowSpaceItemDecoration;

    public ScaleScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ScaleScrollRecyclerView(Context context) {
        this(context, null);
    }

    public ScaleScrollRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        mHandler = new Handler();
        mCurrentFocusedItems = new ArrayList<>();
        mScaleScrollGridLayoutManager = new ScaleScrollGridLayoutManager(this);
        setLayoutManager(mScaleScrollGridLayoutManager);
        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.home_grid_column_margin);
        mEvenRowSpaceItemDecoration = new EvenRowSpaceItemDecoration(0, padding, 0, 0, padding);
        addItemDecoration(mEvenRowSpaceItemDecoration);
        setOverScrollMode(OVER_SCROLL_NEVER);
        addOnScrollListener(new OnScrollListener() {
            // Set only after a nonzero scroll delta, so an idle transition without movement does
            // not schedule a lookup.
            boolean mScrolled = false;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateViewsOnScroll();
                if (dx != 0 || dy != 0) {
                    mScrolled = true;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == SCROLL_STATE_IDLE && mScrolled){
                    mScrolled = false;
                    findFocusItems();
                }
                else if (newState == SCROLL_STATE_DRAGGING || newState == SCROLL_STATE_SETTLING) {
                    // Drops the lookup posted by the previous stop so it cannot fire in the middle
                    // of a new scroll.
                    mHandler.removeCallbacksAndMessages(null);
                    setParaboloidParameters();
                }
            }
        });
        new CenterSnapHelper().attachToRecyclerView(this);
    }

    /**
     * Walks every adapter position from 0 to count - 1. Each one passes through the bounds and
     * camera filter, so the listener gets all positions except mCameraPosition.
     */
    private Runnable mFindFocusItemRunnable = new Runnable() {
        @Override
        public void run() {
            mCurrentFocusedItems.clear();
            for (int i = 0; i < getAdapter().getItemCount(); i++) {
                addPositionToFocusedList(i);
            }
            if (mOnItemFocusedListener != null) {
                mOnItemFocusedListener.onItemFocused(mCurrentFocusedItems);
            }
        }
    };

    /**
     * Debounces: each call cancels whatever is pending on mHandler and reposts, so only the last
     * call within 500 ms runs.
     */
    public void findFocusItems() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(mFindFocusItemRunnable, 500);
    }

    private void addPositionToFocusedList(int position) {
        if (position < getAdapter().getItemCount() && position >=0 && position != mCameraPosition) {
            mCurrentFocusedItems.add(position);
        }
    }

    public ArrayList<Integer> getCurrentFocusedItems() {
        return mCurrentFocusedItems;
    }

    public void setOnItemFocusedListener(OnItemFocusedListener onItemFocusedListener) {
        mOnItemFocusedListener = onItemFocusedListener;
    }

    public void setTotalColumnCount(int totalColumnCount) {
        mScaleScrollGridLayoutManager.setTotalColumnCount(totalColumnCount);
    }

    public void setCameraPosition(int cameraPosition) {
        mCameraPosition = cameraPosition;
    }

    /**
     * Half the column dimension becomes the left shift that the decoration applies to odd rows.
     */
    public void setColumnDimen(int columnDimen) {
        setParaboloidParameters();
        mEvenRowSpaceItemDecoration.setSpace(columnDimen / 2);
    }

    public void setSnapCenterX(int snapCenterX) {
        mScaleScrollGridLayoutManager.setSnapCenterX(snapCenterX);
    }

    public void setSnapCenterY(int snapCenterY) {
        mScaleScrollGridLayoutManager.setSnapCenterY(snapCenterY);
    }

    /**
     * Integer division by the layout manager's column count: with 4 columns, index 9 maps to row
     * 2.
     */
    public int rowOfIndex(int index) {
        return index / mScaleScrollGridLayoutManager.getTotalColumnCount();
    }

    /**
     * The radii are three times the measured size, so for a 1000 px wide view the x radius is 3000
     * px.
     */
    private void setParaboloidParameters() {
        mRadiusX = getMeasuredWidth() * 3.0f;
        mRadiusY = getMeasuredHeight() * 3.0f;
        mCurvature = 20.0f;
    }

    /**
     * The first layout scrolls before any drag, so the radii are taken here, once the view has its
     * measured size; radii taken before measurement would be 0.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setParaboloidParameters();
    }

    /**
     * Maps each visible index to its adapter position and then to its view; a position with no
     * view is skipped in updateLayoutParamsForChild.
     */
    public void updateViewsOnScroll() {
        for (int index = 0 ; index < mScaleScrollGridLayoutManager.getVisibleChildCount(); index++) {
            int itemPosition = mScaleScrollGridLayoutManager.positionOfIndex(index);
            View view = mScaleScrollGridLayoutManager.findViewByPosition(itemPosition);
            updateLayoutParamsForChild(view, itemPosition);
        }
    }

    /**
     * The center is taken from the decorated left/top plus the decoration inset, i.e. the center
     * of the view's own content.
     */
    private void updateLayoutParamsForChild(View child, int position) {
        if (child != null) {
            float childCenterX = mScaleScrollGridLayoutManager.getDecoratedLeft(child)
                    + mScaleScrollGridLayoutManager.getLeftDecorationWidth(child) + child.getMeasuredWidth() / 2;
            float childCenterY = mScaleScrollGridLayoutManager.getDecoratedTop(child)
                    + mScaleScrollGridLayoutManager.getTopDecorationHeight(child) + child.getMeasuredHeight() / 2;
            int snapCenterX = mScaleScrollGridLayoutManager.getSnapCenterX();
            int snapCenterY = mScaleScrollGridLayoutManager.getSnapCenterY();
            float x = childCenterX - snapCenterX;
            float y = childCenterY - snapCenterY;
            float xSquareByASquare = -x * x / (mRadiusX * mRadiusX);
            float ySquareByBSquare = -y * y / (mRadiusY * mRadiusY);
            // z = 1 - 20·(x²/a² + y²/b²). Example: a = 3000, x = 300, y = 0 gives x²/a² = 0.01, so
            // z = 1 - 0.2 = 0.8.
            float z = mCurvature * (xSquareByASquare + ySquareByBSquare) + 1;
            // Far-away items would get a negative scale, which would mirror them, so the scale is
            // clamped at 0.
            if (z < 0) {
                z = 0;
            }
            // When the child is a ViewGroup wrapping exactly one view, the inner view is scaled
            // and the wrapper is left as it is; otherwise the child itself is scaled.
            if (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() == 1) {
                ((ViewGroup) child).getChildAt(0).setScaleX(z);
                ((ViewGroup) child).getChildAt(0).setScaleY(z);
            }
            else {
                child.setScaleX(z);
                child.setScaleY(z);
            }
        }
    }

    /**
     * Routed straight to the layout manager instead of RecyclerView's own handling.
     */
    @Override
    public void scrollToPosition(int position) {
        mScaleScrollGridLayoutManager.scrollToPosition(position);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        super.smoothScrollToPosition(position);
    }
}
