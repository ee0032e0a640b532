/*
 * Shows a list of settings options in a RecyclerView, using a switch row for options flagged as
 * switches and a plain row for the rest. getItemViewType maps each option to 1 or 0,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the holder back by
 * that same type before binding. Row icons come from a position-indexed drawable cache that both
 * holder kinds share. Clicks go to one optional listener. A switch row also flips its switch and,
 * when a listener is set, stores the new state on the option before reporting it.
 */
package com.brideria.app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brideria.app.R;
import com.brideria.app.domain.data.aws.SettingsOption;
import com.brideria.app.ui.views.ShroomTextView;

import java.util.ArrayList;
import java.util.List;

public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SettingsOption> mSettingsOptionList;
    private SettingsItemClickListener mSettingsItemClickListener;
    /**
     * Drawables indexed by list position and grown lazily by getSettingsItemDrawable; entry i is
     * the icon of option i.
     */
    private List<Drawable> mSettingsItemDrawables;

    public SettingsAdapter(List<SettingsOption> settingsOptionList) {
        mSettingsOptionList = settingsOptionList;
        mSettingsItemDrawables = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 is a switch option; any other value gets the plain row layout.
        return viewType == 1 ? new SettingsSwitchViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.view_settings_switch_item, parent,
                        false))
                : new SettingsItemViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.view_settings_item, parent,
                        false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItemViewType only returns 0 or 1, so each holder is cast to the class
        // onCreateViewHolder made for that type.
        switch (getItemViewType(position)) {
            case 0:
                SettingsItemViewHolder viewHolder = ((SettingsItemViewHolder) holder);
                viewHolder.bind(getItem(position));
                break;

            case 1:
                SettingsSwitchViewHolder switchViewHolder = ((SettingsSwitchViewHolder) holder);
                switchViewHolder.bind(getItem(position));
                break;
        }
    }

    private SettingsOption getItem(int position) {
        return mSettingsOptionList.get(position);
    }

    @Override
    public int getItemCount() {
        return mSettingsOptionList.size();
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it show up in later
     * binds.
     */
    public List<SettingsOption> getSettingsOptionList() {
        return mSettingsOptionList;
    }

    public Drawable getSettingsItemDrawable(Context context, int position) {
        // Icons are loaded once and cached by position, filling the cache up to the requested one
        while (position >= mSettingsItemDrawables.size()) {
            // Each pass loads the icon of the next uncached position. For example, asking for
            // position 3 with one entry cached loads positions 1, 2 and 3 in turn.
            Drawable drawable = ContextCompat.getDrawable(context, getItem(mSettingsItemDrawables.size()).mOptionIcon);
            mSettingsItemDrawables.add(drawable);
        }
        return mSettingsItemDrawables.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).mIsSwitch ? 1 : 0;
    }

    public void setSettingsItemClickListener(SettingsItemClickListener settingsItemClickListener) {
        mSettingsItemClickListener = settingsItemClickListener;
    }

    public interface SettingsItemClickListener {
        void onSettingsItemClicked(SettingsOption option);
    }

    public class SettingsSwitchViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        @BindView(R.id.icon)
        ImageView mImageView;
        @BindView(R.id.name)
        ShroomTextView mOptionName;
        @BindView(R.id.switch_com)
        SwitchCompat mSwitch;

        public SettingsSwitchViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        void bind(SettingsOption settingsOption) {
            mImageView.setImageDrawable(
                    getSettingsItemDrawable(itemView.getContext(), getAdapterPosition()));
            mOptionName.setText(settingsOption.mOptionText);
            // The switch ignores its own touches; its state changes only through the row click in
            // onClick.
            mSwitch.setClickable(false);
            mSwitch.setChecked(settingsOption.mIsSwitchChecked);
        }

        @Override
        public void onClick(View v) {
            // The switch is flipped first, so its new state is what gets written to the option and
            // passed to the listener.
            mSwitch.setChecked(!mSwitch.isChecked());
            if (mSettingsItemClickListener != null) {
                SettingsOption settingsOption = getItem(getAdapterPosition());
                settingsOption.mIsSwitchChecked = mSwitch.isChecked();
                mSettingsItemClickListener.onSettingsItemClicked(settingsOption);
            }
        }
    }

    public class SettingsItemViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        @BindView(R.id.icon)
        ImageView mImageView;
        @BindView(R.id.name)
        ShroomTextView mOptionName;

        public SettingsItemViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        void bind(SettingsOption settingsOption) {
            mImageView.setImageDrawable(
                    getSettingsItemDrawable(itemView.getContext(), getAdapterPosition()));
            mOptionName.setText(settingsOption.mOptionText);
        }

        @Override
        public void onClick(View v) {
            // Reports the option at the holder's adapter position as read at click time.
            if (mSettingsItemClickListener != null) {
                mSettingsItemClickListener.onSettingsItemClicked(
                        getItem(getAdapterPosition()));
            }
        }
    }
}
