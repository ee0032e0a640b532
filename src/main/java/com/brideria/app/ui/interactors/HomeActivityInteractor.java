/*
 * Gives fragments access to the home UI and its fragment back stack, which they can read, pop and
 * push to, optionally animated.
 */
package com.brideria.app.ui.interactors;

import com.brideria.app.ui.HomeUi;
import com.brideria.app.ui.screens.BaseFragment;

public interface HomeActivityInteractor {
    HomeUi getHomeUi();

    BaseFragment getCurrentFragmentFromStack();

    void removeFragmentFromTop();

    void addFragmentToStack(BaseFragment fragment, boolean animate);
}
