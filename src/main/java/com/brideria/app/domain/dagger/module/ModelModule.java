/*
 * Derives the ConfigData and UserData models by asking their managers for the current values; each
 * call goes to the manager again and keeps nothing in the module.
 */
package com.brideria.app.domain.dagger.module;

import com.brideria.app.domain.managers.ConfigDataManager;
import com.brideria.app.domain.managers.UserDataManager;
import com.brideria.app.domain.model.ConfigData;
import com.brideria.app.domain.model.UserData;

public class ModelModule {

  ConfigData provideConfigData(ConfigDataManager configDataManager) {
    return configDataManager.getConfigData();
  }

  UserData provideUserData(UserDataManager userDataManager) {
    return userDataManager.getUserData();
  }
}
