package com.brideria.app.domain.parser;

import com.brideria.app.domain.model.ConfigData;
import com.brideria.app.net.util.JSONUtils;

import org.json.JSONObject;

public class ConfigDataParser {
    /**
     * Parses a {@link ConfigData} from a JSON Object.
     *
     * @param json The json object to parse.
     * @return the resulting ConfigData object.
     */
    public static ConfigData parseConfig(JSONObject json) {
        ConfigData configData = new ConfigData();
        // Only the nested "settings" object is read, and other top-level keys are ignored.
        configData.setConfigSettings(ConfigSettingsParser
                .parseSettings(JSONUtils.getObject(json, "settings")));
        return configData;
    }
}
