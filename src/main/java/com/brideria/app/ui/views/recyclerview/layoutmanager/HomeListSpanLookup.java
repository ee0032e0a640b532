/*
 * Span sizes for the room list: the three title positions take the full mMaxSpan, positions up to
 * the live-user end index take one span each, and every later position takes the full width.
 */
package com.brideria.app.ui.views.recyclerview.layoutmanager;

import android.support.v7.widget.GridLayoutManager;

import com.brideria.app.ui.adapter.RoomListAdapter;

public class HomeListSpanLookup extends GridLayoutManager.SpanSizeLookup {
    private RoomListAdapter mRoomListAdapter;
    private int mMaxSpan;

    public HomeListSpanLookup(RoomListAdapter roomListAdapter, int maxSpan) {
        mRoomListAdapter = roomListAdapter;
        mMaxSpan = maxSpan;
    }

    @Override
    public int getSpanSize(int position) {
        if (position == mRoomListAdapter.getLiveUserTitleIndex() || position == mRoomListAdapter.getOfflineFriendsTitleIndex()
                || position == mRoomListAdapter.getOfflineFollowingTitleIndex())
            return mMaxSpan;
        // Titles are checked first, so a title inside the live range still spans fully. Example:
        // with live end 6, position 4 gets 1 and position 9 gets mMaxSpan.
        return position <= mRoomListAdapter.getLiveUserEndIndex() ? 1 : mMaxSpan;
    }
}
