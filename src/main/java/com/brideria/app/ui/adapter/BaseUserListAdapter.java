/*
 * Base for lists of user rows, each with a thumbnail, a name, a colored initials badge and a
 * two-state action button. Subclasses supply the item type, the holder and the bind step, and they
 * override onUserClicked and onActionBtnClicked to receive taps. The holder routes both kinds of
 * tap through the adapter position. The list is held here; its add and remove methods send
 * matching notify calls, while setUsers swaps the list without one.
 */
package com.brideria.app.ui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.brideria.app.R;
import com.brideria.app.net.ImageLoader;
import com.brideria.app.ui.views.ShroomCheckableButton;
import com.brideria.app.ui.views.ShroomTextView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseUserListAdapter<T, K extends BaseUserListAdapter.UserViewHolder> extends RecyclerView.Adapter<K> {
    /**
     * Not copied: setUsers stores the caller's list and getUsers returns this one, so outside
     * edits change the rows without any notify call.
     */
    private List<T> mUsers;
    /**
     * Lazy cache indexed by color index; entries are appended in order, so entry i always holds
     * color i.
     */
    private List<ColorDrawable> mColorDrawableList;
    private int[] mColors;
    /**
     * Labels for the unchecked and checked button states, chosen in updateActionBtn.
     */
    private String mActionBtnText;
    private String mActionBtnActivatedText;


    public BaseUserListAdapter(Context context, String actionBtnText, String actionBtnActivatedText) {
        mActionBtnText = actionBtnText;
        mActionBtnActivatedText = actionBtnActivatedText;
        mUsers = new ArrayList<>();
        mColorDrawableList = new ArrayList<>();
        TypedArray ta = context.getResources().obtainTypedArray(R.array.shroom_colors);
        mColors = new int[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            mColors[i] = ta.getResourceId(i, 0);
        }
        ta.recycle();
    }

    /**
     * Non-static, so it reads the adapter's labels, colors and override hooks directly.
     */
    class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.user_thumbnail)
        RoundedImageView mUserThumbnail;
        @BindView(R.id.user_thumbnail_initials)
        ShroomTextView mUserThumbnailInitials;
        @BindView(R.id.user_name)
        ShroomTextView mUserName;
        @BindView(R.id.user_moderator_ban)
        ShroomCheckableButton mUserActionBtn;

        UserViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Row taps go to onClick below, and the action button gets its own listener.
            itemView.setOnClickListener(this);
            mUserActionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-applies the current checked state so the label matches it, then reports
                    // that state. A row leaving the list has no position and reports nothing.
                    updateActionBtn(mUserActionBtn.isChecked());
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onActionBtnClicked(getAdapterPosition(), mUserActionBtn.isChecked());
                    }
                }
            });
        }

        void bind(String username, String url) {
            ImageLoader.getInstance().loadImage(itemView.getContext(), mUserThumbnail, url);
            mUserName.setText(username);
            // The badge color comes from the holder's current adapter position, so it follows the
            // row order, not the user.
            mUserThumbnailInitials.setContentBackground(getColor(mUserThumbnail.getContext(), getAdapterPosition()));
            mUserThumbnailInitials.setText(username);
        }

        void updateActionBtn(boolean activated) {
            mUserActionBtn.setChecked(activated);
            // The label is chosen from isChecked after setting it, so it always matches the
            // button's actual state.
            mUserActionBtn.setText(mUserActionBtn.isChecked() ? mActionBtnActivatedText : mActionBtnText);
        }

        @Override
        public void onClick(View v) {
            // A row being removed has NO_POSITION and is ignored.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                onUserClicked(getUser(getAdapterPosition()));
            }
        }
    }

    @Override
    public int getItemCount() {
        return mUsers.size();
    }

    public T getUser(int position) {
        // Throws if the position is outside the list; callers pass positions that are bound.
        return mUsers.get(position);
    }

    public ColorDrawable getColor(Context context, int position) {
        int colorIndex = position % mColors.length;
        // Fill the cache up to the requested color index
        while (mColorDrawableList.size() <= colorIndex) {
            // Example: the first request for index 2 adds drawables for colors 0, 1 and 2, so
            // later calls for those indexes are plain lookups.
            mColorDrawableList.add(new ColorDrawable(ContextCompat.getColor(context, mColors[mColorDrawableList.size()])));
        }
        return mColorDrawableList.get(colorIndex);
    }

    public void onActionBtnClicked(int position, boolean add) {
        // Override to implement
    }

    public void onUserClicked(T user) {
        // Override to implement
    }

    public void addUser(T user) {
        mUsers.add(user);
        notifyItemInserted(mUsers.size() - 1);
    }

    public void addUserAt(T user, int index) {
        // Out-of-range indexes append at the end instead of throwing. Example: with 3 users, index
        // 3 inserts at the end through add(index), and index 7 goes through addUser.
        if (index < 0 || index > mUsers.size()) {
            addUser(user);
        } else {
            mUsers.add(index, user);
            notifyItemInserted(index);
        }
    }

    public int removeUser(T user) {
        // Gives -1 for a missing user; removeUserAt then does nothing, and the caller gets -1
        // back.
        int index = mUsers.indexOf(user);
        removeUserAt(index);
        return index;
    }

    public void removeUserAt(int index) {
        // Skips -1, as removeUser passes for a missing user, and any index at or past the end.
        if (index != -1 && index < mUsers.size()) {
            mUsers.remove(index);
            notifyItemRemoved(index);
        }
    }

    public List<T> getUsers() {
        return mUsers;
    }

    public void setUsers(List<T> users) {
        // Replaces the reference without sending a notify call.
        mUsers = users;
    }
}
