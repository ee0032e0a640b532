/*
 * Wraps one ConfigSettings, created empty and so invalid until filled. update copies values into
 * the settings object already held, so references to it see them, while setConfigSettings replaces
 * the object.
 */
package com.brideria.app.domain.model;

import java.io.Serializable;

public class ConfigData implements Serializable {

    private ConfigSettings mConfigSettings;

    public ConfigData() {
        mConfigSettings = new ConfigSettings();
    }

    public void update(ConfigData configData) {
        mConfigSettings.update(configData.getConfigSettings());
    }

    public ConfigSettings getConfigSettings() {
        return mConfigSettings;
    }

    public void setConfigSettings(ConfigSettings configSettings) {
        mConfigSettings = configSettings;
    }

    public boolean isValid() {
        return mConfigSettings.isValid();
    }
}
