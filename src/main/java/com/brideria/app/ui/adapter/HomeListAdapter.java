/*
 * Fills a fixed-size grid of audience cells in which one slot, at mCameraPosition, is kept for the
 * camera and the rest show viewers in list order. Each non-camera cell first gets a solid color
 * chosen by its position from the audience_colors resource array. If a viewer maps to that cell,
 * its thumbnail is then loaded over the color. The grid never shrinks below initialRowCount times
 * totalColumnCount cells, so empty cells keep only their color. Taps report only the adapter
 * position to the optional listener.
 */
package com.brideria.app.ui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.makeramen.roundedimageview.RoundedImageView;
import com.brideria.app.R;
import com.brideria.app.domain.model.ConfigData;
import com.brideria.app.domain.model.User;
import com.brideria.app.domain.model.UserData;
import com.brideria.app.net.ImageLoader;
import com.brideria.app.ui.interactors.OnRoomAudienceTouchListener;
import com.brideria.app.util.ImageUrlUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeListAdapter extends RecyclerView.Adapter<HomeListAdapter.ViewerViewHolder> {

    /**
     * Color resource ids, not resolved colors. They are turned into color values with
     * ContextCompat.getColor at bind time.
     */
    private int[] mColors;

    private int mInitialRowCount;
    private int mTotalColumnCount;
    /**
     * Grid position held by the camera. getItem skips it, and positions after it shift one index
     * back into the viewer list.
     */
    private int mCameraPosition;

    private UserData mUserData;
    private ConfigData mConfigData;

    private List<User> mViewersDataList;

    private OnRoomAudienceTouchListener mOnRoomAudienceTouchListener;

    public HomeListAdapter(Context context, UserData userData, ConfigData configData, int initialRowCount, int totalColumnCount, int cameraPosition) {
        mUserData = userData;
        mConfigData = configData;
        mInitialRowCount = initialRowCount;
        mTotalColumnCount = totalColumnCount;
        mCameraPosition = cameraPosition;
        mViewersDataList = new ArrayList<>();
        // The ids are copied into mColors so the TypedArray can be recycled right after reading.
        TypedArray colorList = context.getResources().obtainTypedArray(R.array.audience_colors);
        mColors = new int[colorList.length()];
        for (int i = 0; i < colorList.length(); i++)
            mColors[i] = colorList.getResourceId(i, 0);
        colorList.recycle();
    }

    @Override
    public ViewerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewerViewHolder holder, int position) {
        // The camera cell gets no color. Every other cell gets its placeholder before any image
        // load.
        if (position != mCameraPosition) {
            holder.mImageView.setImageDrawable(new ColorDrawable(ContextCompat.getColor(holder.mImageView.getContext(), getColor(position))));
        }
        // This is null for the camera cell and for filler cells past the last viewer, and those
        // cells load no image.
        User viewerDataUser = getItem(position);
        if (viewerDataUser != null) {
            ImageLoader.getInstance().loadImage(holder.itemView.getContext(), holder.mImageView, ImageUrlUtil.getThumbUrl(mUserData, mConfigData, viewerDataUser.getId()));
        }
    }

    public User getItem(int position) {
        // Returns null for the camera cell, for positions not below getItemCount() and for cells
        // past the viewers. Positions after the camera cell read one index back. With camera at 1,
        // position 2 reads index 1, and position 0 reads index 0.
        return (position != mCameraPosition) &&
                (position < getItemCount()) &&
                ((position > mCameraPosition ? position - 1 : position) < mViewersDataList.size()) ? (position > mCameraPosition) ?
                mViewersDataList.get(position - 1)
                : mViewersDataList.get(position)
                : null;
    }

    public int getColor(int position) {
        // The colors repeat along the grid. With 5 colors, position 7 uses index 2.
        int colorIndex = position % mColors.length;
        return mColors[colorIndex];
    }

    @Override
    public int getItemCount() {
        // The base size is the grid minimum. It grows to viewers plus one camera cell once that
        // reaches the minimum. With 3 rows of 4 that is 12 cells, and 15 viewers make it 16.
        int minimumItem = mInitialRowCount * mTotalColumnCount;
        if (mViewersDataList.size() + 1 >= minimumItem) minimumItem = mViewersDataList.size() + 1;
        return minimumItem;
    }

    public void setOnRoomAudienceTouchListener(OnRoomAudienceTouchListener onRoomAudienceTouchListener) {
        mOnRoomAudienceTouchListener = onRoomAudienceTouchListener;
    }

    public class ViewerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RoundedImageView mImageView;

        public ViewerViewHolder(View itemView) {
            super(itemView);

            mImageView = itemView.findViewById(R.id.image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnRoomAudienceTouchListener != null) {
                // The listener receives null for both other arguments, so it must work from the
                // position alone.
                mOnRoomAudienceTouchListener.onUserClicked(null, getAdapterPosition(), null);
            }
        }
    }
}
