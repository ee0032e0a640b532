package com.brideria.app.ui.views.recyclerview;

import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

/**
 * Scales each visible item by its distance from the top of the list. After scrolling stops, it
 * reports the adapter positions of the first row drawn at half scale or more.
 */
public class AudienceScrollListener extends RecyclerView.OnScrollListener
{
  private final String LOG_TAG = getClass().getSimpleName();

  private ArrayList<Integer> mCurrentFocusedItems;              // Keeping track of all the positions that are in focused mode currently
  private int mEquationCenterX = -1;
  private int mEquationCenterY = -1;
  private float mRadiusX = -1;
  private float mRadiusY = -1;
  private float mCurvature = -1;
  private int mDefaultColumnDimen;

  private RecyclerView mRecyclerView;
  private GridLayoutManager mLayoutManager;
  private GridSpanSizeLookUp mGridSpanSizeLookUp;               // The span lookup to detect the size of the grid corresponding to each row

  private Handler mHandler;

  private OnItemFocusedListener mOnItemFocusedListener;

  private boolean mScrolled = false;

  public AudienceScrollListener(RecyclerView recyclerView, GridLayoutManager layoutManager,
                             GridSpanSizeLookUp gridSpanSizeLookUp, int defaultColumnDimen)
  {
    mRecyclerView = recyclerView;
    mLayoutManager = layoutManager;
    mGridSpanSizeLookUp = gridSpanSizeLookUp;
    mDefaultColumnDimen = defaultColumnDimen;

    mHandler = new Handler();

    mCurrentFocusedItems = new ArrayList<>();
  }

  /**
   * Collects the first row whose items are at least half scale, in child order, and reports it to
   * the listener even when it is empty.
   */
  private Runnable mFindFocusItemRunnable = new Runnable()
  {
    @Override
    public void run()
    {
      // What is the current focused Row ?
      int focusedRow = -1;
      float minFocusScaleRatio = 0.5f;

      // Clear the earlier list
      mCurrentFocusedItems.clear();

      // Iterate through all the child views in recyclerview
      for(int i = 0; i <= mLayoutManager.getChildCount(); i++)
      {
        // Get the childView
        View view = mLayoutManager.getChildAt(i);

        // Null check
        if(view == null)
        {
          continue;
        }

        // Fetch the adapter position for this item
        int adapterPosition = mLayoutManager.getPosition(view);

        // Items shrunk below half size near the top edge can never be focused.
        if(view.getScaleX() < minFocusScaleRatio)
        {
          continue;
        }

        Log.d(LOG_TAG, "adapter position " + adapterPosition);

        // In which row does this adapter position lie ?
        int rowIndex = mGridSpanSizeLookUp.getRowIndexForPosition(adapterPosition);

        // Check if we are still iterating the same row ?
        if(rowIndex == focusedRow || focusedRow == -1)
        {
          // This is the current focused row
          focusedRow = rowIndex;

          // Add the position to the list
          addPositionToFocusedList(adapterPosition);
        }
        else
        {
          // The first child from another row ends the search, so only one row is reported.
          break;
        }
      }

      if(mOnItemFocusedListener != null)
      {
        mOnItemFocusedListener.onItemFocused(mCurrentFocusedItems);
      }
    }
  };

  /**
   * Debounce. Any pending search, and anything else posted to this handler, is cancelled, and a
   * new search runs 500 ms later.
   */
  public void findFocusItems()
  {
    mHandler.removeCallbacksAndMessages(null);

    mHandler.postDelayed(mFindFocusItemRunnable, 500);
  }

  private void addPositionToFocusedList(int adapterPosition)
  {
    // Positions outside the current adapter range are dropped.
    if(adapterPosition < getAdapter().getItemCount() && adapterPosition >= 0)
    {
      mCurrentFocusedItems.add(adapterPosition);
    }
  }

  /**
   * On Scroll in started, this method will be called many times to update the scale of visible items
   */
  public void updateViewsOnScroll()
  {
    // From the first position to the last position
    for(int recyclerViewHierarchyPosition = 0; recyclerViewHierarchyPosition <= mLayoutManager.getChildCount(); recyclerViewHierarchyPosition++)
    {
      // Null-check for the child
      View view = mLayoutManager.getChildAt(recyclerViewHierarchyPosition);
      if(view == null)
      {
        continue;
      }

      int adapterPosition = mLayoutManager.getPosition(view);

      updateLayoutParamsForChild(view, adapterPosition);
    }
  }

  /**
   * The center is measured inside the decoration using the default cell size rather than the
   * view's own size.
   */
  private void updateLayoutParamsForChild(View child, int adapterPosition)
  {
    // Centers of the child
    float childCenterX = mLayoutManager.getDecoratedLeft(child) + mLayoutManager.getLeftDecorationWidth(child)
        + mDefaultColumnDimen / 2;
    float childCenterY = mLayoutManager.getDecoratedTop(child) + mLayoutManager.getTopDecorationHeight(child)
        + mDefaultColumnDimen / 2;

    // The scale is then offset so shrunk items move down by the space they lose. For example, with
    // a 144 px cell, scale 0.5 gives translationY = 144 - 72 = 72.
    float scaleRatio = getScaleRatioUsingDistance(childCenterY, mDefaultColumnDimen);
    float translationY = mDefaultColumnDimen - mDefaultColumnDimen * scaleRatio;

    ViewCompat.setScaleX(child, scaleRatio);
    ViewCompat.setScaleY(child, scaleRatio);
    ViewCompat.setTranslationY(child, translationY);
  }

  /**
   * The ratio is the center's distance from the top in cells, clamped to [0, 1]. For example, a
   * center at 72 px with a 144 px cell gives 0.5, and one at 300 px gives 1.
   */
  private float getScaleRatioUsingDistance(float childCenterY, float defaultColumnDimen)
  {
    float scaleRatio = childCenterY / defaultColumnDimen;

    if(scaleRatio < 0)
    {
      scaleRatio = 0;
    }

    if(scaleRatio > 1)
    {
      scaleRatio = 1;
    }

    return scaleRatio;
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy)
  {
    super.onScrolled(recyclerView, dx, dy);

    updateViewsOnScroll();

    // The flag is set only on real movement, so an idle state with no scroll triggers no focus
    // search.
    if(dx != 0 || dy != 0)
    {
      mScrolled = true;
    }
  }

  @Override
  public void onScrollStateChanged(RecyclerView recyclerView, int newState)
  {
    super.onScrollStateChanged(recyclerView, newState);

    // Scrolling has stopped after a scroll
    if(newState == RecyclerView.SCROLL_STATE_IDLE && mScrolled)
    {
      mScrolled = false;
      findFocusItems();
    }
    else if(newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING)
    {
      // A new drag or fling cancels any pending focus search.
      mHandler.removeCallbacksAndMessages(null);

      setParaboloidParameters();
    }
  }

  private int getRecyclerViewHeight()
  {
    return mRecyclerView.getMeasuredHeight();
  }

  public void setOnItemFocusedListener(OnItemFocusedListener onItemFocusedListener)
  {
    mOnItemFocusedListener = onItemFocusedListener;
  }

  private void setParaboloidParameters()
  {
    mRadiusX = mRecyclerView.getMeasuredWidth() * 3f;
    mRadiusY = getRecyclerViewHeight() * 3f;
    mCurvature = 20;
  }

  private RecyclerView.Adapter getAdapter()
  {
    return mRecyclerView.getAdapter();
  }

  /**
   * Callback interface
   */
  public interface OnItemFocusedListener
  {
    void onItemFocused(ArrayList<Integer> focusedItems);
  }
}
