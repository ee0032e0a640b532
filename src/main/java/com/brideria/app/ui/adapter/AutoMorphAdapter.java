/*
 * Shows a grid of cells filled only with colors, cycling through the shroom_colors resource array;
 * no user data is drawn. The cell count depends only on whether the base adapter holds any items:
 * 24 when it is empty, and five rounds of the color array otherwise. A tap reports just the
 * position to the room audience listener, with no user.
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
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.brideria.app.R;
import com.brideria.app.domain.model.User;
import com.brideria.app.ui.interactors.OnRoomAudienceTouchListener;

public class AutoMorphAdapter extends AbstractRecyclerViewBaseAdapter<User, AutoMorphAdapter.MorphViewHolder> {
    private int[] mColors;
    private OnRoomAudienceTouchListener mOnRoomAudienceTouchListener;

    public AutoMorphAdapter(Context context) {
        // Color resource ids are read once, in array order; getColor indexes into them by position
        // modulo their count.
        TypedArray ta = context.getResources().obtainTypedArray(R.array.shroom_colors);
        mColors = new int[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            mColors[i] = ta.getResourceId(i, 0);
        }
        ta.recycle();
    }

    @Override
    public MorphViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MorphViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_morph_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(MorphViewHolder holder, int position) {
        // A new ColorDrawable is made on every bind, resolved from the resource id for the cell's
        // position.
        holder.mRoundedImageView.setImageDrawable(new ColorDrawable(ContextCompat.getColor(holder.mRoundedImageView.getContext(), getColor(position))));
    }

    public int getColor(int position) {
        // Example: with 8 colors, position 13 maps to index 5.
        int colorIndex = position % mColors.length;
        return mColors[colorIndex];
    }

    public class MorphViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RoundedImageView mRoundedImageView;
        TextView mMorphId;

        public MorphViewHolder(View itemView) {
            super(itemView);
            mMorphId = itemView.findViewById(R.id.morph_id);
            mRoundedImageView = itemView.findViewById(R.id.morph_img);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(mOnRoomAudienceTouchListener != null) {
                // Passes no user and no source tag, only the position.
                mOnRoomAudienceTouchListener.onUserClicked(null, getAdapterPosition(), null);
            }
        }
    }

    @Override
    public int getItemCount() {
        int itemCount = super.getItemCount();
        // Example: with 8 colors the count is 40 whenever any items are held, however many there
        // are; with none it is 24.
        return itemCount == 0 ? 24 : mColors.length * 5;
    }

}
