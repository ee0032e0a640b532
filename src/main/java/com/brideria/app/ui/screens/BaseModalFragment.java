/*
 * Modal screen base where a tap on the background dismisses the screen through onBackPressed.
 */
package com.brideria.app.ui.screens;

public abstract class BaseModalFragment extends BaseFragment{

    @Override
    protected void onRootViewClicked() {
        super.onRootViewClicked();
        onBackPressed();
    }

}
