/*
 * Serializable value object for one settings row: an icon resource id, the label text, whether the
 * row shows a switch and that switch's checked state.
 */
package com.brideria.app.domain.data.aws;

import java.io.Serializable;

public class SettingsOption implements Serializable {
    public int mOptionIcon;
    public String mOptionText;
    public boolean mIsSwitch;
    public boolean mIsSwitchChecked;

    public SettingsOption(int optionIcon, String optionText, boolean isSwitch, boolean isSwitchChecked) {
        mOptionIcon = optionIcon;
        mOptionText = optionText;
        mIsSwitch = isSwitch;
        mIsSwitchChecked = isSwitchChecked;
    }
}
